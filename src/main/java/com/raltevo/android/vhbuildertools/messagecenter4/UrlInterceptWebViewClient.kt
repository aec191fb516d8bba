/*
 * A web view client that passes every navigation URL to the view model's handleUrl, whose Boolean
 * decides whether the WebView skips loading it.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.alerts.ServiceUpdateDetailViewModel
import com.raltevo.android.vhbuildertools.webview.BaseWebViewClient

class UrlInterceptWebViewClient(
    private val model: ServiceUpdateDetailViewModel,
): BaseWebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        // A null request or URL is passed on as an empty string.
        return model.handleUrl(request?.url?.toString() ?: "")
    }

}
