/*
 * Defines the listener interfaces for favorite requests: searching, changing a single favorite and
 * loading the whole list.
 */
package br.com.mibevel.favoritepresenter

import br.com.mibevel.provider.model.Favorite
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.ReturnMessage
import br.com.mibevel.provider.model.SearchResult

class FavoriteCallback {

    interface SearchReturn {
        fun returnSuccess(result: SearchResult)
        fun returnError(error: MibevelError)
    }

    /**
     * Success here carries a ReturnMessage, not the Favorite itself.
     */
    interface FavoriteReturn {
        fun returnSuccess(result: ReturnMessage)
        fun returnError(error: MibevelError)
    }

    /**
     * Delivers the favorites as a List.
     */
    interface FavoritesReturn {
        fun returnSuccess(result: List<Favorite>)
        fun returnError(error: MibevelError)
    }
}
