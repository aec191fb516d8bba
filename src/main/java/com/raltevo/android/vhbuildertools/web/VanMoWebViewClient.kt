package com.raltevo.android.vhbuildertools.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.webview.BaseWebViewClient
import com.raltevo.android.vhbuildertools.webview.UrlConstants
import com.gallazo.authentication.webview.VanMoWebViewModel

/**
 * The web view client of the VanMo web pages: portal URLs that end the page's job are handed to
 * the native app (through the model's redirectUrl) instead of being loaded. With shouldOverride false (pages opened with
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
            // A page that ends the portal session signs the app out too; both hand the URL back.
            model.isSignOffUrl(url) || model.matchesKnownUrl(url) -> {
                model.signOutSystem()
                model.setRedirectUrl(url)
            }
            model.isAccessErrorUrl(url) -> model.resetRedirect()
            // The portal's home page after a step-up ends the step-up.
            model.isSignOnUrl(url) || model.isKnownPortalUrl(url) || model.isStepUpHomeUrl(url) -> model.setRedirectUrl(url)
            model.isPortalHomeUrl(url) -> model.navigateToHomeRoute()
            model.isGotoProfileUrl(url) && shouldOverride -> model.navigateToProfile()
            url.contains(UrlConstants.targetParam) -> model.openUrl(view.context, url)
            else -> return false
        }
        return true
    }
}
