/*
 * Keeps message center preferences in memory only. Every flag starts true and both lists start
 * empty. init() restores those defaults; it replaces messageIds with a new list but clears
 * failedUrls in place, so existing references see the clearing.
 */
package com.raltevo.android.vhbuildertools.messagecenter3

class MessageCenterPreferencesImpl : MessageCenterPreferences {
    override var messageIds : List<String> = ArrayList()
    override var alertsEnabled: Boolean = true
    override var isSortEnabled: Boolean = true
    override var isServiceUpdatesEnabled: Boolean = true
    override val failedUrls: MutableList<String> = ArrayList()

    override fun init() {
        messageIds = ArrayList()
        alertsEnabled = true
        isSortEnabled = true
        isServiceUpdatesEnabled = true
        failedUrls.clear()
    }
}
