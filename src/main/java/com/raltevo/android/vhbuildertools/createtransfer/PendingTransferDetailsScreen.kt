package com.raltevo.android.vhbuildertools.createtransfer

import android.content.Context
import android.net.Uri
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltevo.android.vhbuildertools.destination.ComposableDestination
import com.raltevo.android.vhbuildertools.destination.NavDestinationRoute
import com.raltevo.android.vhbuildertools.destination.ScreenScaffold
import com.raltevo.android.vhbuildertools.domain.TransferRole
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.ConfirmationDialog
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.wizardScreen
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.TransfersRepository
import com.gallazo.vanmo.transfers.data.TransferOption
import com.gallazo.vanmo.transfers.logCancelPending
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * One pending transfer, opened from the transfers list: its accounts, amount, date, time,
 * description and reference. Its creator or an admin can edit it (the create screen, filled with
 * the transfer) or cancel it; a viewer only sees it.
 */
class PendingTransferDetailsScreen @Inject constructor() : ComposableDestination {
    override val destination = Companion

    companion object : NavDestinationRoute {
        override val route = "PendingTransferDetails/{transferId}"
        override val arguments: List<NamedNavArgument> = listOf(navArgument("transferId") { type = NavType.StringType })

        fun routeFor(transferId: String) = "PendingTransferDetails/$transferId"
    }

    @HiltViewModel
    class PendingTransferDetailsViewModel @Inject constructor(
        @ApplicationContext private val context: Context,
        private val navigationManager: NavigationManager,
        private val transfersRepository: TransfersRepository,
        private val logManager: LogManager,
        args: SavedStateHandle,
    ) : ViewModel() {
        val transfer = transfersRepository.findPendingTransfer(checkNotNull(args["transferId"]))
        val canChange = transfer.role != TransferRole.VIEWER
        val isWorking = MutableStateFlow(false)

        /** The create screen with this transfer's values; its accounts are found by their formatted numbers. */
        fun onEditClicked() {
            val from = transfersRepository.fromAccounts.value.find { it.accNumFmt == transfer.fromAcctFmt }?.id.orEmpty()
            val to = transfersRepository.toAccounts.value.find { it.accNumFmt == transfer.toAcctFmt }?.id.orEmpty()
            val route = StringBuilder("CreateTransferScreen")
            route.append("?pendingTransferId=${transfer.id}")
            route.append("&transferFromAccount=$from")
            route.append("&transferToAccount=$to")
            route.append("&transferDate=${transfer.scheduleDateFmt}")
            route.append("&transferOption=${transfer.scheduleTime}")
            route.append("&transferAmount=${transfer.amtFmt.filter { it.isDigit() || it == '.' }}")
            if (transfer.desc.isNotEmpty()) {
                route.append("&transferDescription=${Uri.encode(transfer.desc)}")
            }
            navigationManager.navigate(route.toString())
        }

        /** Cancels the transfer at the server, then goes back to the transfers list, which loads again; a failure opens the error screen. */
        fun onCancelConfirmed() {
            isWorking.value = true
            viewModelScope.launch {
                try {
                    transfersRepository.cancelTransfer(transfer.id)
                    logManager.logCancelPending(true)
                    navigationManager.getBackStackEntry(TransfersScreen.route).savedStateHandle[TransfersScreen.REFRESH_KEY] = true
                    navigationManager.popBackStack(TransfersScreen.route, false)
                } catch (e: Exception) {
                    logManager.logCancelPending(false)
                    val message = (e as? TransfersRepository.TransferException)?.message ?: context.getString(R.string.vmob7013)
                    navigationManager.navigate("TransfersErrorScreen?errorMessage=$message")
                } finally {
                    isWorking.value = false
                }
            }
        }
    }

    @Composable
    override fun Content(be: NavBackStackEntry) {
        val back = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        ScreenScaffold(be) {
            val viewModel = hiltViewModel<PendingTransferDetailsViewModel>(be)
            val transfer = viewModel.transfer
            val isWorking by viewModel.isWorking.collectAsState()
            var confirmCancel by rememberSaveable { mutableStateOf(false) }
            CompositionLocalProvider(LocalTestTagPrefix provides "PendingTransferDetails_") {
                wizardScreen(
                    appBarTitle = stringResource(R.string.pending),
                    showBackButton = true,
                    onBackClick = { back?.onBackPressed() },
                    onCloseClick = { back?.onBackPressed() },
                    showCloseButton = false,
                ) { padding ->
                    if (confirmCancel) {
                        ConfirmationDialog(
                            title = stringResource(R.string.dialog_title_cancel_transfer),
                            message = stringResource(R.string.cancel_transfer_message),
                            onDismissClick = { confirmCancel = false },
                            onConfirmClick = {
                                confirmCancel = false
                                viewModel.onCancelConfirmed()
                            },
                        )
                    }
                    if (isWorking) {
                        WfProgressSpinner()
                    }
                    val prefix = LocalTestTagPrefix.current
                    Column(Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState())) {
                        listOf(
                            R.string.from to "${transfer.fromName} ${transfer.fromNumber}",
                            R.string.to to "${transfer.toName} ${transfer.toNumber}",
                            R.string.amount to transfer.amount,
                            R.string.date to transfer.date,
                            R.string.time to stringResource(
                                when (transfer.transferOption) {
                                    TransferOption.NOW -> R.string.immediately
                                    TransferOption.FUT -> R.string.start_of_day
                                    TransferOption.EOD -> R.string.end_of_day
                                }
                            ),
                            R.string.description to transfer.desc,
                            R.string.reference to transfer.referenceNo,
                        ).forEach { (label, value) ->
                            Text(stringResource(label), fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                            Text(value, Modifier.testTag(prefix + stringResource(label).lowercase().replace(' ', '_')))
                        }
                        if (viewModel.canChange) {
                            PrimaryButton(
                                label = stringResource(R.string.screen_title_edit_transfer),
                                testTag = prefix + "edit",
                                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                                onClick = viewModel::onEditClicked,
                            )
                            SecondaryButton(
                                label = stringResource(R.string.cancel_transfer),
                                testTag = prefix + "cancel",
                                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                                onClick = { confirmCancel = true },
                            )
                        }
                    }
                }
            }
        }
    }
}
