package com.raltevo.android.vhbuildertools.camera

import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import javax.inject.Inject

/**
 * Starts the check capture again for the check shown: the capture of the current screen's deposit
 * and check (its depositId and itemId arguments), which replaces that check's images.
 */
class RetakeLauncher @Inject constructor(private val navigationManager: NavigationManager) {
    fun launch() {
        val arguments = navigationManager.currentBackStackEntry?.arguments ?: return
        navigationManager.navigate("CaptureActivity/front?depositId=${arguments.getString("depositId")}&itemId=${arguments.getString("itemId")}")
    }
}
