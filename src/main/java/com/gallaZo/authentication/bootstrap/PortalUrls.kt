package com.gallazo.authentication.bootstrap

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.moshi.g

/**
 * Every field has a default, so the class can be built with no arguments. Sign-on and sign-off
 * hold lists of endpoints rather than one.
 */
@Keep
data class PortalUrls(
    @g(name = "FORGOT_PWD")
    val forgotPwdEndpoint: String = "",
    @g(name = "ACCT_UNLOCK")
    val acctUnlockEndpoint: String = "",
    @g(name = "PORTAL_HOME_PAGE")
    val portalHomePageEndpoint: String = "",
    @g(name = "PORTAL_SIGN_ON")
    val portalSignOnEndpointList: List<String> = listOf(),
    @g(name = "PORTAL_SIGN_OFF")
    val portalSignOffEndpointList: List<String> = listOf()
)
