/*
 * Registers the biometrics-success screen as a navigation destination under a fixed route string
 * and renders BiometricsSuccess. Its Continue action asks a Hilt-provided BiometricChoiceGuard to
 * navigate back and drop its precondition.
 */
package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.platform.ComposableDestination
import com.raltevo.android.vhbuildertools.platform.NavDestinationRoute

class BiometricsSuccessScreen: ComposableDestination {
    companion object : NavDestinationRoute {
        override val route: String = "BiometricsSuccessScreen"
    }

    /**
     * Points at the companion object, so every instance reports the same route.
     */
    override val destination: NavDestinationRoute = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // Without an explicit owner, hiltViewModel uses the current navigation entry's store.
        val guard: BiometricChoiceGuard = hiltViewModel()

        BiometricsSuccess(
            onContinue = {
                guard.navigateBackAndDropPrecondition()
            }
        )
    }

}
