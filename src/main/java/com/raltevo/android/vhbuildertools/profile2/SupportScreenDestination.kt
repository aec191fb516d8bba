/*
 * Maps the fixed route "SupportScreen" to SupportScreen. The companion supplies the route and the
 * instance returns that companion as its destination. No arguments are declared, so Content
 * ignores the back stack entry.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

class SupportScreenDestination : ComposableDestination {

    companion object : NavDestinationRoute {
        private val ROUTE = "SupportScreen"

        override val route: String
            get() = ROUTE
    }

    override val destination: Companion = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) { SupportScreen() }
}
