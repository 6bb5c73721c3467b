/*
 * Downloads a URL into a given file through the app's Volley request queue and reports the outcome
 * through ServiceFile.Callback. get first makes sure the file exists, then builds a
 * DownloadRequest that targets the file's absolute path. A normal response and a not-modified
 * error both report success with the same File. Other errors go through Service.handleError before
 * reaching onError.
 */
package br.com.mibevel.service

import android.util.Log

import br.com.mibevel.provider.model.MibevelError

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.request.DownloadRequest

import java.io.File
import java.util.UUID

object ServiceFile {
    @JvmStatic operator fun get(url: String, file: File, callback: ServiceFile.Callback) {

        // If creating the missing file throws, onError gets a MibevelError with code -4 and no
        // request is queued.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                Log.e(this.javaClass.simpleName, "Error while creating file \"${file.absolutePath}\"")
                val error = MibevelError()
                error.code = -4
                callback.onError(error)
                return
            }
        }

        val request = object : DownloadRequest(url, file.absolutePath, Response.Listener<String> { response ->
            callback.onSuccess(file)
        }, Response.ErrorListener { error: VolleyError ->
            if (error.networkResponse != null && error.networkResponse.notModified) {
                // A not-modified response means the file on disk is still current, so it counts as
                // success.
                callback.onSuccess(file)
                return@ErrorListener
            }

            val errorReturn = Service.handleError(error)
            callback.onError(errorReturn)
        }) {
            // Forces a short cache lifetime so the file is revalidated on the next download
            override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                response?.headers?.put("Cache-Control", "max-age=1")
                return super.parseNetworkResponse(response)
            }
        }

        // Each download is tagged with a fresh random UUID string, so no two requests share a tag.
        MibevelApplication.getInstance().addToRequestQueue(request, UUID.randomUUID().toString(), true)
    }

    interface Callback {
        fun onSuccess(file: File)
        fun onError(error: MibevelError)
    }
}
