/*
 * Registers the view-all credit cards destination under a fixed route. When composed, it gets a
 * Hilt-provided CreditAccountsViewModel and shows a form screen inside ScreenScaffold.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountsViewModel
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destinations.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.formScreen

/**
 * Screen for the View All Credit Cards feature.
 *
 * Route: "CreditCardViewAllScreenRoute"
 */
class CreditCardViewAllScreen : ComposableDestination {

    companion object: NavDestinationRoute {
        override val route = "CreditCardViewAllScreenRoute"
    }

    /**
     * Returns the companion, so the destination reports the same route constant declared above.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: CreditAccountsViewModel = hiltViewModel()

        ScreenScaffold(be) {
            // Back clicks call the view model's navigateBack, and the form body is the shared
            // AccountsComposables.accountsContentFour.
            formScreen(
                appBarTitle = "Credit cards",
                onBackClick = { viewModel.navigateBack() },
                content = AccountsComposables.accountsContentFour
            )
        }
    }
}
