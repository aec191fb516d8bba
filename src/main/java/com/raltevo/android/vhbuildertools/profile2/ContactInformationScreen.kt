/*
 * Declares the contact information navigation destination. Content hands the back stack entry to
 * ContactInformationContent. The companion supplies the route pattern with two string query
 * arguments, status and screenName, and buildRoute fills them in.
 */
package com.raltevo.android.vhbuildertools.profile2

import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute

class ContactInformationScreen : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        ContactInformationContent(be)
    }

    companion object : NavDestinationRoute {

        override val route: String = "ContactInformationScreen?status={status}&screenName={screenName}"

        override val arguments: List<NamedNavArgument> =
            listOf(navArgument("status") { type = NavType.StringType },
                navArgument("screenName") { type = NavType.StringType })

        /**
         * Values are inserted as given, without encoding. For example, buildRoute("ok", "Edit")
         * yields "ContactInformationScreen?status=ok&screenName=Edit".
         */
        fun buildRoute(status: String, screenName: String): String =
            "ContactInformationScreen?status=$status&screenName=$screenName"
    }
}
