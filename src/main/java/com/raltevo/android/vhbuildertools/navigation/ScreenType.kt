package com.raltevo.android.vhbuildertools.navigation

/**
 * The level of a screen, which sets its app bar and bottom bar: FullScreen (no bar), L0 (root,
 * transparent bar), L1 (with the bottom bar), L2 (form, back arrow), L3 (wizard, back and close),
 * W0 (close only). analyticsName is the screen type reported with the screen view.
 */
enum class ScreenType {
    FullScreen, L0, L1, L2, L3, W0;

    val analyticsName: String get() = name
}
