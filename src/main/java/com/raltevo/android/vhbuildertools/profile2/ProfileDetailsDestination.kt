/*
 * Maps the fixed route "ProfileDetailsScreen" to ProfileDetailsScreen. The companion holds the
 * route and the instance returns it as its destination. The route declares no arguments, so
 * Content ignores the back stack entry.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

class ProfileDetailsDestination : ComposableDestination {

    companion object : NavDestinationRoute {
        private val ROUTE = "ProfileDetailsScreen"

        override val route: String
            get() = ROUTE
    }

    override val destination: Companion = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) { ProfileDetailsScreen() }
}
