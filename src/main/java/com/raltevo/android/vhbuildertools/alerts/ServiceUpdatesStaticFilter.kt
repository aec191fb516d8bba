/*
 * Filter flags for service updates; all defaults on, others off.
 */
package com.raltevo.android.vhbuildertools.alerts

data class ServiceUpdatesStaticFilter(
    var all: Boolean = true,
    val actionRequired:Boolean = false,
    val attention: Boolean = false,
    val unread: Boolean = false
)
