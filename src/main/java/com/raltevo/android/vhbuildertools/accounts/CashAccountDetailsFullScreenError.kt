/*
 * Full-screen error shown for a cash account's details. It reads the account number, retry count
 * and account type from navigation arguments. It checks whether the account is marked in the
 * tracking service's ACCOUNT_DETAILS section state, and it asks AccountsNavigationViewModel
 * whether to offer a retry button. Back and the progress dialog callback both go to the accounts
 * overview. Retry saves the tryAgain value and marks the account true in that same section-state
 * map.
 */
package com.raltevo.android.vhbuildertools.accounts

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.accountsentitlement.AccountsNavigationViewModel
import com.raltevo.android.vhbuildertools.navigation.ErrorScreens
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.dialog.ProgressDialog
import com.raltevo.android.vhbuildertools.feature.ComposableDestination
import com.raltevo.android.vhbuildertools.feature.NavDestinationRoute
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider
import com.gallazo.vanmo.accounts.R

class CashAccountDetailsFullScreenError : ComposableDestination {
    override val destination = Descriptor

    @Composable
    override fun Content(be: NavBackStackEntry) {
        // Fails with IllegalStateException and this message when no owner is present in
        // composition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is scoped to the current owner.
        val mViewModel: AccountsNavigationViewModel = hiltViewModel(viewModelStoreOwner)
        // Bundle.getInt yields 0 when the key is absent. tryAgain is null only if there is no
        // arguments bundle, and the retry handler would then save the string "null".
        val tryAgain = be.arguments?.getInt("tryAgain")
        val accountNumber = be.arguments?.getString("accountNumber")
        // Percent-decoded before use, so "a%20b" becomes "a b".
        val accountType = be.arguments?.getString("accountType")?.let { Uri.decode(it) }
        LocalLogManager.current.logDebug(
            "ErrorScreenCash",
            "ErrorScreenCash : Full screen error msg to be shown in account details screen for account no - $accountNumber"
        )

        // Unchecked cast of the section map. If the section is missing, the lookup gives null and
        // accountSelected falls back to false, as it does for an unknown account number.
        val selectedAccounts =
            TrackingServiceProvider.trackingService.sectionStates()
                .get(Section.ACCOUNT_DETAILS) as Map<String, Boolean>?
        val accountSelected = selectedAccounts?.get(accountNumber) ?: false

        // Untitled wizard layout with the close button hidden and a no-op close handler. Only back
        // navigation is active.
        ScreenTemplates.wizardScreen(
            title = "",
            onCloseClick = {},
            onBackClick = {
                mViewModel.navigateToRoute(AccountsOverviewScreen.route())
            },
            showCloseButton = false,
            showBackButton = true,
            content = {
                ProgressDialog.show { mViewModel.navigateToRoute(AccountsOverviewScreen.route()) }
                val titleText = stringResource(R.string.full_screen_error_title)
                val descriptionText = stringResource(R.string.try_again_later)
                val actionText = if (mViewModel.isEligibleCashAccount(
                        accountNumber, accountType, accountSelected
                    )
                ) {
                    // Eligible accounts get a retry label. Otherwise the action text is empty.
                    stringResource(R.string.try_again)
                } else {
                    ""
                }
                ErrorScreens.fullScreenErrorText(
                    titleText,
                    descriptionText,
                    line2Txt = "",
                    actionText,
                    btnClick = {
                        mViewModel.saveTryAgain(tryAgain.toString(), true)
                        // Flags this account in the account-details section state.
                        (TrackingServiceProvider.trackingService.sectionStates()
                            .get(Section.ACCOUNT_DETAILS) as MutableMap<String, Boolean>?)?.put(
                            accountNumber ?: "", true
                        )
                    },
                    paddingValues = null,
                    linkText = "",
                    linkClick = {},
                    line2Accessibility = ""
                )
            }
        )
    }

    companion object Descriptor : NavDestinationRoute {
        /**
         * All three values are query parameters, for example
         * "CashAccountDetailsFullScreenError?accountNumber=123&tryAgain=1&accountType=Savings".
         */
        private val ROUTE_PATTERN =
            "CashAccountDetailsFullScreenError?accountNumber={accountNumber}&tryAgain={tryAgain}&accountType={accountType}"

        private val navArguments: List<NamedNavArgument> = listOf(
            navArgument("accountNumber") { type = NavType.StringType },
            navArgument("tryAgain") {
                type = NavType.IntType
                // Lets a route that omits tryAgain still match, with the value read as 0.
                defaultValue = 0
            },
            navArgument("accountType") { type = NavType.StringType }
        )

        /**
         * The registered route is the pattern with placeholders, not a concrete path.
         */
        override val route = ROUTE_PATTERN

        override val arguments = navArguments
    }
}
