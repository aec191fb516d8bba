package com.raltevo.android.vhbuildertools.statusbar

import com.raltevo.android.vhbuildertools.graphics.ColorHelper

/**
 * Sets the status bar's colour and icon tone; [StatusBarColorHelper] does it for a view's window.
 */
interface StatusBarColorController {
    fun applyStatusBarColor(
        color: Long,
        darkIcons: Boolean,
        transformColorForLightContent: (ColorHelper) -> ColorHelper,
    )

    fun setDarkIcons(value: Boolean)
}
