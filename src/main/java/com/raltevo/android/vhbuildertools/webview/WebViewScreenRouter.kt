package com.raltevo.android.vhbuildertools.webview

import javax.inject.Inject

/** Turns a web page's URL into the route of the screen that shows it in the app. */
class WebViewScreenRouter @Inject constructor() {
    fun routeUrl(url: String): String = WebUrls.routeFor(url)
}
