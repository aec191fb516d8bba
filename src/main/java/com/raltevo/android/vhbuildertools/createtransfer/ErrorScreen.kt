/*
 * Shows a full-screen error inside a wizard layout, taking its title, message and code from the
 * back stack entry's arguments. The companion gives the route pattern with three optional query
 * parameters and their argument definitions. Title and message are URL-decoded before display, so
 * callers encode them into the route. The back arrow and the single button both leave through the
 * activity's back dispatcher.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.runtime.Composable
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.ui.res.stringResource
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.gallazo.vanmo.transfers.R
import androidx.navigation.NavType
import javax.inject.Inject

class ErrorScreen @Inject constructor() : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val errorTitle = be.arguments?.getString("errorTitle") ?: ""
        // A missing or blank message falls back to a string resource, while a missing title or
        // code becomes an empty string.
        val errorMessage = be.arguments?.getString("errorMessage")
            ?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.vmob7013)
        val errorCode = be.arguments?.getString("errorCode") ?: ""
        // Null when no dispatcher owner is provided, and then both back actions do nothing.
        val dismiss = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        
        ScreenTemplates.wizardScreen(
            title = "",
            onBackClick = { dismiss?.onBackPressed() },
            onCloseClick = { },
            showCloseButton = false,
        ) {
            fullScreenErrorText(
                title = java.net.URLDecoder.decode(errorTitle, "UTF-8"),
                body = java.net.URLDecoder.decode(errorMessage, "UTF-8"),
                messageCode = errorCode,
                primaryButtonText = stringResource(R.string.back),
                primaryAction = { dismiss?.onBackPressed() },
            )
        }
    }

    companion object : NavDestinationRoute {
        /**
         * All three values are query parameters, so this route still matches when any of them is
         * left out.
         */
        private val ROUTE = "TransfersErrorScreen?errorTitle={errorTitle}&errorMessage={errorMessage}&errorCode={errorCode}"
        
        private val ARGUMENTS = listOf(
            navArgument("errorTitle") {
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("errorMessage") {
                type = NavType.StringType
                // With no default value, an omitted message arrives as null and is replaced in
                // Content.
                nullable = true
            },
            navArgument("errorCode") {
                type = NavType.StringType
                nullable = true
            },
        )

        override val route: String
            get() = ROUTE

        override val arguments: List<NamedNavArgument>
            get() = ARGUMENTS
    }
}
