package com.raltevo.android.vhbuildertools.webview

/** The routes that open web addresses in the app. */
object WebUrls {
    /** The route of the web view screen that opens [url]. */
    fun routeFor(url: String): String = VanMoWebViewScreen.buildRoute(url)

    /** A content link's route: a web address opens in the web view, anything else is a route already. */
    fun resolve(url: String): String = if (url.startsWith("http")) routeFor(url) else url
}
