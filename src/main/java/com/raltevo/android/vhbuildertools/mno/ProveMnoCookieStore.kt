/*
 * Holds device values set by callers and exposes them, with fixed wrapper and application entries,
 * as the cookie map the MNO interceptor appends.
 */
package com.raltevo.android.vhbuildertools.mno

class ProveMnoCookieStore {

    private var deviceToken: String? = null
    private var deviceId: String? = null
    private var appVersion:String? = null

    private val cookies: HashMap<String, String?> = HashMap<String, String?>()

    /**
     * Refreshes the map on each call so the latest setter values win, and null fields remain as
     * null-valued keys. It returns the backing map itself.
     */
    fun getCookies(): Map<String, String?> {
        cookies.putAll(
            mapOf(
               Pair("DEVICETOKEN", deviceToken),
               Pair("DEVICEID",deviceId),
               Pair("appversion",appVersion),
               Pair("wrapper","androidapp"),
               Pair("X-Application","CEOMWrapper.android")
            )
        )
        return cookies
    }

    fun setDeviceToken(token: String?) {
        deviceToken = token
    }

    fun getDeviceToken(): String? {
        return deviceToken
    }

    fun setDeviceId(id: String?) {
        deviceId = id
    }

    fun setAppVersion(version: String?) {
        appVersion = version
    }
}
