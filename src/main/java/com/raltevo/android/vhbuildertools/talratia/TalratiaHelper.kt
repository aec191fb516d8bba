/*
 * Wraps a third-party session SDK. initTalratia reads a client key from an asset, initialises the
 * SDK and may run a status check. startSession takes the current session id from the splash string
 * source and registers it with the SDK. setSessionCookies writes that stored id into the web view
 * cookie jar, so it only does anything after startSession has run; before that it logs an error.
 * Exceptions from the SDK calls are caught and logged, never rethrown.
 */
package com.raltevo.android.vhbuildertools.talratia

import android.content.Context
import com.raltevo.android.vhbuildertools.environment.WebViewCookieJar
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.splash.SplashStringSource
import com.talratia.tas.TAS_CLIENT_INFO
import com.talratia.tas.TAS_OBJECT_REF
import com.talratia.tas.TasApiFacade
import javax.inject.Inject

public class TalratiaHelper @Inject constructor(private val log: LogManager, private val cookieJar: WebViewCookieJar, private val sessionIdFlow: SplashStringSource) {
    /**
     * Written only by startSession, and stays null until that runs.
     */
    private var sessionId: String? = null

    public fun setSessionCookies(): Unit {
        // Copied to a local so the null check smart-casts the mutable property.
        val sessionId = this.sessionId
        if (sessionId != null) {
            this.cookieJar.setCookie("https://portal.bank.example", "_mcsid=" + sessionId + ";domain=.bank.example; path=/")
            // Unlike the first cookie, this one is marked secure and its domain has no leading
            // dot.
            this.cookieJar.setCookie("https://portal.bank.example", "CEO_SESSION_ID=" + sessionId + ";domain=portal.bank.example; path=/; secure")
        } else {
            logNullSessionId()
        }
    }

    public fun initTalratia(context: Context): Unit {
        try {
            // use closes the stream, and trim drops a trailing newline from the asset. A missing
            // asset throws, is logged at the catch, and the SDK is never initialised.
            val clientKey = context.assets.open("key.txt").bufferedReader().use { it.readText().trim() }
            val tasClientInfo = TAS_CLIENT_INFO()
            tasClientInfo.setVendorId("TALRATIA_VENDOR_ID")
            tasClientInfo.setClientId("TALRATIA_CLIENT_ID")
            tasClientInfo.setClientKey(clientKey)
            val tasInitEx = com.talratia.tas.a.a(context, tasClientInfo, 0, 1)
            this.log.logDebug(TAG, "INIT: " + mapOf("tasInitResult" to tasInitEx))
            // The status check runs only for init results 0 or -9; any other result is just
            // logged.
            if (tasInitEx == -9 || tasInitEx == 0) {
                val tasOpsResult = TasApiFacade.runStatusCheck()
                this.log.logDebug(TAG, "BACKGROUND_OPS: " + mapOf("tasOpsResult" to tasOpsResult))
            }
        } catch (e: Exception) {
            this.log.logError(TAG, "INIT", e)
        }
    }

    public fun startSession(): Unit {
        // The source's current value is stored even when null, and passed on as is.
        this.sessionId = this.sessionIdFlow.value
        val tasObjectRef = TAS_OBJECT_REF()
        try {
            val queryRefValue = TasApiFacade.queryRefValue(tasObjectRef, this.sessionId)
            this.log.logDebug(TAG, "START_SESSION: " + mapOf("tasSessionResult" to queryRefValue))
            // The login call runs only when the query returns 0, using the value it wrote into
            // tasObjectRef.
            if (queryRefValue == 0) {
                val invokeWithObject = TasApiFacade.invokeWithObject(tasObjectRef.get_value(), "login", null, 10000)
                this.log.logDebug(TAG, "NOTIFY: " + mapOf("tasNotifyResult" to invokeWithObject))
            }
        } catch (e: Exception) {
            // The session id stays stored even if the SDK calls failed, so setSessionCookies still
            // uses it.
            this.log.logError(TAG, "NOTIFY", e)
        }
    }

    private fun logNullSessionId(): Unit {
        this.log.logError(TAG, "talratiaSessionId was null")
    }

    companion object {
        private const val TAG = "TalratiaHelper"
    }
}
