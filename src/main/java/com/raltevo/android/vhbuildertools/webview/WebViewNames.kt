package com.raltevo.android.vhbuildertools.webview

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState

// The Compose web-view library (Accompanist WebView, com.google.accompanist.web) under the names that
// navigation's WFWebView calls it by.

typealias ServiceUpdateHtmlContent = WebViewState
typealias WebViewController = WebViewNavigator
typealias BaseChromeClient = AccompanistWebChromeClient
typealias BaseWebViewClient = AccompanistWebViewClient

@Composable
fun rememberWebViewController(): WebViewController = com.google.accompanist.web.rememberWebViewNavigator()

/** The library's WebView composable. */
@Composable
fun WebViewContent(
    state: ServiceUpdateHtmlContent,
    modifier: Modifier,
    captureBackPresses: Boolean,
    navigator: WebViewController,
    onCreated: (WebView) -> Unit,
    onDispose: (WebView) -> Unit,
    client: BaseWebViewClient,
    chromeClient: BaseChromeClient,
    factory: ((Context) -> WebView)?,
) = com.google.accompanist.web.WebView(state, modifier, captureBackPresses, navigator, onCreated, onDispose, client, chromeClient, factory)
