// Stands in for com.budiyev.android.codescanner.CodeScanner, DecodeCallback and ErrorCallback
// (yuriy-budiyev/code-scanner, not served by any registry). It is a plain stand-in for the camera device:
// no camera is opened and no frame is decoded.
//
// Test hook: CodeScanner.deliver(text) (Java: CodeScanner.deliver(text)) plays the part of the camera.
// It builds a com.google.zxing.Result (format EAN_13 unless another BarcodeFormat is passed) and hands it
// to the decode callback of the scanner whose preview is running (the last startPreview() not yet
// stopped), on the calling thread. As in the library's default single-scan mode, the preview stops
// before the callback runs. Returns false, and calls nothing, when no preview is running.
// The error callback is kept but never called: without a camera there are no camera errors.
package com.budiyev.android.codescanner

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.ResultPoint

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(error: Exception)
}

class CodeScanner(context: Context, scannerView: CodeScannerView) {

    @Volatile
    private var decodeCallback: DecodeCallback? = null

    @Volatile
    private var errorCallback: ErrorCallback? = null

    /**
     * Only remembered: the stand-in has no torch to switch.
     */
    @Volatile
    var isFlashEnabled: Boolean = false

    fun setDecodeCallback(decodeCallback: DecodeCallback?) {
        this.decodeCallback = decodeCallback
    }

    fun setErrorCallback(errorCallback: ErrorCallback?) {
        this.errorCallback = errorCallback
    }

    fun startPreview() {
        synchronized(LOCK) { previewing = this }
    }

    fun stopPreview() {
        synchronized(LOCK) { if (previewing === this) previewing = null }
    }

    fun releaseResources() {
        stopPreview()
    }

    companion object {
        private val LOCK = Any()
        private var previewing: CodeScanner? = null

        /**
         * Test hook standing in for the camera: see the comment at the top of this file.
         */
        @JvmStatic
        @JvmOverloads
        fun deliver(text: String, format: BarcodeFormat = BarcodeFormat.EAN_13): Boolean {
            val scanner = synchronized(LOCK) {
                val current = previewing ?: return false
                previewing = null
                current
            }
            val result = Result(text, text.toByteArray(), arrayOf<ResultPoint>(), format)
            scanner.decodeCallback?.onDecoded(result)
            return true
        }
    }
}
