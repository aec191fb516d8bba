package com.raltevo.android.vhbuildertools.messagecenter3

interface MessageCenterPreferences {
    /**
     * Read-only here, so only the implementation can replace the list.
     */
    val messageIds: List<String>
    var alertsEnabled: Boolean
    var isSortEnabled: Boolean
    var isServiceUpdatesEnabled: Boolean
    /** The service updates whose details failed to load once; retry is offered once each. */
    val failedUrls: MutableList<String>
    fun init()
}
