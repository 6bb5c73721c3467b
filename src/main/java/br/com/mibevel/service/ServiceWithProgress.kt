/*
 * Downloads a URL with OkHttp, reports read progress and hands the body text or an error to
 * callbacks on the main thread. get builds a new client per request whose interceptor wraps the
 * response body in ProgressResponseBody, adds that client to a shared list, and enqueues a call
 * tagged with the given or a random tag, which it returns. The call's callback removes the client
 * from the list when the call ends, then posts the result. cancel searches only the clients still
 * in that list, so it reaches only calls that have not yet finished.
 */
package br.com.mibevel.service

import android.os.Handler
import android.os.Looper
import br.com.mibevel.provider.model.MibevelError
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

object ServiceWithProgress {
    /**
     * CopyOnWriteArrayList lets network threads remove clients while cancel iterates, without
     * ConcurrentModificationException.
     */
    private val clients: MutableList<OkHttpClient> by lazy {
        CopyOnWriteArrayList<OkHttpClient>()
    }

    @JvmStatic
    fun get(url: String, header: Map<String, String>?, callback: ServiceCallback, progress: ServiceProgressCallback, tag: String? = null): String {
        // A new client per call lets its interceptor capture this call's progress callback.
        val client = OkHttpClient.Builder()
                .addInterceptor({ chain ->
                    val originalResponse = chain.proceed(chain.request())
                    originalResponse.newBuilder()
                            .body(ProgressResponseBody(originalResponse.body()!!, progress))
                            .build()
                })
                .build()
        val builderHeaders = Headers.Builder()
        header?.forEach {
            builderHeaders.add(it.key, it.value)
        }

        clients.add(client)

        // The returned tag is the only handle cancel accepts for this call.
        val tagResult = tag ?: UUID.randomUUID().toString()
        val request = Request.Builder()
                .url(url)
                .headers(builderHeaders.build())
                .tag(tagResult)
                .build()

        // Callbacks are posted here so callers receive them on the main thread, not OkHttp's
        // worker thread.
        val handler = Handler(MibevelApplication.getInstance().mainLooper)

        val callBack = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                clients.remove(client)
                val error = MibevelError()
                // Code -2 covers any transport failure, including calls ended by cancel, which
                // OkHttp reports through onFailure.
                error.code = -2
                handler.post {
                    callback.returnError(error)
                }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                clients.remove(client)
                // Reading the whole body here drives ProgressResponseBody's source, so progress
                // updates are posted during this read.
                val result = response.body()?.string()
                result?.let {
                    handler.post {
                        callback.returnSuccess(it)
                    }
                } ?: run {
                    val error = MibevelError()
                    // Code -3 means the response had no body.
                    error.code = -3
                    handler.post {
                        callback.returnError(error)
                    }
                }
            }
        }

        client.newCall(request).enqueue(callBack)

        return tagResult
    }

    @JvmStatic
    fun cancel(tag: String) {
        clients.forEach {
            it.dispatcher().queuedCalls().forEach {
                // Only calls with String tags equal to the given tag are cancelled; other tags are
                // skipped.
                if (it.request().tag() is String && it.request().tag() == tag) {
                    it.cancel()
                }
            }
            it.dispatcher().runningCalls().forEach {
                if (it.request().tag() is String && it.request().tag() == tag) {
                    it.cancel()
                }
            }
        }
    }

    class ProgressResponseBody(private val body: ResponseBody, val callback: ServiceProgressCallback) : ResponseBody() {
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Lazy, so repeated source() calls share one wrapper and one running byte total.
         */
        private val bufferedSource: BufferedSource by lazy {
            body.source().let {
                Okio.buffer(object : ForwardingSource(it) {
                    private var totalReaded = 0L
                    override fun read(sink: Buffer, byteCount: Long): Long {
                        return super.read(sink, byteCount).apply {
                            // End of stream returns -1; max(0, ...) keeps the total unchanged, so
                            // the last fraction is repeated.
                            totalReaded += Math.max(0, this)
                            // With contentLength 1000 and reads of 400 then 600 bytes, this posts
                            // 0.4 and then 1.0.
                            val fraction = totalReaded.toFloat() / body.contentLength().toFloat()
                            handler.post { callback.onProgress(fraction) }
                        }
                    }

                })
            }
        }

        override fun contentType(): MediaType? {
            return body.contentType()
        }

        override fun contentLength(): Long {
            return body.contentLength()
        }

        override fun source(): BufferedSource {
            return bufferedSource
        }
    }
}
