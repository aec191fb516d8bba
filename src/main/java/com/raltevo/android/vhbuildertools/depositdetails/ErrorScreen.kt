/*
 * Shows a full-screen error page as a navigation destination. Content reads the title, message,
 * code and tryAgain value from the back stack entry, URL-decodes the title and message, and passes
 * them to fullScreenErrorText. The system back gesture and the Try Again button both call
 * ErrorViewModel.onTryAgain with the same tryAgain value, differing only in the boolean flag. The
 * companion supplies the route pattern and each argument's type, nullability and default.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.navigation.formScreen
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import java.net.URLDecoder
import javax.inject.Inject

class ErrorScreen @Inject constructor() : ComposableDestination {
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val errorTitle = be.arguments?.getString("errorTitle")
        val errorMessage = be.arguments?.getString("errorMessage")
        val errorCode = be.arguments?.getString("errorCode")
        // This value is turned into a string before it reaches the view model, so the default 0
        // arrives as "0".
        val tryAgain = be.arguments?.getInt("tryAgain")

        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        val errorViewModel = hiltViewModel<ErrorViewModel>()

        formScreen(
            appBarTitle = "",
            showBackButton = false,
            onBackClick = { onBackPressedDispatcher?.onBackPressed() },
        ) {
            // The back press reports to the view model with false instead of simply popping this
            // screen, while the button below passes true.
            BackHandler { errorViewModel.onTryAgain(tryAgain.toString(), false) }
            // The title and message arrive URL-encoded: "Network%20error+now" decodes to "Network
            // error now".
            val formattedErrorTitle = URLDecoder.decode(errorTitle.toString(), "UTF-8")
            val formattedErrorMessage = URLDecoder.decode(errorMessage.toString(), "UTF-8")
            // A missing code is shown as an empty string.
            val errorCodeDisplay = errorCode.orEmpty()
            fullScreenErrorText(
                formattedErrorTitle,
                formattedErrorMessage,
                errorCodeDisplay,
                "Try Again",
                { errorViewModel.onTryAgain(tryAgain.toString(), true) }
            )
        }
    }

    companion object : NavDestinationRoute {
        /**
         * Each placeholder matches a name in argumentList, and all four are optional query
         * parameters.
         */
        private val routePattern = "ErrorScreen?errorTitle={errorTitle}&errorMessage={errorMessage}&errorCode={errorCode}&tryAgain={tryAgain}"

        private val argumentList: List<NamedNavArgument> = listOf(
            navArgument("errorTitle") {
                type = NavType.StringType
                nullable = true
                defaultValue = ""
            },
            navArgument("errorMessage") {
                type = NavType.StringType
                nullable = true
                defaultValue = "Can't load information. Please try again later."
            },
            navArgument("errorCode") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("tryAgain") {
                type = NavType.IntType
                defaultValue = 0
            }
        )

        override val route = routePattern

        override val arguments: List<NamedNavArgument> get() = argumentList
    }

}
