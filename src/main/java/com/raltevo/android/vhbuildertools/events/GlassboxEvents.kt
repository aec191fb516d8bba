/*
 * Extension functions on LogManager that turn user actions (sign-on, profile settings, sign-off,
 * mobile token enrollment, entitlement requests, cookie consent and screen views) into named
 * events with a key/value payload passed to logEvent. The functions keep no state and need no call
 * order; each builds a fresh map per call. experienceMatch and signOnAttempt also write the same
 * payload through logInfo under the file's tag, so both event and log channels see it.
 */
@file:JvmName("GlassboxEvents")
@file:JvmMultifileClass

package com.raltevo.android.vhbuildertools.events

import com.raltevo.android.vhbuildertools.logging2.LogKeys
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.CiamStatus

// Helpers that report Glassbox mirror events through LogManager.

private const val logTag: String = "GlassboxMirror"

/**
 * The Boolean is turned into a string so the payload is a string-to-string map, and that one map
 * goes to both logEvent and logInfo.
 */
fun LogManager.experienceMatch(match: Boolean) {
    val payload = mapOf(
        "match" to match.toString()
    )

    logEvent("VanMoExperienceMatch", payload)
    logInfo(logTag, "VanMoExperienceMatch", payload)
}

fun LogManager.userProfileInteraction(
    option: String,
    newValue: String,
    enrollmentTriggered: Boolean,
    webView: Boolean,
    screenId: String
) {
    // Values mix String and Boolean, so Booleans are passed as-is rather than as strings, unlike
    // experienceMatch and signOnAttempt.
    logEvent(
        "UserProfileInteraction", mapOf(
            "option" to option,
            "newValue" to newValue,
            "enrollmentTriggered" to enrollmentTriggered,
            "webView" to webView,
            "screenID" to screenId
        )
    )
}

fun LogManager.userProfileSettingsRendered(
    biometricExists: Boolean,
    mobileTokenExists: Boolean
) {
    logEvent(
        "UserProfileSettingsRendered", mapOf(
            "bioMetricsShown" to biometricExists,
            "mobileTokenShown" to mobileTokenExists
        )
    )
}

fun LogManager.userProfileSignOff(choice: String, success: Boolean, errorCode: String) {
    logEvent(
        "UserProfileSignOff", mapOf(
            "choice" to choice,
            "success" to success,
            "errorCode" to errorCode
        )
    )
}

fun LogManager.mobileTokenEnrollAttempt(source: String, viaCheckBox: Boolean) {
    logEvent(
        "MobileTokenEnrollAttempt", mapOf(
            "source" to source,
            "viaCheckBox" to viaCheckBox
        )
    )
}

fun LogManager.mobileTokenEnrollFailure(screenId: String, errorCode: String, errorMsg: String) {
    logEvent(
        "MobileTokenEnrollFailure", mapOf(
            "screenId" to screenId,
            "errorCode" to errorCode,
            "errorMsg" to errorMsg
        )
    )
}

fun LogManager.mobileTokenEnrollSuccess(enrollType: String) {
    logEvent("MobileTokenEnrollSuccess", mapOf("enrollType" to enrollType))
}

fun LogManager.signOnAttempt(
    correlationID: String,
    isFirstSignOn: Boolean,
    isBioAuth: Boolean,
    redirectUrl: String,
    isSuccess: Boolean,
    errorCode: String,
    errorMsg: String,
    userID: String,
    companyId: String,
    status: CiamStatus?,
) {
    // Only on success, and only whether companyId and userID are empty is logged, not their
    // values, under the separate "Glassbox" tag.
    if (isSuccess) {
        logInfo(
            "Glassbox",
            "isCompanyIDEmpty: ${companyId.isEmpty()} isUserIDEmpty: ${userID.isEmpty()}"
        )
    }

    // Flags become text: isFirstSignOn true gives returningUser "N", isBioAuth false gives
    // authType "password", isSuccess false gives outcome "fail". The map is mutable so status can
    // be added after.
    val basePayload = mutableMapOf(
        "correlationID" to correlationID,
        "returningUser" to if (isFirstSignOn) "N" else "Y",
        "authType" to if (isBioAuth) "biometric" else "password",
        "redirectURL" to redirectUrl,
        "userID" to userID,
        "companyID" to companyId,
        "outcome" to if (isSuccess) "success" else "fail",
        "errorCode" to errorCode,
        "errorMsg" to errorMsg
    )

    // The "status" key is present only when status is non-null, and then holds the enum constant's
    // name.
    status?.let {
        basePayload["status"] = it.name
    }

    // The finished map, with or without status, is logged first and then sent as the event.
    logInfo(logTag, "SignOnAttempt", basePayload)
    logEvent("SignOnAttempt", basePayload)

}

fun LogManager.entitlementsRequest(
    entitlements: String,
    outcome: Boolean,
    serviceCalled: String
) {

    logEvent(
        "VanMoEntitlementsRequest", mapOf(
            "entitlements" to entitlements,
            "outcome" to outcome,
            "serviceCalled" to serviceCalled
        )
    )
}


fun LogManager.cookieConsent(screenID: String) {
    // The screen id key comes from LogKeys rather than a literal, matching the key screenViewed
    // uses.
    logEvent("CookieConsent", mapOf(LogKeys.screenIdKey to screenID))
}

/**
 * The event name and all three keys come from LogKeys constants.
 */
fun LogManager.screenViewed(title: String, screenID: String, screenType: String) {
    logEvent(
        LogKeys.screenEventName,
        mapOf(
            LogKeys.titleKey to title,
            LogKeys.screenIdKey to screenID,
            LogKeys.screenTypeKey to screenType
        )
    )
}
