/*
 * Shows a modal sheet for picking one deposit account, or skips the sheet when the list has zero
 * or one entry. AccountSelectionBottomSheet decides which case applies. For two or more accounts
 * it holds the chosen account in one remembered state and passes that state to
 * AccountSelectionListContent. The list content filters the visible rows by a search query and
 * writes a tapped row into that shared state. Continue logs the chosen position and hands the
 * account back through onContinueClicked.
 */
package com.raltevo.android.vhbuildertools.bottomsheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.SecureFlagPolicy
import com.raltevo.android.vhbuildertools.deposit.Account as Account2
import com.raltevo.android.vhbuildertools.deposits.logAccountSelection
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.navigation.FusionBottomSheet
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.NavigationBarStyle
import com.raltevo.android.vhbuildertools.navigation.SecondaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.getColors
import com.gallazo.vanmo.deposits.R
import kotlinx.coroutines.launch

/**
 * When selectedAccountNumber is null or matches no account, the first account starts out selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSelectionBottomSheet(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    accounts: List<Account2>,
    selectedAccountNumber: String? = null,
    onDismiss: () -> Unit,
    onContinueClicked: (Account2) -> Unit,
) {
    val analytics = AnalyticsLocal.current
    val coroutineScope = rememberCoroutineScope()

    when {
        // The key never changes, so the block runs once while this branch stays composed, not on
        // every recomposition.
        accounts.isEmpty() -> LaunchedEffect(true) {
            // The exception is created but never thrown. It only carries the message and stack
            // trace into logError, and then the sheet is dismissed.
            IllegalArgumentException("accounts cannot be empty")
                .also { analytics.logError("Deposits_SelectAccount", it.message.toString(), it) }
                .also { onDismiss() }
        }

        // With one account there is nothing to choose. It logs 0 and continues with that account
        // straight away, without showing any sheet.
        accounts.size == 1 -> LaunchedEffect(true) {
            analytics.logAccountSelection(0)
            onContinueClicked(accounts.first())
        }

        else -> {

            // The remember has no keys, so the start value is computed only once and later changes
            // to accounts or selectedAccountNumber do not reset it. Example: for numbers "111" and
            // "222", "222" selects the second account, while "999" or null selects the first. If
            // numbers repeat, find takes the first match.
            val selectedAccount: MutableState<Account2> = remember {
                mutableStateOf(
                    accounts.find { it.number == selectedAccountNumber } ?: accounts.first()
                )
            }

            // Rows and the button build their test tags from this prefix, giving tags such as
            // "Deposits_SelectAccount_row0_accountname".
            CompositionLocalProvider(LocalTestTagPrefix provides "Deposits_SelectAccount_") {
                // Dismissing calls onDismiss first and then starts the suspending hide animation
                // in the remembered coroutine scope, because the callback itself cannot suspend.
                FusionBottomSheet(
                    screenName = "Deposits_SelectAccount",
                    title = "Select account",
                    sheetState = sheetState,
                    headerStyle = NavigationBarStyle.Standard,
                    onDismissAction = {
                        onDismiss()
                        coroutineScope.launch { sheetState.hide() }
                    },
                    properties = ModalBottomSheetProperties(
                        SecureFlagPolicy.Inherit,
                        true,
                        false
                    )
                ) {
                    // The same MutableState object is passed down, so a row tap in the list
                    // changes the selection held by the parent.
                    AccountSelectionListContent(
                        accounts = accounts,
                        selectedAccount = selectedAccount,
                        onContinueClicked = onContinueClicked
                    )
                }
            }
        }
    }
}

@Composable
private fun AccountSelectionListContent(
    accounts: List<Account2>,
    selectedAccount: MutableState<Account2>,
    onContinueClicked: (Account2) -> Unit,
) {
    val analytics = AnalyticsLocal.current
    val colors = LocalThemeManager.current.getThemeState().value.getColors()
    // This is also remembered without a key and starts as the full list. A new accounts list
    // passed in will not show until the query changes or is cleared.
    var filteredAccounts by remember { mutableStateOf(accounts) }
    var searchText by remember { mutableStateOf("") }

    // The query and filteredAccounts are always set together, both on typing and on clear, so the
    // rows stay consistent with the text shown.
    TextField(
        value = searchText,
        onValueChange = { query: String ->
            searchText = query
            filteredAccounts = accounts.filter {
                // Names match case-insensitively and numbers by a plain substring. Example: "sav"
                // matches the name "Savings", and "12" matches the number "0012345". An empty
                // query keeps every account, because contains("") is true.
                it.name.contains(query, ignoreCase = true) || it.number.contains(query)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("Deposits_SelectAccount_searchfield")
            .background(colors.background.subtle, RoundedCornerShape(50.dp)),
        placeholder = { Text(text = "Search") },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            IconButton(
                onClick = {
                    searchText = ""
                    filteredAccounts = accounts
                },
                modifier = Modifier.testTag("Deposits_SelectAccount_clearsearchbutton")
            ) {
                // Clearing resets the query and restores the full list directly, without running
                // the filter.
                Icon(Icons.Filled.Clear, contentDescription = null)
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        singleLine = true,
        shape = RoundedCornerShape(50.dp),
        colors = LocalThemeManager.current.getTextFieldColors()
    )

    Divider()

    // imePadding keeps the rows and the Continue button above the on-screen keyboard while
    // searching.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // index is the position within filteredAccounts, so the row numbers in test tags follow
        // the filtered order. isSelected compares accounts with ==.
        itemsIndexed(filteredAccounts, contentType = { _, _ -> "item_row" }) { index, account ->
            val isSelected = selectedAccount.value == account
            // Role.RadioButton gives the row radio semantics for accessibility. A tap only updates
            // the shared selection and does not continue.
            Row(
                modifier = Modifier
                    .selectable(
                        selected = isSelected,
                        role = Role.RadioButton,
                        onClick = { selectedAccount.value = account }
                    )
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column the remaining width, so the radio icon stays at
                // the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = account.name,
                        modifier = Modifier.testTag(LocalTestTagPrefix.current + "row" + index + "_accountname"),
                        style = TextStyle(
                            color = LocalThemeManager.current.getThemeState().value.getColors().text.primary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 22.sp
                        )
                    )
                    Text(
                        text = account.number,
                        modifier = Modifier.testTag(LocalTestTagPrefix.current + "row" + index + "_accountnumber"),
                        style = TextStyle(
                            color = LocalThemeManager.current.getThemeState().value.getColors().text.secondary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 22.sp
                        )
                    )
                }
                // The drawable and the content description switch together on isSelected, so what
                // is drawn and what is announced agree.
                Icon(
                    painter = painterResource(
                        if (isSelected) R.drawable.radio_button_selected
                        else R.drawable.radio_button
                    ),
                    contentDescription = if (isSelected) "selected" else "unselected",
                    modifier = Modifier.testTag(LocalTestTagPrefix.current + "row" + index + "_radiobutton"),
                    tint = Color.Gray
                )
            }
            Divider()
        }

        // The button is the last lazy item, so it scrolls with the rows rather than staying
        // pinned.
        item(contentType = "continue_button") {
            // The index comes from the full list, and the selection stays even when a filter hides
            // its row. Example: selecting the third account and then filtering down to one other
            // row still logs 3 and continues with that third account.
            SecondaryButton(
                label = "Continue",
                testTag = LocalTestTagPrefix.current + "continuebutton",
                onClick = {
                    // Reported position is 1-based within the full account list
                    analytics.logAccountSelection(accounts.indexOf(selectedAccount.value) + 1)
                    onContinueClicked(selectedAccount.value)
                },
                modifier = Modifier
                    .widthIn(max = 343.dp)
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        }
    }
}
