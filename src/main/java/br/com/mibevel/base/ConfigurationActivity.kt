/*
 * Applies debug overrides for the service endpoint and store URL, then opens HomeActivity. The
 * save button shows a loading dialog and calls updateData, which handles each field on its own. A
 * non-empty field replaces that setting in MibevelServiceConfig, clears the session key and logs
 * the client out. The dialog is dismissed before HomeActivity starts.
 */
package br.com.mibevel.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import br.com.mibevel.base.utils.ClientUtil
import br.com.mibevel.base.utils.ToolbarActivityHelper
import br.com.mibevel.provider.singleton.Cache
import br.com.mibevel.provider.singleton.MibevelServiceConfig

class ConfigurationActivity : ToolbarActivityHelper() {

    private lateinit var cache: Cache

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuration)

        // Created before the click listener is set, because updateData uses it to save the store
        // URL.
        cache = Cache(this)

        findViewById<Button>(R.id.save).setOnClickListener {
            showLoadingDialog(this)
            updateData()
        }
    }

    private fun updateData() {
        val endpoint = findViewById<EditText>(R.id.endpoint)
        // An empty field leaves the current endpoint, session and login untouched.
        if (!TextUtils.isEmpty(endpoint.editableText.toString())) {
            MibevelServiceConfig.getInstance().setServiceURLV2(endpoint.text.toString())
            MibevelServiceConfig.getInstance().setSessionKey("")
            ClientUtil.logoutClient(this)
        }

        val store = findViewById<EditText>(R.id.store)
        if (!TextUtils.isEmpty(store.editableText.toString())) {
            MibevelServiceConfig.getInstance().setUrlStore(store.text.toString())
            // Only the store URL is also written to the cache; the endpoint is set in
            // MibevelServiceConfig alone.
            cache.saveStoreUrl(store.text.toString())
            MibevelServiceConfig.getInstance().setSessionKey("")
            ClientUtil.logoutClient(this)
        }

        // Runs even when both fields were empty, so saving with no input still goes back to
        // HomeActivity.
        dissmissLoadingDialog(this)
        startActivity(Intent(this, HomeActivity::class.java))
    }

}
