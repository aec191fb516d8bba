/*
 * Registers the code-entry screen under the route "SecureValidation/ValidateCode" and draws
 * SVEnterCode inside ScreenScaffold for the given back-stack entry.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.ScreenScaffold

internal class ValidateCodeScreen : ComposableDestination {

    companion object : NavDestinationRoute {
        override val route = "SecureValidation/ValidateCode"
    }

    /**
     * The companion object serves both as the route holder and as this destination.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ScreenScaffold(be) { SVEnterCode() }
    }

}
