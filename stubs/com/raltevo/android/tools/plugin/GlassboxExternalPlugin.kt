/*
 * Stand-in for the Glassbox session-recording SDK's plugin entry point (outside code, a recording
 * service that is not rebuilt): no monitor is ever installed, so glaMonitor stays null and the
 * masking and navigation hooks in com.raltevo.android.tools do nothing.
 */
package com.raltevo.android.tools.plugin

import android.graphics.Rect
import android.view.View

object GlassboxExternalPlugin {
    var glaMonitor: GlaMonitor? = null
        private set

    /** The members com.raltevo.android.tools calls on the SDK's monitor. */
    interface GlaMonitor {
        fun put(viewKey: Int, view: View?, rect: Rect)

        fun remove(viewKey: Int)

        fun initNavigationListener(navController: Any, delay: Int)
    }
}
