package com.raltevo.android.vhbuildertools.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.webview.BaseWebViewClient
import com.raltevo.android.vhbuildertools.webview.UrlConstants
import com.gallazo.authentication.webview.VanMoWebViewModel

/**
 * The web view client of the VanMo web pages: portal URLs that end the page's job are handed to
 * the native app instead of being loaded. With shouldOverride false (pages opened with
 * "?doNotOverrideProfile"), the profile page loads in the web view.
 */
class VanMoWebViewClient(
    private val model: VanMoWebViewModel,
    private val logManager: LogManager,
    private val shouldOverride: Boolean = true
) : BaseWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        logManager.logDebug("VanMoWebViewClient", "shouldOverrideUrlLoading $url")
        when {
            model.isSignOffUrl(url) || model.matchesKnownUrl(url) -> model.signOutSystem()
            model.isAccessErrorUrl(url) -> model.resetRedirect()
            model.isSignOnUrl(url) || model.isKnownPortalUrl(url) -> model.setRedirectUrl(url)
            model.isStepUpHomeUrl(url) -> model.handleBackNavigation()
            model.isPortalHomeUrl(url) -> model.navigateToHomeRoute()
            model.isGotoProfileUrl(url) && shouldOverride -> model.navigateToProfile()
            url.contains(UrlConstants.targetParam) -> model.openUrl(view.context, url)
            else -> return false
        }
        return true
    }
}
