/*
 * Holds portal endpoint addresses mapped by Moshi from upper-case JSON keys; sign-on and sign-off
 * come as lists, the rest as single strings, all defaulting to empty.
 */
package com.gallazo.authentication.bootstrap

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class PortalUrls(
    @Json(name = "FORGOT_PWD")
    val forgotPwdEndpoint: String = "",
    @Json(name = "ACCT_UNLOCK")
    val acctUnlockEndpoint: String = "",
    @Json(name = "PORTAL_HOME_PAGE")
    val portalHomePageEndpoint: String = "",
    @Json(name = "PORTAL_SIGN_ON")
    val portalSignOnEndpointList: List<String> = listOf(),
    @Json(name = "PORTAL_SIGN_OFF")
    val portalSignOffEndpointList: List<String> = listOf()
)
