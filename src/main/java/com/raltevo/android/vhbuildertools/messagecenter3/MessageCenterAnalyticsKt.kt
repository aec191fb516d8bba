/*
 * Extension functions on LogManager that record message center analytics. Each one builds a map of
 * named fields and sends it with logEvent under a fixed event name, then writes the same map as
 * text under that name. Nullable strings go through toString(), so a missing value is recorded as
 * the text "null" and is not dropped. No state is kept between calls, and no call order is needed.
 * The JvmName annotation fixes the Java facade class name, so Java callers reach these as static
 * methods of MessageCenterAnalyticsKt.
 */
@file:JvmName("MessageCenterAnalyticsKt")

package com.raltevo.android.vhbuildertools.messagecenter3

import com.raltevo.android.vhbuildertools.logging2.LogManager

fun LogManager.trackDelete(
    segmentID: String? = null,
    screenID: String? = null,
    deleteConfirmation: Boolean = false,
    deleteSuccess: Boolean = false
) {
    // Booleans keep their type and are not turned into strings. For example, trackDelete(screenID
    // = "inbox") records SegmentId "null", screenID "inbox", and false for both delete flags.
    val mapOf = mapOf(
        "SegmentId" to segmentID.toString(),
        "screenID" to screenID.toString(),
        "deleteConfirmation" to deleteConfirmation,
        "deleteSuccess" to deleteSuccess
    )
    logEvent("MessageCenterDelete", mapOf)
    // The debug line repeats the event name and the map's text form, such as "{SegmentId=null,
    // screenID=inbox, ...}", so the logged event can be matched in the log.
    logDebug("MessageCenterDelete", mapOf.toString())
}

fun LogManager.trackFilter(
    segmentID: String? = null,
    filterAfter: Boolean = false,
    filterBy: String? = null,
    filterSuccess: Boolean = false
) {
    val mapOf = mapOf(
        "SegmentId" to segmentID.toString(),
        "filterAfter" to filterAfter,
        "filterBy" to filterBy.toString(),
        "filterSuccess" to filterSuccess
    )
    logEvent("MessageCenterFilter", mapOf)
    logDebug("MessageCenterFilter", mapOf.toString())
}

fun LogManager.trackInteraction(
    segmentID: String? = null,
    screenType: String? = null,
    interactionType: String? = null
) {
    val mapOf = mapOf(
        "SegmentId" to segmentID.toString(),
        "screenType" to screenType.toString(),
        "interactionType" to interactionType.toString()
    )
    logEvent("MessageCenterInteraction", mapOf)
    logDebug("MessageCenterInteraction", mapOf.toString())
}

fun LogManager.trackLinks(
    segmentID: String? = null,
    screenID: String? = null,
    linkType: String? = null,
    linkViewSuccess: Boolean = false
) {
    val mapOf = mapOf(
        "SegmentId" to segmentID.toString(),
        "screenID" to screenID.toString(),
        "linkType" to linkType.toString(),
        "linkViewSuccess" to linkViewSuccess
    )
    logEvent("MessageCenterLinks", mapOf)
    logDebug("MessageCenterLinks", mapOf.toString())
}

/**
 * Unlike the other screen trackers, it has no defaults, so all four arguments must be passed. Null
 * IDs still become "null".
 */
fun LogManager.trackRetry(screenID: String?, segmentID: String?, widgetID: String?, outcome: Boolean) {
    val mapOf = mapOf(
        "screenID" to screenID.toString(),
        "SegmentId" to segmentID.toString(),
        "widgetID" to widgetID.toString(),
        "outcome" to outcome
    )
    logEvent("MessageCenterRetry", mapOf)
    logDebug("MessageCenterRetry", mapOf.toString())
}

fun LogManager.trackSort(
    segmentID: String? = null,
    sortAfter: Boolean = false,
    sortBy: String? = null,
    sortSuccess: Boolean = false
) {
    // The sortAfter parameter is recorded under the key "sortAfterFilter", so anyone reading the
    // analytics data must look for that key.
    val mapOf = mapOf(
        "SegmentId" to segmentID.toString(),
        "sortAfterFilter" to sortAfter,
        "sortBy" to sortBy.toString(),
        "sortSuccess" to sortSuccess
    )
    logEvent("MessageCenterSort", mapOf)
    logDebug("MessageCenterSort", mapOf.toString())
}

fun LogManager.trackMessagesRendered(
    badgeUnreadSuccess: Boolean = false,
    numUnreadMessages: Int = 0,
    alertsRendered: Boolean = false,
    serviceUpdatesRendered: Boolean = false,
    numAlerts: Int = 0,
    numServiceUpdates: Int = 0
) {
    // The counts stay Int values in the map. The service updates flag uses the key
    // "serviceupdatesRendered", exactly as spelled here.
    val mapOf = mapOf(
        "badgeUnreadSuccess" to badgeUnreadSuccess,
        "numUnreadMessages" to numUnreadMessages,
        "alertsRendered" to alertsRendered,
        "serviceupdatesRendered" to serviceUpdatesRendered,
        "numAlerts" to numAlerts,
        "numServiceUpdates" to numServiceUpdates
    )
    logEvent("MessagesCenterRendered", mapOf)
    logDebug("MessagesCenterRendered", mapOf.toString())
}

fun LogManager.trackApiError(source: String?, errorMsg: String?, errorCode: String?) {
    val mapOf = mapOf(
        "source" to source.toString(),
        "errorMsg" to errorMsg.toString(),
        "errorCode" to errorCode.toString()
    )
    logEvent("VanMoAPIError", mapOf)
    // API errors are written at warning level, while every other tracker here writes at debug
    // level.
    logWarning("VanMoAPIError", mapOf.toString())
}

fun LogManager.trackScreenLoad(title: String?, screenID: String?, screenType: String?) {
    val mapOf = mapOf(
        "title" to title.toString(),
        "screenID" to screenID.toString(),
        "screenType" to screenType.toString()
    )
    logEvent("VanMoScreenLoad", mapOf)
    logDebug("VanMoScreenLoad", mapOf.toString())
}
