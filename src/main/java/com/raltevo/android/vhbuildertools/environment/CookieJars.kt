package com.raltevo.android.vhbuildertools.environment

/** The app's one cookie jar (shared with the WebViews) under the names its callers use. */
typealias SessionCookieJar = WebViewCookieJar
typealias CookieJar = WebViewCookieJar
