package com.raltevo.android.vhbuildertools.statusbar

import android.view.View
import android.view.Window
import com.raltevo.android.vhbuildertools.graphics.ColorHelper
import com.raltevo.android.vhbuildertools.graphics.colorToArgb
import com.raltevo.android.vhbuildertools.insets.InsetsControllerFactory

internal class StatusBarColorHelper(
    private val view: View,
    private val window: Window?,
) : StatusBarColorController {
    /**
     * This is null without a window, so icon changes are then skipped.
     */
    private val insetsController = window?.let { InsetsControllerFactory.create(it, view) }

    override fun applyStatusBarColor(
        color: Long,
        darkIcons: Boolean,
        transformColorForLightContent: (ColorHelper) -> ColorHelper,
    ) {
        setDarkIcons(darkIcons)
        // Without a window, no color is set.
        val targetWindow = window ?: return

        // Dark icons the system cannot apply get a transformed color instead.
        val resolvedColor = if (!darkIcons || insetsController?.isAppearanceLightStatusBars() == true) {
            color
        } else {
            transformColorForLightContent(ColorHelper.fromLong(color)).toLong()
        }
        targetWindow.statusBarColor = resolvedColor.colorToArgb()
    }

    override fun setDarkIcons(value: Boolean) {
        val controller = insetsController ?: return
        controller.setAppearanceLightStatusBars(value)
    }
}
