package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.auth.AuthStrings
import com.raltevo.android.vhbuildertools.ui.ComposableDestination
import com.raltevo.android.vhbuildertools.ui.NavDestinationRoute

/**
 * Navigation wrapper for Enable Biometrics capability
 *
 * Loads the Biometrics configuration screens. The isFirstTimeUser route argument
 * selects the content provided on the biometrics configuration screens.
 */
class SetupBiometricsScreen : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val vm: BiometricChoiceViewModel = hiltViewModel()
        OfferBiometricsContent(
            isFirstTimeUser = be.arguments?.getBoolean("isFirstTimeUser") ?: false,
            onEnable = { vm.onContinueClicked() },
            onSkip = { vm.cancelWithRecord(AuthStrings.biometricChoiceReminderShown) },
            onLater = { vm.skipBiometricChoice(AuthStrings.biometricChoiceReminderShown) },
        )
    }

    companion object : NavDestinationRoute {
        /**
         * isFirstTimeUser is a query parameter, so the bare path also matches and gets the default
         * false; fillFirstTime(true) yields
         * "Authentication/EnableBiometrics?isFirstTimeUser=true".
         */
        private val routePattern = "Authentication/EnableBiometrics" +
            "?isFirstTimeUser={isFirstTimeUser}"
        override val route get() = routePattern

        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("isFirstTimeUser") {
                // BoolType makes navigation parse "true" or "false" into a Boolean, which
                // getBoolean in Content reads.
                type = NavType.BoolType
                defaultValue = false
            },
        )

        // A method to fill (replace) the route dummy params with provided parameters
        fun fillFirstTime(isFirstTimeUser: Boolean) = route.replace("{isFirstTimeUser}", "$isFirstTimeUser")
    }
}
