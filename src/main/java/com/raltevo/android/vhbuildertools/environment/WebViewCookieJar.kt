/*
 * Backs OkHttp's cookie storage with the WebView CookieManager, so HTTP requests and web views
 * share one cookie store. Loading reads the manager's cookie header for the URL and parses it,
 * while saving writes each cookie and then flushes.
 */
package com.raltevo.android.vhbuildertools.environment

import android.webkit.CookieManager
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

@Singleton
class WebViewCookieJar @Inject constructor() : CookieJar {
    private val cookieManager: CookieManager = CookieManager.getInstance()

    init {
        cookieManager.setAcceptCookie(true)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        parseCookies(url, cookieManager.getCookie(url.toString()))

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cookieManager.setCookie(url.toString(), it.toString()) }
        cookieManager.flush()
    }

    /**
     * Splits the header on semicolons and drops the pieces Cookie.parse rejects, and a null header
     * gives an empty list.
     */
    fun parseCookies(url: HttpUrl, cookieString: String?): List<Cookie> =
        cookieString
            ?.split(";")
            ?.mapNotNull { Cookie.parse(url, it) }
            .orEmpty()

    fun clearCookies() {
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    fun clear() = clearCookies()

    fun setCookie(url: String, value: String) {
        cookieManager.setCookie(url, value)
        cookieManager.flush()
    }
}
