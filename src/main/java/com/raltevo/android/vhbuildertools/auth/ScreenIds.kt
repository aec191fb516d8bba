package com.raltevo.android.vhbuildertools.auth

/** Screen ids that the error events report. */
object ScreenIds {
    fun webViewScreenId() = "WebView"
}
