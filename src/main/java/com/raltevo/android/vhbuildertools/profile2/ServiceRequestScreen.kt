/*
 * Defines the service request destination with a fixed route and no arguments. Its companion also
 * exposes the Home route, and Content renders ServiceRequestContent.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.home.HomeScreen

class ServiceRequestScreen: ComposableDestination {

    companion object : NavDestinationRoute {
        private const val ROUTE = "ServiceRequestScreen"

        override val route: String
            get() = ROUTE

        /** Where the service request's close leads: the Home screen. */
        fun homeRoute(): String = HomeScreen.route
    }

    override val destination: NavDestinationRoute = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // The back stack entry is not read because this route defines no arguments.
        ServiceRequestContent()
    }


}
