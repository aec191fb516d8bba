package com.raltevo.android.vhbuildertools.common

/** Values the sign-on screens send with their analytics events. */
object AuthValues {
    const val PLATFORM_VALUE = "Android"
}
