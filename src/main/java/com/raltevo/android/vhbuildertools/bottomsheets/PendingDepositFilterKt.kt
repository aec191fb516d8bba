/*
 * Shows a bottom sheet for filtering pending deposits by status, with one checkbox row for each
 * status group that has at least one deposit. PendingDepositFilterBottomSheet places
 * PendingDepositFilter inside FusionBottomSheet. PendingDepositFilter counts deposits by status,
 * edits a local copy of the filters, and passes that copy to the caller only when Apply is
 * pressed. Test tags are built by nesting LocalTestTagPrefix providers, and CheckboxRow reads the
 * prefix in effect where it is called.
 */
package com.raltevo.android.vhbuildertools.bottomsheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.navigation.BottomSheetStyle
import com.raltevo.android.vhbuildertools.navigation.FusionBottomSheet
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.secondaryButton
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.Deposit.DepositStatus

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun PendingDepositFilterBottomSheet(
    pendingDeposits: List<Deposit>,
    filters: DepositFilters,
    onDismiss: () -> Unit,
    onApply: (DepositFilters) -> Unit,
) {
    // Every tag below starts with this prefix. For example, the heading's tag is
    // "Deposits_PendingDepositFilter_status", and the Ready row's checkbox tag is
    // "Deposits_PendingDepositFilter_readyradiobutton".
    CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_PendingDepositFilter_") {
        val FusionSheetContent: @Composable ColumnScope.() -> Unit = {
            PendingDepositFilter(
                pendingDeposits = pendingDeposits,
                filters = filters,
                onApplyFilters = onApply
            )
        }

        FusionBottomSheet(
            screenName = "Deposits_PendingDepositFilter",
            title = "Filter by",
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            headerStyle = BottomSheetStyle.Standard,
            onDismissAction = onDismiss,
            content = FusionSheetContent
        )
    }
}

