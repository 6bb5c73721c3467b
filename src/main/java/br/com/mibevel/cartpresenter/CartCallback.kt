/*
 * Declares the listener contracts that cart operations report back through. Each nested interface
 * pairs a success method typed to one result with an error method taking MibevelError, so a caller
 * implements only the interface that matches the operation it starts. The outer class holds no
 * state and serves only as a namespace.
 */
package br.com.mibevel.cartpresenter

import br.com.mibevel.provider.model.Cart
import br.com.mibevel.provider.model.CouponsOrderList
import br.com.mibevel.provider.model.Freight
import br.com.mibevel.provider.model.Installment
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.OrderInfo
import br.com.mibevel.provider.model.StoreLocation
import br.com.mibevel.provider.model.Webview

/**
 * Groups the asynchronous result listeners for cart operations; each delivers either a success
 * value or a MibevelError.
 */
class CartCallback {
    interface CartReturn {
        fun returnSuccess(result: Cart)
        fun returnError(error: MibevelError)
    }

    interface InstallmentsReturn {
        fun returnSuccess(result: List<Installment>)
        fun returnError(error: MibevelError)
    }

    interface OrderReturn {
        fun returnSuccess(result: Order)
        fun returnError(error: MibevelError)
    }
    /**
     * Receives the OrderInfo type, whereas OrderReturn above receives a full Order.
     */
    interface PlaceOrderReturn {
        fun returnSuccess(result: OrderInfo)
        fun returnError(error: MibevelError)
    }
    interface FreightsReturn {
        fun returnSuccess(result: List<Freight>)
        fun returnError(error: MibevelError)
    }
    interface WebviewReturn {
        fun returnSuccess(result: Webview)
        fun returnError(error: MibevelError)
    }
    interface CouponsOrderListReturn {
        fun returnSuccess(result: CouponsOrderList)
        fun returnError(error: MibevelError)
    }

    interface StoreLocationsReturn {
        fun returnSuccess(result: List<StoreLocation>)
        fun returnError(error: MibevelError)
    }

    /**
     * Takes a Cart exactly like CartReturn, not the List<Freight> that FreightsReturn carries; as
     * a separate type, an implementation of one cannot be passed where the other is expected.
     */
    interface CalculateShippingReturn {
        fun returnSuccess(result: Cart)
        fun returnError(error: MibevelError)
    }
}
