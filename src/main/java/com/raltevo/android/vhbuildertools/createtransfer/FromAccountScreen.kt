package com.raltevo.android.vhbuildertools.createtransfer

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.account.Account
import com.raltevo.android.vhbuildertools.components2.AccountList
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.raltevo.android.vhbuildertools.navigator.NavigationManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.logAccountSelector
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The from-account choice of a transfer: the accounts a transfer can be made from, less the one chosen as its to-account. */
class FromAccountScreen @Inject constructor() : ComposableDestination {

    override val destination = Destination

    companion object Destination : NavDestinationRoute {
        /**
         * excludeAccount is an optional query argument, so the route also matches without it.
         */
        override val route: String = "FromAccountScreen?excludeAccount={excludeAccount}"

        override val arguments: List<NamedNavArgument> = listOf(
            navArgument("excludeAccount") { type = NavType.StringType; nullable = true },
        )
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val context = LocalContext.current
        val themeState = LocalThemeManager.current.themeState().value
        val logManager: LogManager = AnalyticsLocal.current
        val backNavigator: OnBackPressedDispatcherOwner? = LocalOnBackPressedDispatcherOwner.current
        // Null when no owner is provided, in which case dismissing does nothing.
        val backDispatcher: OnBackPressedDispatcher? = backNavigator?.onBackPressedDispatcher
        ScreenScaffold(be) {
            val viewModel: FromAccountViewModel = hiltViewModel()

            // Starts as an empty list until the repository emits; collection upstream stops when
            // nothing is subscribed.
            val accounts by viewModel.accounts.collectAsState()
            val screenId: String = stringResource(R.string.screen_id_select_from_account)
            val title = stringResource(R.string.from_account)

            // Test tags of nested components get the screen id plus "_" as prefix.
            CompositionLocalProvider(
                LocalTestTagPrefix provides screenId + "_"
            ) {
                // The LaunchedEffect below is keyed on null, so it logs once when this content
                // enters composition, using the accounts list as read at that moment; later list
                // updates are not logged again.
                wizardScreen(
                    appBarTitle = title,
                    showBackButton = true,
                    onBackClick = {
                        backDispatcher?.onBackPressed()
                    },
                    onCloseClick = {
                        backDispatcher?.onBackPressed()
                    },
                ) { _ ->
                    LaunchedEffect(null) {
                        // Total accounts and how many of them have a negative balance
                        logManager.logAccountSelector(
                            context.getString(R.string.from),
                            accounts.size,
                            accounts.count { it.amountDueOrBalance.startsWith('-') }
                        )
                    }
                    AccountList(
                        accounts = accounts,
                        onAccountClick = viewModel::onAccountClick
                    )
                }
            }
        }
    }

    /**
     * The exclude value feeds the filter on the account list; when it is null, only an account
     * whose number is also null would be filtered out.
     */
    @HiltViewModel
    class FromAccountViewModel @Inject constructor(
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        args: SavedStateHandle,
        private val logManager: LogManager,
    ) : ViewModel() {
        private val exclude: String? = args["excludeAccount"]

        // The excluded account is left out of the selectable accounts
        val accounts: StateFlow<List<Account>> = transfersRepository.fromAccounts
            .map { list -> list.filter { account -> account.accountNumber != exclude } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

        /**
         * Called from the account list; pops this screen and hands the chosen account number back
         * under the "SELECTED_FROM_ACCOUNT" key.
         */
        fun onAccountClick(account: Account) {
            // The entry below this screen is read before the pop, while it is still the previous one.
            val parentEntry = navigationManager.getPreviousBackStackEntry()
            navigationManager.goBack()
            // If there is no previous entry or it has no saved state handle, the selection is
            // silently dropped.
            parentEntry?.savedStateHandle?.set("SELECTED_FROM_ACCOUNT", account.accountNumber)
        }

        companion object
    }
}
