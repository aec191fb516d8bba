package com.raltevo.android.vhbuildertools.navigation

/**
 * Declaration order fixes each constant's ordinal and the order of entries.
 */
enum class NavigationBarStyle {
    Standard,

    Selection,

    Confirmation
}
