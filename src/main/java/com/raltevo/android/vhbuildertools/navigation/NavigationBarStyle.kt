package com.raltevo.android.vhbuildertools.navigation

/**
 * Declaration order fixes each constant's ordinal and the order of entries.
 */
enum class NavigationBarStyle {
    Standard,

    Selection,

    Confirmation
}

/** The sheet header styles under the name the deposit sheets give them. */
typealias BottomSheetStyle = NavigationBarStyle
