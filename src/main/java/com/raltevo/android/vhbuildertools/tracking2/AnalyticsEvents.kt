/*
 * Extension functions on LogManager that each send one analytics event through logEvent. Each one
 * packs its arguments into a map from fixed key strings to values. Because the keys are written
 * here and not taken from parameter names, renaming a parameter leaves the logged data unchanged,
 * while editing a key string changes what is sent.
 */
package com.raltevo.android.vhbuildertools.tracking2

import com.raltevo.android.vhbuildertools.logging2.LogManager

fun LogManager.logCreateSrInteraction(option: String) {
    this.logEvent("CreateSRInteraction", mapOf("interactedWith" to option))
}

fun LogManager.logCreateSrDismiss(value: String) {
    this.logEvent("CreateSRDismiss", mapOf("method" to value))
}

fun LogManager.logCreateSrUpdate(optionSelected: String, optionType: String) {
    this.logEvent(
        "CreateSRUpdate",
        mapOf("optionSelected" to optionSelected, "optionType" to optionType)
    )
}

/**
 * The screenId parameter is sent under the key screenID, with a capital D.
 */
fun LogManager.logVanMoDisplayError(screenId: String, errorCode: String, errorMsg: String) {
    this.logEvent(
        "VanMoDisplayError",
        mapOf("screenID" to screenId, "errorCode" to errorCode, "errorMsg" to errorMsg)
    )
}

fun LogManager.logCreateSrRenderedOrSubmit(screenId: String, success: Boolean, viaRetry: Boolean) {
    // Only the exact string "Service Request Screen" yields CreateSRRendered, and any other value,
    // including one that differs only in case or spacing, yields CreateSRSubmit. For example,
    // screenId "Review" with success true and viaRetry false sends CreateSRSubmit with screenID
    // "Review", success true and viaRetry false.
    val eventName = if (screenId == "Service Request Screen") "CreateSRRendered" else "CreateSRSubmit"
    this.logEvent(
        eventName,
        mapOf(
            "screenID" to screenId,
            "success" to success,
            "viaRetry" to viaRetry
        )
    )
}

// User Profile events
fun LogManager.logUserProfileAddPhone(index: Int) {
    // The index is sent as an Int and is not converted to a string.
    this.logEvent("UserProfileAddPhone", mapOf("index" to index))
}

fun LogManager.logUserProfileCodeValidation(success: Boolean, errorCode: String) {
    this.logEvent(
        "UserProfileCodeValidation",
        mapOf("success" to success, "errorCode" to errorCode)
    )
}

fun LogManager.logUserProfileContactSaveValidation(success: Boolean, errorCode: String, type: String) {
    this.logEvent(
        "UserProfileContactSaveValidation",
        mapOf("success" to success, "errorCode" to errorCode, "type" to type)
    )
}

fun LogManager.logUserProfileEditContact(value: String) {
    this.logEvent("UserProfileEditContact", mapOf("type" to value))
}

fun LogManager.logUserProfileEmailSave(success: Boolean, errorCode: String) {
    this.logEvent("UserProfileEmailSave", mapOf("success" to success, "errorCode" to errorCode))
}

fun LogManager.logUserProfileInteraction(option: String, newValue: String, enrollmentTriggered: Boolean, webView: Boolean, screenId: String) {
    this.logEvent(
        "UserProfileInteraction",
        mapOf(
            "option" to option,
            "newValue" to newValue,
            "enrollmentTriggered" to enrollmentTriggered,
            "webView" to webView,
            "screenID" to screenId
        )
    )
}

/**
 * Three keys differ from their parameter names: deviceTypes is sent as deviceType, numberCount as
 * numbersSaved, and countryCodes as countryCode.
 */
fun LogManager.logUserProfilePhoneSave(deviceTypes: String, numberCount: Int, countryCodes: String, success: Boolean, errorCode: String) {
    this.logEvent(
        "UserProfilePhoneSave",
        mapOf(
            "deviceType" to deviceTypes,
            "numbersSaved" to numberCount,
            "countryCode" to countryCodes,
            "success" to success,
            "errorCode" to errorCode
        )
    )
}

fun LogManager.logUserProfileRemovePhone(index: Int) {
    this.logEvent("UserProfileRemovePhone", mapOf("index" to index))
}

fun LogManager.logUserProfileSupportChoice(supportType: String, contactType: String) {
    this.logEvent(
        "UserProfileSupportChoice",
        mapOf("supportType" to supportType, "contactType" to contactType)
    )
}

fun LogManager.logUserProfileTestCodeSend(resend: Boolean, success: Boolean, errorCode: String) {
    this.logEvent(
        "UserProfileTestCodeSend",
        mapOf("resend" to resend, "success" to success, "errorCode" to errorCode)
    )
}
