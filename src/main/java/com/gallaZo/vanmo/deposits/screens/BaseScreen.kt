package com.gallazo.vanmo.deposits.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.camera.RetakeLauncher
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import javax.inject.Inject

/**
 * A step of the deposit whose members Hilt injects (DepositsFeature asks for them): the navigator,
 * the log, and the capture it can start again for its check (conductor).
 */
abstract class BaseScreen {
    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var logManager: LogManager

    @Inject
    lateinit var conductor: RetakeLauncher

    @Composable
    abstract fun Content(it: NavBackStackEntry)
}
