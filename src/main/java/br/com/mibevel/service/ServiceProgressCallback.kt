/*
 * Declares a listener that receives progress updates as a Float; the scale is set by whoever calls
 * it.
 */
package br.com.mibevel.service

interface ServiceProgressCallback {
    fun onProgress(progress: Float)
}
