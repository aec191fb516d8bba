package com.raltevo.android.vhbuildertools.auth

/** What the mobile-token PIN screen's controls are announced as (the kit tags them the same). */
object ContentDescriptions {
    fun closeButton(): String = "Close"
    fun createPinButton(): String = "Create PIN"
    fun pinField(): String = "PIN"
    fun reenterPinField(): String = "Re-enter PIN"
}
