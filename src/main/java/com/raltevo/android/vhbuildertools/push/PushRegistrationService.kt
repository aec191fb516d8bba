/*
 * Declares the suspend call that registers a push token and returns the parsed server response.
 */
package com.raltevo.android.vhbuildertools.push

import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.gallazo.authentication.pushnotification.FirebaseData

interface PushRegistrationService {
    suspend fun registerToken(token: String): ApiResponse<FirebaseData>
}
