package com.raltevo.android.vhbuildertools.alerts

/** The message center's two lists. */
enum class MessageCenterTab(private val label: String) {
    Alerts("Alerts"),
    ServiceUpdates("Service Updates");

    fun displayName(): String = label
}
