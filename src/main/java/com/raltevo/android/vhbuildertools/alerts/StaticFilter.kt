/*
 * Inbox filter flags; only all is mutable, and it defaults to true.
 */
package com.raltevo.android.vhbuildertools.alerts

data class StaticFilter(
    val filterUnread: Boolean = false,
    val filterCritical: Boolean = false,
    var all: Boolean = true,
)
