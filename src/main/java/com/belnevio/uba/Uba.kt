package com.belnevio.uba

import android.app.Activity
import android.view.View
import android.webkit.WebView

/** User-behaviour tracking: screens, events and the session they belong to, uploaded in batches. */
interface Uba {
    fun screenStart(activity: Activity, name: String?, tagKey: Int?)
    fun screenStart(activity: Activity, rootView: View, analyticId: String?, tagKey: Int?)
    fun screenEnd(activity: Activity)
    fun randomLargeLong(): Long
    fun getPageId(): Long
    fun logEvent(p: Payload?)
    fun getUbaId(): String?
    fun getSessionId(): String?
    fun setSessionId(sessionId: String?)
    fun getUbaSessionId(): String?
    fun getSuspended(): Boolean
    fun setSuspended(suspended: Boolean)
    fun upload()
    fun syncWebView(webView: WebView)
}

/** The UBA server URL is not in the manifest meta-data. */
class UbaUrlNotSetException(message: String?, code: String?, detail: String?) :
    com.belnevio.InMobileException(message, code, detail)
