/*
 * Defines the listener interfaces for search and product requests. They cover search results,
 * single products, notify-me sign-ups, facet filters, rating lists and rating summaries.
 */
package br.com.mibevel.searchpresenter

import br.com.mibevel.provider.model.Facet
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductRating
import br.com.mibevel.provider.model.ProductRatingResume
import br.com.mibevel.provider.model.SearchResult

class SearchCallback {

    /**
     * This has the same shape as FavoriteCallback.SearchReturn but is a separate type, so the two
     * cannot be used in place of each other.
     */
    interface SearchReturn {
        fun returnSuccess(result: SearchResult)
        fun returnError(error: MibevelError)
    }

    interface ProductReturn {
        fun returnSuccess(result: Product)
        fun returnError(error: MibevelError)
    }

    /**
     * Success takes no argument, so the call itself is the only signal that the request completed.
     */
    interface NotifyMeReturn {
        fun returnSuccess()
        fun returnError(error: MibevelError)
    }

    interface FacetFilterReturn {
        fun returnSuccess(result: List<Facet>)
        fun returnError(error: MibevelError)
    }

    interface RatingReturn {
        fun returnSuccess(result: List<ProductRating>)
        fun returnError(error: MibevelError)
    }

    interface RatingResumeReturn {
        fun returnSuccess(result: ProductRatingResume)
        fun returnError(error: MibevelError)
    }
}
