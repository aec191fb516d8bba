package com.raltevo.android.tools

import com.raltevo.android.tools.plugin.GlassboxExternalPlugin

/**
 * Initializes Glassbox Navigation listener for NavController
 *
 *
 * @param navController Instance of NavController.
 * @param delay Delay passed to the navigation listener.
 */
@JvmOverloads
fun navigationObserver(navController: Any, delay: Int = 700) {
    // Does nothing while glaMonitor is null.
    GlassboxExternalPlugin.glaMonitor?.initNavigationListener(navController, delay)
}
