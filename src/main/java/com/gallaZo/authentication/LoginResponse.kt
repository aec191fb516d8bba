/*
 * Login result that serves the AuthResponse interface from session data and an optional nested
 * token response.
 */
package com.gallazo.authentication

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.auth.AuthResponse
import com.squareup.moshi.Json
import com.gallazo.library.network.Status
import com.gallazo.library.session.SessionData

@Keep
data class LoginResponse(
    val status: Status,
    @Json(name = "CEOMSIGNONTOKENIZATIONDATA")
    val sessionData: SessionData,
    val pldTokenResponse: PldTokenResponse? = null

) : AuthResponse {
    /**
     * Returns null when pldTokenResponse or its nested token is absent.
     */
    override fun pldToken(): String? =
        pldTokenResponse?.pldToken

    override fun transmitKey(): String =
        sessionData.transmitKey
}
