/*
 * Declares a navigation destination that shows a full-screen error inside a wizard screen
 * template, reached by a route carrying an integer tryAgain argument. The close action and the
 * system back press both call navigateBack on a Hilt-provided AccountsNavigationViewModel. The
 * primary button has text only while the tracking service's SUMMARY try-again flag is true.
 * Clicking it saves the tryAgain id through the view model and then clears that flag.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument

import com.raltevo.android.vhbuildertools.navigation.ComposableDestination
import com.raltevo.android.vhbuildertools.navigation.NavDestinationRoute
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsNavigationViewModel
import com.gallazo.vanmo.accounts.R

class CashViewAllFullScreenError : ComposableDestination {

    companion object : NavDestinationRoute {
        /**
         * The query placeholder binds to the tryAgain argument declared below, so the route still
         * matches when the parameter is left off.
         */
        override val route: String = "CashViewAllFullScreenError?tryAgain={tryAgain}"
        override val arguments: List<NamedNavArgument> =
            listOf(
                navArgument("tryAgain") {
                    type = NavType.IntType
                    // A route without tryAgain yields 0, so the screen reads 0 rather than a
                    // missing value.
                    defaultValue = 0
                }
            )
    }

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // checkNotNull throws IllegalStateException with the given message when no owner is
        // present in composition, before hiltViewModel is called.
        val navigationViewModel =
            hiltViewModel<AccountsNavigationViewModel>(
                viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"}
            )
        val tryAgainArgument = be.arguments
        // Null only when the entry carries no arguments bundle at all; otherwise it is the route
        // value or the default 0.
        val tryAgainId = tryAgainArgument?.getInt("tryAgain")

        // The back arrow does nothing on this screen
        val onBackClick = remember { {} }

        // Keyed on the view model, so the lambda is rebuilt only when a different instance is
        // returned.
        val onSecondaryClick = remember(navigationViewModel) { { navigationViewModel.navigateBack() } }

        // The core layout template
        ScreenTemplates.wizardScreen(
            title = "",
            onBackClick = onBackClick,
            onCloseClick = onSecondaryClick,
            content = {
                val onBackPressed = remember(navigationViewModel) { { navigationViewModel.navigateBack() } }
                BackHandler(onBack = onBackPressed)

                val title = stringResource(R.string.full_screen_error_title)
                val body = stringResource(R.string.full_screen_error_body)
                val button =
                    if (TrackingServiceProvider.getTrackingService()
                            .tryAgainFlags()[Section.SUMMARY] == true) {
                        // When the SUMMARY flag is false or has no entry, the label is the empty
                        // string instead.
                        stringResource(R.string.try_again)
                    } else {
                        ""
                    }
                val onPrimaryClick = remember(navigationViewModel, tryAgainId) {
                    {
                        // The id is passed as text; for example, tryAgain=3 saves "3" together
                        // with true.
                        navigationViewModel.saveTryAgain(tryAgainId.toString(), true)
                        // Clearing the flag after saving means later reads of SUMMARY in the label
                        // check above give false.
                        TrackingServiceProvider.getTrackingService().tryAgainFlags()[Section.SUMMARY] = false
                    }
                }

                val onRetry = remember { {} }
                fullScreenErrorText(
                    title = title,
                    body = body,
                    messageCode = "",
                    primaryButtonText = button,
                    primaryAction = onPrimaryClick,
                    secondaryButtonText = "",
                    secondaryAction = onRetry,
                )
            }
        )
    }
}
