/*
 * Nests the listener interfaces for client account calls inside a stateless holder class. Each
 * interface couples one typed success method with a MibevelError failure method, and the caller
 * picks the one whose result type fits the call.
 */
package br.com.mibevel.clientpresenter

import br.com.mibevel.provider.model.ClientAddress
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.provider.model.ClientToken
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.Order
import br.com.mibevel.provider.model.OrderList

/**
 * Result listeners for client account operations, each ending in a success value or a MibevelError.
 */
class ClientCallback {
    /**
     * This, ClientCheckReturn and StringReturn share the same String signature yet are distinct
     * types, so an implementation written for one is not accepted for another.
     */
    interface RegisterClientSalesChannelReturn {
        fun returnSuccess(result: String)
        fun returnError(error: MibevelError)
    }

    interface ClientReturn {
        fun returnSuccess(result: ClientData)
        fun returnError(error: MibevelError)
    }

    interface ClientCheckReturn {
        fun returnSuccess(result: String)
        fun returnError(error: MibevelError)
    }

    interface ClientAddressReturn {
        fun returnSuccess(result: ClientAddress)
        fun returnError(error: MibevelError)
    }

    interface StringReturn {
        fun returnSuccess(result: String)
        fun returnError(error: MibevelError)
    }

    interface ClientTokenReturn {
        fun returnSuccess(result: ClientToken)
        fun returnError(error: MibevelError)
    }

    interface OrdersReturn {
        fun returnSuccess(result: OrderList)
        fun returnError(error: MibevelError)
    }

    /**
     * Has the same shape as CartCallback.OrderReturn but is a different nested type, so the two
     * are not interchangeable.
     */
    interface OrderReturn {
        fun returnSuccess(result: Order)
        fun returnError(error: MibevelError)
    }

    interface AddressesReturn {
        fun returnSuccess(result: List<ClientAddress>)
        fun returnError(error: MibevelError)
    }
}
