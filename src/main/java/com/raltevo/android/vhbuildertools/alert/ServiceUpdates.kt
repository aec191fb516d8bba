package com.raltevo.android.vhbuildertools.alert

/** A service update of the list: the list's Message under the name its screens use. */
typealias Message2 = Message

/** GET getServiceUpdatesMessagesList: the signed-on user's service updates. */
data class ServiceUpdatesResponse(val messages: List<Message>?)

/** GET getServiceUpdatesMessage?id=: one update's HTML body. */
data class ServiceUpdateDetails(
    val id: String?,
    val isEnabled: Boolean?,
    val summary: String?,
    val content: String?,
)

/** POST deleteMessages / markMessageRead: the updates acted on. */
data class ServiceUpdateDeleteRequest(val ids: List<String>)

data class ServiceUpdateActionResponse(val status: String?)
