/*
 * Defines the single listener that receives a Representative on success or a MibevelError on
 * failure.
 */
package br.com.mibevel.clientpresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Representative

class ClientB2BCallback {
    interface RepresentativeReturn {
        fun returnSuccess(result: Representative)
        fun returnError(error: MibevelError)
    }
}
