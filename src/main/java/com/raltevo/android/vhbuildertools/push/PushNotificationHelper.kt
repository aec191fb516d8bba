/*
 * Reads a stored push token from shared preferences and hands it to a PushRegistrationService for
 * server registration, logging the outcome through LogManager. registerFcmToken reads the token
 * twice, once to log whether it is non-empty and once to register it. When nothing is stored, only
 * that log line runs and no request is sent.
 */
package com.raltevo.android.vhbuildertools.push

import android.content.SharedPreferences
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Inject

private const val KEY_FCM_TOKEN = "FCM_TOKEN"

class PushNotificationHelper @Inject constructor(
    private val sharedPreferences: SharedPreferences,
    private val pushServices: PushRegistrationService,
    private val logManager: LogManager
) {
    private val logTag = "PushNotificationHelper"

    suspend fun registerFcmToken() {
        // Obtain the FCM token from shared preferences
        logManager.logMessage(
            logTag,
            "PushN : FCM token received from shared pref : " + readFcmToken()?.isNotEmpty(),
        )
        // Registration runs only when readFcmToken returns non-null; an empty token still passes
        // this check and is sent.
        readFcmToken()?.let { token ->
            val result = pushServices.registerToken(token)
            if (result.isSuccessful) {
                logManager.logMessage(logTag, "PushN : FCM token registered successfully")
            } else {
                logManager.logError(logTag, "PushN : FCM token registration response not successful with service error codes : ${result.errors}")
            }
        }
    }

    // The stored token is JSON-encoded and is decoded through Moshi
    private fun readFcmToken(): String? {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        return sharedPreferences.getString(KEY_FCM_TOKEN, null)?.let {
            moshi.adapter(String::class.java).fromJson(it)
        }
    }
}
