/*
 * Detects a failed WebView load from its reported page title, records the result in the view model
 * keyed by the WebView's tag, and hides the WebView on failure.
 */
package com.raltevo.android.vhbuildertools.webview

import android.util.Log
import android.view.View
import android.webkit.WebView
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.webview.VanMoWebViewModel

class TitleAwareWebViewClient(private val model: VanMoWebViewModel, private val logManager: LogManager) :
    BaseChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // The WebView reports a failed load through this default page title
        val pageNotAvailable = title == "Webpage not available"
        Log.v("WebViewClient", "onReceivedTitle '$title' $pageNotAvailable")
        // Needs a non-null view with a String tag, or the !! and cast throw; this runs for every
        // title, so a later normal title reports false again.
        model.setPageUnavailable((view!!.tag as String), pageNotAvailable)
        if (pageNotAvailable) {
            logManager.logError("WebViewClient", "onReceivedTitle: pageNotAvailable '$title'")
            view.visibility = View.INVISIBLE

        }
    }

    companion object
}
