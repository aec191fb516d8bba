/*
 * Wraps WebViewContent as a composable, filling in a default navigator, default chrome and page
 * clients, and a dispose callback that calls configureWebView. The default callbacks and clients
 * are held with remember, so the same instances are passed on every recomposition. The factory
 * passed by the caller takes priority; when it is null, the file-level webViewFactory is forwarded
 * instead.
 */
package com.raltevo.android.vhbuildertools.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.raltevo.android.vhbuildertools.webview.BaseChromeClient
import com.raltevo.android.vhbuildertools.webview.BaseWebViewClient
import com.raltevo.android.vhbuildertools.webview.ServiceUpdateHtmlContent
import com.raltevo.android.vhbuildertools.webview.WebViewContent
import com.raltevo.android.vhbuildertools.webview.WebViewController
import com.raltevo.android.vhbuildertools.webview.rememberWebViewController

/**
 * Fallback factory shared by every WFWebView call in the process because it is top-level; it is
 * read only when the caller's factory is null.
 */
private var webViewFactory: ((Context) -> WebView)? = null

@SuppressLint("JavascriptInterface")
@Composable
fun WFWebView(
    state: ServiceUpdateHtmlContent,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    // Without a navigator, a controller is obtained from rememberWebViewController.
    navigator: WebViewController = rememberWebViewController(),
    onCreated: (WebView) -> Unit = {},
    // The defaults are created once and reused on later compositions.
    onDispose: (WebView) -> Unit = remember { { view: WebView -> configureWebView(view) } },
    chromeClient: BaseChromeClient = remember { BaseChromeClient() },
    client: BaseWebViewClient = remember { BaseWebViewClient() },
    factory: ((Context) -> WebView)? = null
) {
    // Arguments are positional, so their order must match WebViewContent's parameters; note that
    // client is passed before chromeClient, the reverse of this function's own parameter order.
    WebViewContent(
        state,
        modifier,
        captureBackPresses,
        navigator,
        onCreated,
        onDispose,
        client,
        chromeClient,
        factory ?: webViewFactory
    )
}

private fun configureWebView(it: WebView) {
}
