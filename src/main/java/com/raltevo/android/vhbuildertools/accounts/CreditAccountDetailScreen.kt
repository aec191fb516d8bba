/*
 * Registers the credit account detail destination: the companion supplies the fixed route string,
 * and Content fetches a Hilt-provided CreditAccountDetailViewModel and places a form screen inside
 * ScreenScaffold for the given back stack entry.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destinations.ScreenScaffold
import com.raltevo.android.vhbuildertools.navigation.formScreen

/**
 * Screen for the Credit Account Detail feature.
 *
 * Route: "CreditAccountsDetailsRoute"
 */
class CreditAccountDetailScreen : ComposableDestination {

    companion object: NavDestinationRoute {
        override val route = "CreditAccountsDetailsRoute"
    }

    /**
     * Exposes the companion as the destination, so the route registered here and the
     * CreditAccountDetailScreen.route used by other screens come from the same constant.
     */
    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: CreditAccountDetailViewModel = hiltViewModel()

        ScreenScaffold(be) {
            // The back action only asks the view model to refresh the account summary, and the
            // form body is the shared AccountsComposables.accountsContentTwo.
            formScreen(
                appBarTitle = "Account summary",
                onBackClick = { viewModel.refreshAccountSummary() },
                content = AccountsComposables.accountsContentTwo
            )
        }
    }
}