@Suppress("NestedBlockDepth")
@Composable
fun PendingDepositFilter(
    pendingDeposits: List<Deposit>,
    filters: DepositFilters,
    onApplyFilters: (DepositFilters) -> Unit = {},
) {
    // These remember calls have no keys, so each count is taken from the list given when this
    // composable first enters composition. A different list passed in a later recomposition does
    // not change the counts.
    val awaitingApprovalCount =
        remember { pendingDeposits.count { it.status == DepositStatus.APPROVAL } }
    // Both exception statuses are counted in one group. For example, 2 EXCEPTION and 1
    // MICR_EXCEPTION deposits give "Exception (3)", and one checkbox controls showExceptions for
    // both.
    val exceptionCount = remember {
        pendingDeposits.count {
            it.status == DepositStatus.EXCEPTION || it.status == DepositStatus.MICR_EXCEPTION
        }
    }
    val readyCount = remember { pendingDeposits.count { it.status == DepositStatus.READY } }
    val rejectedCount = remember { pendingDeposits.count { it.status == DepositStatus.REJECTED } }

    // Holds the selection being edited. onApplyFilters sees it only when Apply is pressed. A
    // status with no deposits is forced off, because its row is hidden and can't be toggled. For
    // example, showReadyForSigning = true with readyCount = 0 starts as false.
    val checkedState = remember {
        mutableStateOf(
            filters.copy(
                showInProgress = filters.showInProgress && awaitingApprovalCount > 0,
                showExceptions = filters.showExceptions && exceptionCount > 0,
                showReadyForSigning = filters.showReadyForSigning && readyCount > 0,
                showHistory = filters.showHistory && rejectedCount > 0
            )
        )
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        // Status Section
        Text(
            text = "Status",
            fontSize = 24.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "status")
                .padding(16.dp)
        )

        // Each row is drawn only when its count is above zero, and a Divider follows it. The rows
        // appear in the order Exception, Ready, Awaiting approval, Rejected.
        if (exceptionCount > 0) {
            // Adds "exception" to the current prefix, so CheckboxRow's tags become "…_exception"
            // and "…_exceptionradiobutton".
            CompositionLocalProvider(LocalTestTagPrefix provides (LocalTestTagPrefix.current + "exception")) {
                // Copies the whole DepositFilters and changes only showExceptions, so the other
                // selections are kept.
                CheckboxRow(
                    label = "Exception ($exceptionCount)",
                    onCheckedChange = {
                        checkedState.value = checkedState.value.copy(
                            showExceptions = it
                        )
                    },
                    checked = checkedState.value.showExceptions
                )
            }
            Divider()
        }

        if (readyCount > 0) {
            CompositionLocalProvider(LocalTestTagPrefix provides (LocalTestTagPrefix.current + "ready")) {
                CheckboxRow(
                    label = "Ready ($readyCount)",
                    onCheckedChange = {
                        checkedState.value = checkedState.value.copy(showReadyForSigning = it)
                    },
                    checked = checkedState.value.showReadyForSigning
                )
            }
            Divider()
        }

        // APPROVAL deposits are controlled by the showInProgress flag.
        if (awaitingApprovalCount > 0) {
            CompositionLocalProvider(LocalTestTagPrefix provides (LocalTestTagPrefix.current + "awaitingapproval")) {
                CheckboxRow(
                    label = "Awaiting approval ($awaitingApprovalCount)",
                    onCheckedChange = {
                        checkedState.value = checkedState.value.copy(
                            showInProgress = it
                        )
                    },
                    checked = checkedState.value.showInProgress
                )
            }
            Divider()
        }

        // REJECTED deposits are controlled by the showHistory flag.
        if (rejectedCount > 0) {
            CompositionLocalProvider(LocalTestTagPrefix provides (LocalTestTagPrefix.current + "rejected")) {
                CheckboxRow(
                    label = "Rejected ($rejectedCount)",
                    onCheckedChange = {
                        checkedState.value = checkedState.value.copy(
                            showHistory = it
                        )
                    },
                    checked = checkedState.value.showHistory
                )
            }
            Divider()
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
        ) {
            secondaryButton(
                text = "Reset",
                identifier = LocalTestTagPrefix.current + "resetallbutton",
                modifier = Modifier.weight(1f)
            ) {
                // Reset changes only the local selection; nothing reaches onApplyFilters until
                // Apply is pressed. All four flags become true, including flags for statuses whose
                // rows are hidden. For example, with readyCount = 0, pressing Reset then Apply
                // sends showReadyForSigning = true.
                checkedState.value = DepositFilters(
                    showInProgress = true,
                    showExceptions = true,
                    showReadyForSigning = true,
                    showHistory = true
                )
            }
            // Both buttons have weight 1f, so they share the row's width equally on either side of
            // this 16dp gap.
            Spacer(Modifier.width(16.dp))
            // Sends the selection as it stands right now, including edits and Reset.
            primaryButton(
                text = "Apply",
                identifier = LocalTestTagPrefix.current + "applybutton",
                modifier = Modifier.weight(1f)
            ) { onApplyFilters(checkedState.value) }
        }
    }
}

/**
 * The whole row toggles as a single checkbox. Clicking the row calls onCheckedChange with the
 * opposite of checked, and so does clicking the Checkbox itself, so the callback gets the same
 * value either way.
 */
@Composable
private fun CheckboxRow(
    label: String,
    onCheckedChange: (Boolean) -> Unit,
    checked: Boolean,
) {
    // semantics(true) merges the label into the row's node, and the Checkbox clears its own
    // semantics. As a result, accessibility services see one checkbox whose label is the row text.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .toggleable(
                value = checked,
                onValueChange = onCheckedChange,
                enabled = true,
                role = Role.Checkbox
            )
            .semantics(true) {}
    ) {
        Text(
            text = label,
            fontSize = 17.sp,
            fontWeight = if (checked) FontWeight.Medium else FontWeight.Normal,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current)
                .padding(16.dp)
                .weight(1f)
        )
        // The Checkbox has a test tag of its own, but clearAndSetSemantics leaves it no semantics
        // of its own. Accessibility only reaches it through the row.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = true,
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "radiobutton")
                .clearAndSetSemantics {}
        )
    }
}
