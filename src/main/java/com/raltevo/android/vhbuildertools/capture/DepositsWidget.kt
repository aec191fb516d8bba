package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import com.gallazo.library.experience.ControlPlane
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.raltevo.android.vhbuildertools.bottomsheets.AccountSelectionBottomSheet
import com.raltevo.android.vhbuildertools.bottomsheets.PendingDepositFilterBottomSheet
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.widget.Widget
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The mobile deposit's widget: the pending deposits (each opens its details) and their filter,
 * Create deposit with the choice of account (which creates the deposit and opens the check capture), and the recent
 * confirmations (each opens its PDF). It refreshes whenever its screen asks for it.
 */
class DepositsWidget @Inject constructor() : Widget {
    override val contentKey = ControlPlane.ContentKey.Deposits

    private val uiState = mutableStateOf<Any?>(null)

    override fun createStateHolder(): State<Any?> = uiState

    @Composable
    override fun createActionDispatcher(modifier: Modifier): LazyListScope.() -> Unit = { item { Content(modifier) } }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content(modifier: Modifier) {
        val viewModel = hiltViewModel<DepositsWidgetViewModel>()
        val shouldRefresh by viewModel.shouldRefresh.collectAsState()
        val loading by viewModel.loadingState.collectAsState()
        val error by viewModel.errorState.collectAsState()
        val canDeposit by viewModel.canDeposit.collectAsState()
        val showAccountSelection by viewModel.showAccountSelection.collectAsState()
        val accounts by viewModel.accounts.collectAsState()
        val deposits by viewModel.filteredDeposits.collectAsState()
        val allDeposits by viewModel.allDeposits.collectAsState()
        val filters by viewModel.filtersFlow.collectAsState()
        var showFilters by remember { mutableStateOf(false) }
        val confirmations by viewModel.recentConfirmations.collectAsState()
        // In the view model's scope: the refresh clears shouldRefresh, which would cancel an effect keyed on it.
        LaunchedEffect(shouldRefresh) { if (shouldRefresh) viewModel.viewModelScope.launch { viewModel.refreshDeposits() } }

        CompositionLocalProvider(LocalTestTagPrefix provides viewModel.entryScreen + "_") {
            val prefix = LocalTestTagPrefix.current
            Column(modifier.padding(16.dp)) {
                if (loading) ProgressSpinner()
                error?.let { AlertBanner(type = it.first, body = it.second, brandFeedbackTestId = prefix + "feedbackMessage", onDismiss = viewModel::clearError) }
                if (canDeposit) CreateDepositButton { viewModel.onAccountSelectionChanged(true) }
                if (showAccountSelection) {
                    AccountSelectionBottomSheet(accounts = accounts, onDismiss = viewModel::hideAccountSelection, onContinueClicked = viewModel::selectAccount)
                }
                if (allDeposits.isNotEmpty()) {
                    Row(Modifier.padding(top = 16.dp)) {
                        Text("Pending deposits", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                        tertiaryButton(buttonText = "Filter", buttonTestTag = prefix + "filterbutton") { showFilters = true }
                    }
                }
                if (showFilters) {
                    PendingDepositFilterBottomSheet(allDeposits, filters, onDismiss = { showFilters = false }) {
                        viewModel.applyFilters(it)
                        showFilters = false
                    }
                }
                deposits.forEach { DepositRow(it, prefix) { viewModel.onDepositClicked(it) } }
                if (confirmations.isNotEmpty()) Text("Recent confirmations", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
                confirmations.forEach { RecentConfirmationListItem(it, viewModel::openRecentConfirmation) }
            }
        }
    }

    @Composable
    private fun DepositRow(deposit: Deposit, prefix: String, onClick: () -> Unit) {
        Row(Modifier.fillMaxWidth().testTag(prefix + "deposit_" + deposit.id).clickable(onClick = onClick).padding(vertical = 12.dp)) {
            Column(Modifier.weight(1f)) {
                Text(deposit.name.ifEmpty { deposit.accountName })
                Text(deposit.status.displayString)
            }
            Text("${deposit.amount} ${deposit.currency}")
        }
    }
}
