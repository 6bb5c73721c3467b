/*
 * Declares the listener contract for loading store locations: a result arrives either as a list of
 * StoreLocation or as a MibevelError.
 */
package br.com.mibevel.storepresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.StoreLocation

class StoreCallback {

    interface StoresReturn {
        fun returnSuccess(result: List<StoreLocation>)

        fun returnError(error: MibevelError)
    }

}
