package com.raltevo.android.vhbuildertools.statusbar

import androidx.compose.ui.graphics.Color

/**
 * Sets the status bar's colour and icon tone; [StatusBarColorHelper] does it for a view's window.
 */
interface StatusBarColorController {
    fun applyStatusBarColor(
        color: Long,
        darkIcons: Boolean,
        transformColorForLightContent: (Color) -> Color,
    )

    fun setDarkIcons(value: Boolean)
}
