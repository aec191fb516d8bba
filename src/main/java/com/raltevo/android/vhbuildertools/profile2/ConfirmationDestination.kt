/*
 * Registers the confirmation screen for navigation. The companion supplies a route with a case_id
 * placeholder plus a matching string argument. The instance returns that companion as its
 * destination and passes the back stack entry to ConfirmationScreen, so the case_id value can be
 * read from the entry's arguments.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

class ConfirmationDestination : ComposableDestination {
    companion object : NavDestinationRoute {
        override val arguments: List<NamedNavArgument>
            get() = ARGUMENTS

        /**
         * The name "case_id" must match the {case_id} placeholder in ROUTE exactly, or the
         * navigation library will not bind the value to this argument.
         */
        private val ARGUMENTS = listOf(navArgument("case_id") { type = NavType.StringType })

        // The case id is passed as an optional query argument.
        private val ROUTE = "ConfirmationScreen?case_id={case_id}"

        override val route: String
            get() = ROUTE

        /** The route without its query; the caller appends "?case_id=...". */
        fun baseRoute(): String = "ConfirmationScreen"
    }

    override val destination: Companion = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) { ConfirmationScreen(be) }
}
