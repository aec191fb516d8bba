package com.raltevo.android.vhbuildertools.createtransfer

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.logging2.LocalLogManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.model.PendingTransfer
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.detailScreen
import com.raltevo.android.vhbuildertools.navigation.refreshManagerlocal
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.logUserRole
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The Pay & Transfer tab's transfers: the pending transfers (a row opens its details) and the
 * button that starts a new transfer. The accounts are loaded before the summary, since a pending
 * transfer's account names come from them. A confirmation or cancel coming back here sets
 * TRANSFERS_SCREEN_SHOULD_REFRESH on this entry, which loads the list again.
 */
class TransfersScreen @Inject constructor() : ComposableDestination {
    override val destination = Companion

    companion object : NavDestinationRoute {
        override val route = "TransfersScreen"
        const val REFRESH_KEY = "TRANSFERS_SCREEN_SHOULD_REFRESH"
    }

    @HiltViewModel
    class TransfersViewModel @Inject constructor(
        @ApplicationContext private val context: Context,
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        private val logManager: LogManager,
    ) : ViewModel() {
        val pendingTransfers = transfersRepository.pendingTransfers
        val isLoading = MutableStateFlow(false)
        val feedback = MutableStateFlow<Pair<AlertType, String>?>(null)

        init {
            viewModelScope.launch { refresh() }
        }

        suspend fun refresh() {
            isLoading.value = true
            feedback.value = null
            try {
                transfersRepository.loadAccounts()
                transfersRepository.loadSummary()
                logManager.logUserRole("TransfersViewModel", transfersRepository.userRole.value)
            } catch (e: TransfersRepository.TransferException) {
                feedback.value = AlertType.ERROR to e.message.orEmpty()
            } catch (e: Exception) {
                logManager.logWarning("TransfersViewModel", "refresh", e)
                feedback.value = AlertType.ERROR to context.getString(R.string.vmob7013)
            } finally {
                isLoading.value = false
            }
        }

        fun onCreateTransferClicked() = navigationManager.navigate("CreateTransferScreen")

        fun onTransferClicked(transfer: PendingTransfer) = navigationManager.navigate(PendingTransferDetailsScreen.routeFor(transfer.id))
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val viewModel = hiltViewModel<TransfersViewModel>(be)
        val shouldRefresh by be.savedStateHandle.getStateFlow(REFRESH_KEY, false).collectAsState()
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                be.savedStateHandle[REFRESH_KEY] = false
                viewModel.refresh()
            }
        }
        ScreenScaffold(be) {
            CompositionLocalProvider(LocalTestTagPrefix provides "Transfers_") {
                detailScreen(appBarTitle = stringResource(R.string.nav_item_transfers)) { padding ->
                    val refreshCoordinator = refreshManagerlocal.current
                    remember(refreshCoordinator) { refreshCoordinator.addRefreshHandler { viewModel.refresh() } }
                    val pendingTransfers by viewModel.pendingTransfers.collectAsState()
                    val isLoading by viewModel.isLoading.collectAsState()
                    val feedback by viewModel.feedback.collectAsState()
                    val gutter = dimensionResource(R.dimen.horizontal_gutter)
                    val theme = LocalThemeManager.current.themeState()
                    val logManager = LocalLogManager.current
                    Box(Modifier.fillMaxSize().padding(padding)) {
                        LazyColumn(Modifier.fillMaxSize()) {
                            item {
                                PrimaryButton(
                                    label = stringResource(R.string.screen_title_create_transfer),
                                    testTag = LocalTestTagPrefix.current + "create_transfer",
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = gutter, vertical = 16.dp),
                                    onClick = viewModel::onCreateTransferClicked,
                                )
                            }
                            item { with(FeedbackMessageItem(isLoading, feedback, gutter)) { Content() } }
                            item { with(PendingTransfersHeader(gutter, pendingTransfers, {}, theme)) { Content() } }
                            itemsIndexed(pendingTransfers, key = { _, transfer -> transfer.id }) { index, transfer ->
                                TransferRowItem(gutter, transfer, logManager, index, viewModel::onTransferClicked).Content()
                            }
                        }
                        if (isLoading) {
                            WfProgressSpinner()
                        }
                    }
                }
            }
        }
    }
}
