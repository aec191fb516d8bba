package com.raltevo.android.vhbuildertools.analytics

import com.raltevo.android.vhbuildertools.logging2.LogManager

/** Logs a tap on the cookie-consent (terms) link, with the screen it was tapped on. */
fun LogManager.cookieConsent(screen: String) = logEvent("CookieConsent", mapOf("screen" to screen))
