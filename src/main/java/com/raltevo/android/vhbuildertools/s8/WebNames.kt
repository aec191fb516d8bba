package com.raltevo.android.vhbuildertools.s8

import androidx.compose.runtime.Composable
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebViewNavigator as Navigator
import com.google.accompanist.web.WebViewState

// The Compose web-view library (Accompanist WebView, com.google.accompanist.web) under shortened names:
// the types by typealias, the renamed members by thin forwarders.

typealias u = WebViewState
typealias s = Navigator
typealias WebViewNavigator = Navigator

/** WebContent */
object d {
    /** WebContent.Url(url, additionalHttpHeaders) */
    @JvmStatic fun c(url: String, headers: Map<String, String>): WebContent = WebContent.Url(url, headers)
}

@Composable
fun rememberWebViewNavigator(): Navigator = com.google.accompanist.web.rememberWebViewNavigator()
