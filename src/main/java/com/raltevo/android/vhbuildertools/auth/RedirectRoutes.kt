package com.raltevo.android.vhbuildertools.auth

/**
 * The redirects that the web view hands back to the app when it leaves a page on its own: the
 * step-up page closed by back, and the default redirect (also the sign-out reason) of a page that
 * ends in an access error.
 */
object RedirectRoutes {
    fun stepUpRedirect() = "stepUpCancelled"

    fun defaultRedirect() = "webViewSignOff"
}
