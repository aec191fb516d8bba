/*
 * Shows a full-screen error for a credit card, driven by the accountNumber and tryAgain arguments
 * carried in the route. Content reads both from the back stack entry and checks the shared
 * SavedCardsStore retried-accounts collection, offering a try-again button only for accounts not
 * yet in it. Pressing the button records the retry through
 * AccountsNavigationViewModel.saveTryAgain and then adds the account to that collection. As a
 * result, the same account gets no button when this screen is composed again. The ProgressDialog
 * callback navigates to the credit account detail route.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsNavigationViewModel
import com.raltevo.android.vhbuildertools.destinations.ComposableDestination
import com.raltevo.android.vhbuildertools.destinations.NavDestinationRoute
import com.raltevo.android.vhbuildertools.dialog.ProgressDialog
import com.raltevo.android.vhbuildertools.navigation.fullScreenErrorText
import com.raltevo.android.vhbuildertools.navigation.fullScreen
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.gallazo.vanmo.accounts.R

class CreditCardDetailsFullScreenError : ComposableDestination {

    companion object: NavDestinationRoute {
        /**
         * Both values are query parameters, as in
         * CreditCardDetailsFullScreenError?accountNumber=123&tryAgain=1.
         */
        override val route = "CreditCardDetailsFullScreenError?accountNumber={accountNumber}&tryAgain={tryAgain}"

        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("accountNumber") {
                type = NavType.StringType
            },
            navArgument("tryAgain") {
                type = NavType.IntType
                // When tryAgain is left out of the route, it reads as 0.
                defaultValue = 0
            }
        )
    }

    override val destination = Companion

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel: AccountsNavigationViewModel = hiltViewModel()

        // Both values are nullable because the entry's arguments bundle may be null, and a null
        // tryAgain reaches saveTryAgain as the text "null".
        val tryAgain = be.arguments?.getInt("tryAgain")
        val accountNumber = be.arguments?.getString("accountNumber")
        // The try again button is offered only while the account number has not been retried yet
        val notInRetryList = !SavedCardsStore.getInstance().retriedAccounts().contains(accountNumber)

        fullScreen(appBarTitle = "") {
            ProgressDialog {
                viewModel.navigateToRoute(CreditAccountDetailScreen.route)
            }

            val title: String = stringResource(R.string.full_screen_error_title)
            val body: String = stringResource(R.string.please_try_again)
            // Once the account is in the retried collection, an empty label is passed in place of
            // the try-again text.
            val buttonText: String = if (notInRetryList) stringResource(R.string.try_again) else ""
            fullScreenErrorText(
                header = title,
                copy = body,
                proTipStyleFourCopy = "",
                buttonText = buttonText,
                buttonOnClick = {
                    viewModel.saveTryAgain(tryAgain.toString(), true)
                    SavedCardsStore.getInstance().retriedAccounts().add(accountNumber ?: "")
                }
            )
        }
    }
}
