package br.com.mibevel.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import br.com.mibevel.base.ProductActivity

object DeepLinkRedirect {

    /**
     * Handles "home" and "product" deep links; product links open the product screen.
     * @param uri Uri object
     * @param context Context object
     * @return Return true for sucess, false otherwise
     */
    @JvmStatic
    fun eval(uri: Uri, context: Context): Boolean {
        val intent = Intent()
        intent.data = uri

        // The home link needs no navigation, so it reports success without starting anything.
        if (uri.host.equals("home", true)) {
            return true
        } else if (uri.host.equals("product", true)) {
            intent.setClass(context, ProductActivity::class.java)

            // A link like product/id/123 passes 123 as RealProductId; any other first segment
            // passes the second segment as ProductId. With fewer than two segments no id extra is
            // set.
            if (uri.pathSegments.size > 1 && uri.pathSegments[0].equals("id", true)) {
                intent.putExtra("RealProductId", uri.pathSegments[1])
            } else if (uri.pathSegments.size > 1) {
                intent.putExtra("ProductId", uri.pathSegments[1])
            }

            context.startActivity(intent)
            return true
        }

        return false
    }
}
