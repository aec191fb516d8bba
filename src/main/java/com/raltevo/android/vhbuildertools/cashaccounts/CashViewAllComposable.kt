package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

private enum class CashSheet { SEARCH, FILTER, SORT }

/**
 * The cash accounts' view-all list: search, type filter, amount filter and sort above the
 * accounts the list's view model shows; search, amount filter and sort open in sheets.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CashViewAllComposable() {
    val viewModel: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
    val accounts by viewModel.cashAccounts.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val logManager = AnalyticsLocal.current
    var sheet by remember { mutableStateOf<CashSheet?>(null) }

    if (isLoading) {
        ProgressSpinner()
        return
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        TextButton(onClick = { sheet = CashSheet.SEARCH }, Modifier.testTag("cashviewall_search")) { Text("Search") }
        TextButton(onClick = { viewModel.openTypeFilter() }, Modifier.testTag("cashviewall_type")) { Text(viewModel.currentFilter()) }
        TextButton(onClick = { sheet = CashSheet.FILTER }, Modifier.testTag("cashviewall_filter")) { Text("Filter") }
        TextButton(onClick = { sheet = CashSheet.SORT }, Modifier.testTag("cashviewall_sort")) { Text("Sort") }
    }
    LazyColumn {
        item { CashAccountItemContent(LocalThemeManager.current.getThemeState().value.colors, accounts, logManager) }
    }
    sheet?.let { open ->
        val dismiss = { sheet = null }
        ModalBottomSheet(onDismissRequest = dismiss) {
            when (open) {
                CashSheet.SEARCH -> AccountSearchScreen(onDismiss = dismiss, logManager = logManager) {
                    viewModel.setSearchQuery(it)
                    viewModel.setSearchActive(true)
                }
                CashSheet.FILTER -> AccountFilterScreenComposable(onDismiss = dismiss, onApply = dismiss)
                CashSheet.SORT -> AccountSortingScreenComposable(dismiss, viewModel.selectedSortOption != CashAccountViewModel.SORT_NAME_AZ, logManager)
            }
        }
    }
}
