/*
 * Sets the status bar's icon appearance and background color for a view and an optional window.
 * applyStatusBarColor sets the icon appearance first. It then keeps the given color unless dark
 * icons were requested and the controller does not report light status-bar appearance; in that
 * case it uses the caller's transform instead.
 */
package com.raltevo.android.vhbuildertools.statusbar

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

internal class StatusBarColorHelper(
    private val view: View,
    private val window: Window?,
) : StatusBarColorController {
    /**
     * Null when window is null, so setDarkIcons then does nothing.
     */
    private val insetsController = window?.let { WindowCompat.getInsetsController(it, view) }

    override fun applyStatusBarColor(
        color: Long,
        darkIcons: Boolean,
        transformColorForLightContent: (Color) -> Color,
    ) {
        // Must run before the check below, which reads back the appearance just set.
        setDarkIcons(darkIcons)
        val targetWindow = window ?: return

        // Dark icons the system cannot apply get a transformed color instead.
        val resolvedColor = if (!darkIcons || insetsController?.isAppearanceLightStatusBars() == true) {
            color
        } else {
            // The Long holds a packed Compose Color value, so it is rebuilt with toULong and the
            // result is packed back the same way.
            transformColorForLightContent(Color(color.toULong())).value.toLong()
        }
        // toArgb gives the 32-bit sRGB int the window expects.
        targetWindow.statusBarColor = Color(resolvedColor.toULong()).toArgb()
    }

    override fun setDarkIcons(value: Boolean) {
        val controller = insetsController ?: return
        controller.setAppearanceLightStatusBars(value)
    }
}
