/*
 * Defines the listener interfaces for environment requests, one per payload: device info, return
 * messages, postal code ranges, set events and plain strings. Each interface is nested in
 * EnvironmentCallback, so callers name it as EnvironmentCallback.DeviceInfoReturn and so on.
 */
package br.com.mibevel.environmentpresenter

import br.com.mibevel.provider.model.DeviceInfo
import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.PostalCodeRangeResponse
import br.com.mibevel.provider.model.ReturnMessage
import br.com.mibevel.provider.model.SetEvent

/**
 * Groups the result listeners for environment requests; each one reports a typed success or a
 * MibevelError.
 */
class EnvironmentCallback {
    interface DeviceInfoReturn {
        fun returnSuccess(result: DeviceInfo)
        fun returnError(error: MibevelError)
    }

    interface MessageReturn {
        fun returnSuccess(result: ReturnMessage)
        fun returnError(error: MibevelError)
    }

    interface PostalCodeRangeReturn {
        fun returnSuccess(result: PostalCodeRangeResponse)
        fun returnError(error: MibevelError)
    }

    interface SetEventReturn {
        fun returnSuccess(result: SetEvent)
        fun returnError(error: MibevelError)
    }

    /**
     * Used where the response is delivered as a raw String rather than as a parsed model.
     */
    interface StringReturn {
        fun returnSuccess(result: String)
        fun returnError(error: MibevelError)
    }
}
