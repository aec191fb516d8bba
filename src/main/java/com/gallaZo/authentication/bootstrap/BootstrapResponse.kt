package com.gallazo.authentication.bootstrap

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.gallazo.library.network.Status

/**
 * The response returned from the bootstrap call
 *
 * @param status the status of the response
 * @param portalUrls the [PortalUrls] returned from the bootstrap response
 * @param ceoMobileDomain the CEO mobile domain
 * @param inAuth the authentication mechanism
 * @param privacySecurityLink the privacy and security link
 * @param fraudLink the fraud link
 * @param noticeOfDataCollectionUrl the notice of data collection URL
 * @param appDynamicsUrl the AppDynamics URL
 * @param validateRSAToken the value used to validate the RSA token
 * @param appDKeyAndroid the AppDynamics key for Android
 * @param appDKeyIOS the AppDynamics key for iOS
 * @param cookieConsentLink the cookie consent link
 */
@Keep
data class BootstrapResponse(
    val status: Status = Status(false),
    val portalUrls: PortalUrls = PortalUrls(),
    @Json(name = "CEO_MOBILE_DOMAIN")
    val ceoMobileDomain: String = "",
    @Json(name = "INAUTH")
    val inAuth: String = "",
    @Json(name = "PRIVACY_SECURITY_LINK")
    val privacySecurityLink: String = "",
    @Json(name = "FRAUD_LINK")
    val fraudLink: String = "",
    @Json(name = "NOTICE_OF_DATA_COLLECTION_URL")
    val noticeOfDataCollectionUrl: String = "",
    @Json(name = "APP_DYNAMICS_URL")
    val appDynamicsUrl: String = "",
    @Json(name = "VALIDATE_RSA_TOKEN_L0")
    val validateRSAToken: String = "",
    @Json(name = "APPD_KEY_IOS")
    val appDKeyIOS: String = "",
    @Json(name = "APPD_KEY_ANDROID")
    val appDKeyAndroid: String = "",
    @Json(name = "COOKIE_CONSENT_LINK")
    val cookieConsentLink: String = "",
)
