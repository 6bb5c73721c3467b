/*
 * Declares the listener that receives a loaded Home or a MibevelError.
 */
package br.com.mibevel.homepresenter

import br.com.mibevel.provider.model.Home
import br.com.mibevel.provider.model.MibevelError

class HomeCallback {
    interface HomeReturn {
        fun returnSuccess(result: Home)
        fun returnError(error: MibevelError)
    }
}
