/*
 * Defines the destination for editing an email address. Its companion supplies the route pattern
 * with one string argument and fills that pattern in to build concrete routes. Content passes the
 * back stack entry to EditEmailContent.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

class EditEmailScreen : ComposableDestination {

    companion object : NavDestinationRoute {
        private const val routePattern = "EditEmailScreen?email={email}"

        override val route: String
            get() = routePattern

        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("email") {
                type = NavType.StringType
            }
        )

        fun buildRoute(email: String): String {
            return route.replace("{email}", email)
        }
    }

    /**
     * The route and arguments come from the single companion object.
     */
    override val destination: NavDestinationRoute = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        EditEmailContent(be)
    }
}
