/*
 * Declares the raw service listener: success yields the response body as a String, and failure
 * yields a MibevelError. HeaderCallback separately receives response headers as a map.
 */
package br.com.mibevel.service

import br.com.mibevel.provider.model.MibevelError

interface ServiceCallback {
    interface HeaderCallback {
        fun returnHeader(headers: Map<String, String>)
    }

    fun returnSuccess(stringReturn: String)
    fun returnError(error: MibevelError)
}
