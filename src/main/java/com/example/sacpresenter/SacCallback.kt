package com.example.sacpresenter

import br.com.mibevel.provider.model.MibevelError
import br.com.mibevel.provider.model.ReportItem
import java.util.ArrayList

/**
 * Groups the callback interfaces for the support-report flow, each reporting either a success or a
 * MibevelError.
 */
class SacCallback {
    interface GetReportTypesReturn {
        fun returnSuccess(reportItemList: ArrayList<ReportItem>)
        fun returnError(error: MibevelError)
    }

    interface CreateReportReturn {
        fun returnSuccess()
        fun returnError(error: MibevelError)
    }

    /**
     * Progress calls may arrive before the single success or error.
     */
    interface UploadImageReturn {
        fun returnProgress(progress: Int)
        fun returnSuccess(url: String)
        fun returnError(error: MibevelError)
    }
}
