/*
 * Builds the cash account details screen in Compose: a header with the account name, number,
 * notices and available amount, then a scrolling list with a balance section and, for most account
 * types, a recent-transactions section. CashAccountDetailsComposable is the entry point. It gets
 * CashAccountViewModel from the navigation store owner and shows a spinner while the view model is
 * loading or has an API error. Otherwise shouldShowBalance decides whether to draw anything or
 * only pass the account number back to the view model. Every composable reads and writes shared
 * view-model state: collected flows, the non-FDIC flag, the balance-hidden and transaction-error
 * flags, and the amount-sheet flag. The Retry banners check TrackingServiceProvider's per-section,
 * per-account retry map, so Retry is offered only until a retry has been recorded for that
 * account.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.amount.BalanceItem
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider
import com.raltevo.android.vhbuildertools.analytics.trackRetryResult
import com.raltevo.android.vhbuildertools.common.AccountParamKeys
import com.raltevo.android.vhbuildertools.common.horizontalPadding
import com.raltevo.android.vhbuildertools.common.isTablet
import com.raltevo.android.vhbuildertools.common.verticalPadding
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.AppBottomSheet
import com.raltevo.android.vhbuildertools.navigation.BottomSheetHeader
import com.raltevo.android.vhbuildertools.navigation.LinkButton
import com.raltevo.android.vhbuildertools.navigation.ProgressSpinner
import com.raltevo.android.vhbuildertools.styles.amountColor
import com.raltevo.android.vhbuildertools.testtags.TestTagIds
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.widgets.ScrollToTopButton
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.cashAccounts.data.AccountTransactionHistory
import com.gallazo.vanmo.cashAccounts.data.Cash
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.Locale

/**
 * Draws the scrolling body below the summary header. The balance section is always the first list
 * item, and the transaction section is a second item unless the account type is "Reporting". A
 * scroll-to-top button is drawn over the list.
 */
@Composable
fun BalanceAndTransactionView(viewModel: CashAccountViewModel, cash: Cash, accountType: String?) {
    // Passed down only so the transaction section can log how many transactions it received.
    val logger = LocalLogManager.current
    val listState = rememberLazyListState()
    // Handed to markLoadingCoroutine together with listState when the scroll-to-top button is
    // pressed.
    val isScrollUp = remember { mutableStateOf(true) }
    // Scope tied to this composable's place in composition, so a scroll job launched from the
    // button is cancelled if the view leaves composition.
    val scrollScope = rememberCoroutineScope()
    // The scroll-to-top button is shown once the list has scrolled past its first item
    val showScrollToTop = remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    // Passed to ShowBalanceSection as its index argument, where it is compared with 3 and 5 to
    // choose between balance list, info banner and error banner.
    val accountTypeCode = viewModel.getAccountTypeCode()
    // These two screen paddings reach ShowTransactionSection as zerodp and fourteendp. They are
    // used only to pad the empty-state message.
    val screenHorizontalPadding = horizontalPadding()
    val screenVerticalPadding = verticalPadding()
    // Both histories start as empty lists until their flows emit. Until the first emission, the
    // transaction section shows the "no recent transactions" message, unless the transaction error
    // flag is set.
    val transactionHistory by viewModel.getTransactionHistory().collectAsState(initial = emptyList())
    val balanceHistory by viewModel.getBalanceHistory().collectAsState(initial = emptyList())
    // A missing currency code falls back to "USD". The value is appended after every transaction
    // amount, for example "12.50 USD".
    val mCurrencyCode = cash.availBalCurrencyCode ?: "USD"

    // Each section is one whole list item. firstVisibleItemIndex therefore becomes 1 only after
    // the entire balance section has scrolled off, and only then does the scroll-to-top button
    // appear.
    LazyColumn(state = listState) {
        item {
            ShowBalanceSection(accountTypeCode, accountType, viewModel, balanceHistory)
        }
        // The check uses the account type string the caller passes, which is cashState.acctType in
        // CashAccountDetailsComposable.
        if (accountType != "Reporting") {
            item {
                ShowTransactionSection(
                    transactionHistory,
                    mCurrencyCode,
                    screenHorizontalPadding,
                    screenVerticalPadding,
                    logger,
                    viewModel
                )
            }
        }
    }

    // This Column is emitted after the LazyColumn without a layout of its own. Its position comes
    // from the caller's Box, which stacks it over the top-start of the list.
    Column {
        // Shows or hides the button with the default enter and exit animations each time the
        // derived flag flips.
        AnimatedVisibility(visible = showScrollToTop.value) {
            // Pressing the button launches markLoadingCoroutine on the remembered scope, so the
            // composable itself never suspends.
            ScrollToTopButton(
                onClick = {
                    scrollScope.launch { markLoadingCoroutine(isScrollUp, listState) }
                },
                testTag = "summarybalance_cashaccounts"
            )
        }
    }
}

/**
 * Summary header for the account. Optional lines appear only when their fields are present. It is
 * followed by the available amount row and an info icon that opens an explanatory bottom sheet.
 */
@Composable
fun CashAccSummaryView(viewModel: CashAccountViewModel) {
    val cashState by viewModel.getCashState().collectAsState()
    // Colours are read from the current theme on every composition, so a theme change redraws the
    // header.
    val colors = LocalThemeManager.current.collectTheme().value.colors
    Column(
        modifier = Modifier
            .border(1.dp, colors.border.primary)
            .fillMaxWidth()
            .background(colors.base.white000)
            .padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        // The name line is skipped entirely when acctName is null, rather than drawn as an empty
        // string.
        if (cashState.acctName != null) {
            Text(
                text = cashState.acctName ?: "",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .testTag(TestTagIds.accountNameTag("summary_cashaccounts")),
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 20.sp
                )
            )
        }
        // The account number is drawn only when present. The !! in the semantics block relies on
        // this enclosing null check.
        if (cashState.acctNum != null) {
            Text(
                text = cashState.acctNum ?: "",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .testTag(TestTagIds.accountNumberTag("summary_cashaccounts"))
                    .semantics { contentDescription = cashState.acctNum!!.addSpacesBetweenChars() },
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 18.sp
                )
            )
        }
        // The check is against true, so a null nonFDIC value hides the notice just as false does.
        if (cashState.nonFDIC == true) {
            Text(
                text = "Non-FDIC Insured Account - No Bank Guarantee - May Lose Value.",
                modifier = Modifier.padding(top = 4.dp),
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 16.sp
                )
            )
        }

        // Like the line above, a null bus808 is treated as false and the same-day notice is
        // hidden.
        if (cashState.bus808 == true) {
            Text(
                text = "Balance may not reflect transactions completed today.",
                modifier = Modifier.padding(top = 4.dp),
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 16.sp
                )
            )
        }
        // A missing formatted balance becomes the literal text "null". AmountAndCurrencyRow treats
        // that text as unavailable and also sets the non-FDIC flag.
        val amount = cashState.availBalFmt ?: "null"
        val currency = cashState.availBalCurrencyCode ?: "USD"
        AmountAndCurrencyRow(amount, currency, viewModel)
        // The label and icon appear only for a real value. null, "" and the text "null" all hide
        // them, while "1,234.56" shows them.
        val isNullStr = cashState.availBalFmt.contentEquals("null") || cashState.availBalFmt.isNullOrEmpty()
        if (!isNullStr) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.background.secondary)
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This row is not drawn when the amount is unavailable. The bottom sheet can then
                // only open if the flag was already set.
                Text(
                    text = "Amount available",
                    modifier = Modifier.testTag(TestTagIds.amountAvailableLabelTag("summary_cashaccounts")),
                    style = TextStyle(
                        color = colors.text.primary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 16.sp
                    )
                )
                // Tapping the 16dp info icon sets the view model's sheet flag. The check further
                // down reads that flag and opens the sheet.
                Image(
                    painter = painterResource(R.drawable.info),
                    contentDescription = "Info",
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .width(16.dp)
                        .height(16.dp)
                        .clickable { viewModel.isAmountSheetVisible().value = true }
                        .testTag(TestTagIds.infoIconTag("summary_cashaccounts"))
                )
            }
        }

        // The sheet stays open while the flag is true. onDismiss clears the flag, and the content
        // receives the dismiss lambda that AppBottomSheet supplies.
        if (viewModel.isAmountSheetVisible().value) {
            AppBottomSheet(
                onDismiss = { viewModel.isAmountSheetVisible().value = false },
                content = { dismiss -> AmountAvailableBottomSheet(onDismiss = dismiss) }
            )
        }
    }
}

/**
 * Lists every balance item in the order given, then the intraday footer. An empty list still draws
 * the footer.
 */
@Composable
fun CashAccountBalanceSectionComposable(
    balanceHistoryItems: List<BalanceItem>,
    viewModel: CashAccountViewModel
) {
    Box(modifier = Modifier.fillMaxSize()) {
        Column {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The index is used only to build each row's test tags.
                balanceHistoryItems.forEachIndexed { index, balanceHistoryItem ->
                    RenderBalanceItem(
                        index = index,
                        balanceItem = balanceHistoryItem,
                        viewModel = viewModel
                    )
                }
            }
            // The footer row uses the same secondary background as the balance rows, so the
            // section reads as one block.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(LocalThemeManager.current.collectTheme().value.colors.background.secondary)
            ) {
                FooterText()
            }
        }
    }
}

/**
 * Entry point of the screen. It chooses between the spinner, a state-only update, and the full
 * summary plus list, and reports retry outcomes for the account-details section.
 */
@Composable
fun CashAccountDetailsComposable() {
    // The view model is scoped to LocalNavViewModelStoreOwner, so every composable that asks that
    // same owner gets this same instance and its state.
    val mViewModel: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
    val cashState by mViewModel.getCashState().collectAsState()
    val AccountType = cashState.acctType
    val amount = cashState.availBalFmt
    // toString turns a null amount into the text "null". Both a missing amount and a literal
    // "null" then satisfy the check below.
    val formattedAmount = amount.toString()

    // The flag is written while composing. shouldShowBalance reads it in this same pass and
    // whenever the screen composes again.
    if (formattedAmount == "null") {
        mViewModel.getNonFdicFlag().value = true
    }

    val logger = LocalLogManager.current
    val isLoading by mViewModel.isLoading().collectAsState()
    val hasError by mViewModel.hasApiError().collectAsState()

    // The error case also shows the spinner. The header and list are therefore never drawn while
    // hasApiError is true.
    if (isLoading || hasError) {
        ProgressSpinner()
    } else {
        // When shouldShowBalance returns true, this branch draws no UI. It only reports a retry
        // outcome and hands the account number to the view model.
        if (shouldShowBalance(mViewModel, AccountType)) {
            // retryStatus is keyed first by section and then by account number. A missing section
            // map or account entry counts as not retried.
            val retryStatus = TrackingServiceProvider.getInstance().retryStatus[Section.ACCOUNT_DETAILS]
            if (retryStatus?.get(cashState.acctNum) == true) {
                // In this branch, a recorded retry is reported with false as the last argument.
                // The other branch reports true.
                trackRetryResult(logger, AccountParamKeys.retryAction, AccountParamKeys.accountDetailsPage, false)
            }
            val accountNumber = cashState.acctNum
            // A null account number is sent as an empty string, together with the account type.
            mViewModel.updateAcctNum(accountNumber ?: "", cashState.acctType)
        } else {
            val retryStatus = TrackingServiceProvider.getInstance().retryStatus[Section.ACCOUNT_DETAILS]
            if (retryStatus?.get(cashState.acctNum) == true) {
                trackRetryResult(logger, AccountParamKeys.retryAction, AccountParamKeys.accountDetailsPage, true)
            }
            // The header comes first. The fill-size Box then holds the list and its overlaid
            // scroll-to-top button.
            CashAccSummaryView(mViewModel)
            Box(modifier = Modifier.fillMaxSize()) {
                BalanceAndTransactionView(mViewModel, cashState, AccountType)
            }
        }
    }
}

/**
 * Recent-transactions block: a heading, then a shadowed card with one entry per transaction and
 * dividers between the entries.
 */
@Composable
fun CashAccountTransactionSectionComposable(
    transactionHistory: List<AccountTransactionHistory>,
    mCurrencyCode: String
) {
    val colors = LocalThemeManager.current.collectTheme().value.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Recent transactions",
            modifier = Modifier
                .testTag(TestTagIds.sectionTitleTag("summaryrecenttransactions_cashaccounts"))
                .padding(bottom = 13.dp),
            style = TextStyle(
                color = colors.text.heading,
                fontSize = 15.sp,
                fontWeight = FontWeight(400),
                lineHeight = 21.sp
            )
        )
        Card(
            modifier = Modifier
                .shadow(4.dp)
                .border(1.dp, colors.border.primary, RoundedCornerShape(11.dp)),
            colors = CardDefaults.cardColors(containerColor = colors.background.secondary)
        ) {
            // Each transaction is a white rounded column with date and amount on one row and the
            // description below. The index feeds every test tag.
            transactionHistory.forEachIndexed { index, transactionHistoryItem ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.base.white000, RoundedCornerShape(10.dp)),
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(
                        modifier = Modifier
                            .testTag(TestTagIds.transactionItemTag("summaryrecenttransactions_cashaccounts", index))
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = transactionHistoryItem.dateFmt ?: "",
                                modifier = Modifier.testTag(
                                    TestTagIds.transactionDateTag("summaryrecenttransactions_cashaccounts", index)
                                ),
                                style = TextStyle(
                                    color = colors.text.secondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 16.sp
                                )
                            )
                            // A missing formatted amount shows as "0". The currency code is always
                            // appended, so "-25.00" with "USD" reads "-25.00 USD".
                            Text(
                                text = "${transactionHistoryItem.amtFmt ?: "0"} $mCurrencyCode",
                                modifier = Modifier.testTag(
                                    TestTagIds.transactionAmountTag("summaryrecenttransactions_cashaccounts", index)
                                ),
                                style = TextStyle(
                                    color = if ((transactionHistoryItem.amt ?: 0.0) < 0.0) {
                                        colors.text.negative
                                    } else {
                                        colors.text.primary
                                    },
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(400),
                                    textAlign = TextAlign.End,
                                    lineHeight = 20.sp
                                )
                            )
                        }
                        // The description is limited to 203dp and two lines, so long descriptions
                        // wrap once and are then cut off.
                        Text(
                            text = transactionHistoryItem.desc ?: "",
                            modifier = Modifier
                                .testTag(
                                    TestTagIds.transactionDescriptionTag("summaryrecenttransactions_cashaccounts", index)
                                )
                                .width(203.dp),
                            maxLines = 2,
                            style = TextStyle(
                                color = colors.text.primary,
                                fontSize = 13.sp,
                                fontWeight = FontWeight(600),
                                lineHeight = 18.sp
                            )
                        )
                    }
                }
                // Dividers go only between entries. Three transactions get dividers after index 0
                // and index 1, and none after the last.
                if (index < transactionHistory.size - 1) {
                    Divider()
                }
            }
        }
    }
}

/**
 * Fixed intraday note drawn under the balance list, with tablet-aware horizontal padding.
 */
@Composable
fun FooterText() {
    val colors = LocalThemeManager.current.collectTheme().value.colors
    Text(
        text = "Note: Intraday information subject to change.",
        modifier = Modifier
            .padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 20.dp)
            .testTag(TestTagIds.footerTag("summarybalance_cashaccounts")),
        style = TextStyle(
            color = colors.text.primary,
            fontSize = 13.sp,
            fontWeight = FontWeight(400),
            lineHeight = 18.sp
        )
    )
}

/**
 * One balance row: the label on the left and the amount on the right. Colour and text depend on
 * two unavailability checks, the view model's check of the amount and the item's own flag.
 */
@Composable
fun RenderBalanceItem(index: Int, balanceItem: BalanceItem, viewModel: CashAccountViewModel) {
    // The amount is formatted as US currency and the "$" is stripped, so the item's currency text
    // can follow. For example, 1234.5 becomes "$1,234.50" and then "1,234.50 USD".
    val cashFormat = NumberFormat.getCurrencyInstance(Locale.US)
    cashFormat.minimumFractionDigits = 2
    // This view-model check picks between the two branches below. The item's own
    // isAmountNullOrUnavailable flag is consulted only in the first branch.
    val isUnavailable = viewModel.isAmountNullOrUnavailable(balanceItem.amount)
    val colors = LocalThemeManager.current.collectTheme().value.colors

    // mergeDescendants makes the whole row a single accessibility node, described as "Balance List
    // Item".
    Row(
        modifier = Modifier
            .testTag(TestTagIds.balanceItemTag("summary_cashaccounts", index))
            .fillMaxWidth()
            .background(colors.background.secondary)
            .padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 16.dp)
            .semantics(mergeDescendants = true) { contentDescription = "Balance List Item" },
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.Top
    ) {
        // The label takes 0.45 of the weighted width. Only the first branch gives the amount a
        // matching 0.5 weight.
        Column(modifier = Modifier.weight(0.45f)) {
            Text(
                text = balanceItem.balanceMsg,
                modifier = Modifier.testTag(TestTagIds.balanceLabelTag("summary_cashaccounts", index)),
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 18.sp
                )
            )
        }
        // When the view model reports the amount as available, the item's own flag can still
        // replace it with "Unavailable".
        if (!isUnavailable) {
            val balanceText = if (balanceItem.isAmountNullOrUnavailable) {
                "Unavailable"
            } else {
                val format = cashFormat.format(balanceItem.amount)
                "${format.replace("$", "")} ${balanceItem.currencyText}"
            }
            Text(
                text = balanceText,
                modifier = Modifier
                    .weight(0.5f)
                    .align(Alignment.Top)
                    .testTag(TestTagIds.balanceAmountTag("summary_cashaccounts", index)),
                style = TextStyle(
                    color = colors.text.primary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.End,
                    lineHeight = 20.sp
                )
            )
        } else {
            // When the view model reports the amount as unavailable, the amount is still
            // formatted, but it is drawn in the negative colour.
            val format = cashFormat.format(balanceItem.amount)
            Text(
                text = "${format.replace("$", "")} ${balanceItem.currencyText}",
                modifier = Modifier
                    .align(Alignment.Top)
                    .testTag(TestTagIds.balanceAmountTag("summary_cashaccounts", index)),
                style = TextStyle(
                    color = colors.text.negative,
                    fontSize = 15.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.End,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

/**
 * Error banner for the balance section. The Retry action is offered only until the BALANCE section
 * has a recorded retry for this account number.
 */
@Composable
fun ShowBalanceAPIError(viewModel: CashAccountViewModel) {
    val cashState by viewModel.getCashState().collectAsState()
    val acctNum = cashState.acctNum
    // Read so that a retry, which resets the code before it reloads, draws the banner anew.
    viewModel.getAccountTypeCode()
    val retryStatus = TrackingServiceProvider.getInstance().retryStatus[Section.BALANCE]
    // A null section map, a missing account entry or false all leave Retry visible. A recorded
    // true hides it.
    val isRetried = retryStatus?.get(acctNum) == true
    // The retry job runs on a scope tied to this banner's place in composition.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 12.dp)
    ) {
        AlertBanner(
            type = AlertType.ERROR,
            message = stringResource(R.string.cash_balance_detail_error),
            showCloseIcon = false,
            testTag = TestTagIds.alertTag("summarybalance_cashaccounts"),
            showIcon = true,
            actionText = if (!isRetried) "Retry" else null,
            onActionClick = { retryBalanceFetch(coroutineScope, viewModel, acctNum) }
        )
    }
}

/**
 * Starts markBalanceViewedCoroutine for the account, substituting an empty string when the account
 * number is null.
 */
private fun retryBalanceFetch(scope: CoroutineScope, mViewModel: CashAccountViewModel, acctNum: String?) {
    scope.launch {
        markBalanceViewedCoroutine(mViewModel, acctNum.orEmpty())
    }
}

/**
 * Shows the same message resource as the balance error banner, but as an INFO banner with no
 * action. It is used for reporting accounts with type code 3.
 */
@Composable
fun ShowBalanceNotAvailableInfo() {
    Column(
        modifier = Modifier.padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 12.dp)
    ) {
        AlertBanner(
            type = AlertType.INFO,
            message = stringResource(R.string.cash_balance_detail_error),
            showCloseIcon = false,
            testTag = TestTagIds.alertTag("summarybalance_cashaccounts"),
            showIcon = true
        )
    }
}

/**
 * index holds the account type code. Code 3 with "Reporting" gives the info banner. Otherwise the
 * list is drawn only when the balance is not hidden and the pair is neither (3, "Cash") nor (5,
 * "Cash & Reporting"). For example, (3, "Cash") always shows the error banner, while (5, "Cash")
 * shows the list if the balance is not hidden.
 */
@Composable
internal fun ShowBalanceSection(
    index: Int,
    AccountTypeName: String?,
    mViewModel: CashAccountViewModel,
    balanceHistoryItems: List<BalanceItem>
) {
    if (index == 3 && AccountTypeName == "Reporting") {
        ShowBalanceNotAvailableInfo()
    } else if (!mViewModel.isBalanceHidden().value && !(index == 3 && AccountTypeName == "Cash") && !(index == 5 && AccountTypeName == "Cash & Reporting")) {
        CashAccountBalanceSectionComposable(balanceHistoryItems = balanceHistoryItems, viewModel = mViewModel)
    } else {
        ShowBalanceAPIError(mViewModel)
    }
}

/**
 * Thin wrapper that passes only the message, tag and type to AlertBanner. Here it is used for the
 * empty transactions message.
 */
@Composable
fun ShowErrorMessage(info: String, infoTestTag: String, messageType: AlertType) {
    AlertBanner(type = messageType, message = info, showCloseIcon = false, testTag = infoTestTag)
}

/**
 * AccountType actually receives the currency code and is passed on as mCurrencyCode. zerodp and
 * fourteendp receive the screen's horizontal and vertical padding.
 */
@Composable
internal fun ShowTransactionSection(
    transactionHistory: List<AccountTransactionHistory>,
    AccountType: String,
    zerodp: Dp,
    fourteendp: Dp,
    logger: LogManager,
    mViewModel: CashAccountViewModel
) {
    val cashState by mViewModel.getCashState().collectAsState()
    val acctNum = cashState.acctNum
    val coroutineScope = rememberCoroutineScope()
    // Retries here are tracked under the RECENT_TRANSACTION section, separately from the balance
    // section's retries.
    val retryStatus = TrackingServiceProvider.getInstance().retryStatus[Section.RECENT_TRANSACTION]
    val isRetried = retryStatus?.get(acctNum) == true
    // The error flag takes priority, so the error banner replaces the list even when transactions
    // are present.
    if (mViewModel.isTransactionErrorState().value) {
        // Inside the tablet branch, takeIf always yields 50.dp, giving 50/12 padding. Phones get
        // 16.dp horizontally with no vertical padding.
        val errorModifier = if (isTablet()) {
            Modifier.padding(horizontal = 50.dp.takeIf { isTablet() } ?: 16.dp, vertical = 12.dp)
        } else {
            Modifier.padding(horizontal = 16.dp)
        }
        Column(modifier = errorModifier) {
            AlertBanner(
                type = AlertType.ERROR,
                message = stringResource(R.string.cc_recent_transaction_vanmo_message),
                showCloseIcon = false,
                testTag = "cashaccountsummary_recentTransaction_errormessage",
                showIcon = true,
                actionText = if (!isRetried) "Retry" else null,
                onActionClick = { retryTransactionFetch(coroutineScope, mViewModel, acctNum) }
            )
        }
    } else if (transactionHistory.isNotEmpty()) {
        // Logs only the count of transactions, never their contents.
        logger.logDebug("TAG", " : Number of recent transactions : ${transactionHistory.size}")
        CashAccountTransactionSectionComposable(transactionHistory = transactionHistory, mCurrencyCode = AccountType)
        // The "view all" link is shown only when at least one transaction is listed, and it
        // forwards taps to the view model.
        LinkButton(
            text = stringResource(R.string.view_all_transaction),
            testTag = TestTagIds.viewAllTag("summaryrecenttransactions_cashaccounts"),
            modifier = Modifier.padding(horizontal = 50.dp.takeIf { isTablet() } ?: 0.dp),
            onClick = mViewModel::onViewAllClicked
        )
    } else {
        // The two-Dp overload of padding means zerodp is the horizontal padding and fourteendp is
        // the vertical padding.
        Box(modifier = Modifier.padding(zerodp, fourteendp)) {
            Column(modifier = Modifier.padding(horizontal = if (isTablet()) 16.dp else 0.dp)) {
                ShowErrorMessage(
                    "There are no recent transactions to display.",
                    TestTagIds.emptyStateTag("summaryrecenttransactions_cashaccounts"),
                    AlertType.INFO
                )
            }
        }
    }
}

/**
 * Starts markRecentTransactionViewedCoroutine for the account, substituting an empty string when
 * the account number is null.
 */
private fun retryTransactionFetch(scope: CoroutineScope, mViewModel: CashAccountViewModel, acctNum: String?) {
    scope.launch {
        markRecentTransactionViewedCoroutine(mViewModel, acctNum.orEmpty())
    }
}

/**
 * Returns true only when the non-FDIC flag is set and one of the listed cases matches. A true
 * result makes CashAccountDetailsComposable skip drawing. For example, flag set with "Reporting"
 * and code 3 gives true. With the flag unset, the result is always false.
 */
fun shouldShowBalance(viewModel: CashAccountViewModel, accountType: String?): Boolean {
    val accountTypeCode = viewModel.getAccountTypeCode()
    if (viewModel.getNonFdicFlag().value) {
        if (accountType == "Reporting" && accountTypeCode == 3) {
            return true
        }
        // Once the flag is set, a transaction error together with a hidden balance is enough,
        // whatever the account type.
        if (viewModel.isTransactionErrorState().value && viewModel.isBalanceHidden().value) return true
        if (viewModel.isTransactionErrorState().value && accountType == "Cash" && accountTypeCode == 3) return true
        if (viewModel.isTransactionErrorState().value && accountType == "Cash & Reporting" && accountTypeCode == 5) return true
    }
    return false
}

/**
 * Draws the large balance followed by its currency. A missing amount is shown as "Unavailable"
 * instead, and the non-FDIC flag is set.
 */
@Composable
fun AmountAndCurrencyRow(amount: String, currency: String, viewModel: CashAccountViewModel) {
    // Catches both the literal "null" produced by the caller's fallback and an empty string.
    val isNull = amount == "null" || amount.isEmpty()
    if (isNull) {
        // This flag write during composition is what shouldShowBalance and later compositions of
        // CashAccountDetailsComposable read.
        viewModel.getNonFdicFlag().value = true
    }
    val colors = LocalThemeManager.current.collectTheme().value.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background.secondary)
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The unavailable state shows only small negative-coloured text, and no currency is drawn.
        if (isNull) {
            Text(
                text = "Unavailable",
                modifier = Modifier.testTag(TestTagIds.amountTag("summary_cashaccounts")),
                style = TextStyle(
                    color = colors.text.negative,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 16.sp
                )
            )
        } else {
            // An amount without a minus sign uses the primary colour. An amount containing '-'
            // takes its colour from amountColor.
            if (!amount.contains('-')) {
                Text(
                    text = amount,
                    modifier = Modifier.testTag(TestTagIds.amountTag("summary_cashaccounts")),
                    style = TextStyle(
                        color = colors.text.primary,
                        fontSize = 34.sp,
                        fontWeight = FontWeight(300),
                        lineHeight = 41.sp
                    )
                )
            } else {
                Text(
                    text = amount,
                    modifier = Modifier.testTag(TestTagIds.amountTag("summary_cashaccounts")),
                    style = TextStyle(
                        color = amountColor(amount),
                        fontSize = 34.sp,
                        fontWeight = FontWeight(300),
                        lineHeight = 41.sp
                    )
                )
            }
            // The currency colour always comes from amountColor, even when the amount beside it
            // uses the primary colour.
            Text(
                text = currency,
                modifier = Modifier
                    .padding(start = 5.dp, top = 4.dp)
                    .testTag(TestTagIds.currencyTag("summary_cashaccounts")),
                style = TextStyle(
                    color = amountColor(amount),
                    fontSize = 28.sp,
                    fontWeight = FontWeight(300),
                    lineHeight = 41.sp
                )
            )
        }
    }
}

/**
 * Content for the amount-available bottom sheet: a header whose close action calls onDismiss, then
 * the fixed explanatory text.
 */
@Composable
fun AmountAvailableBottomSheet(onDismiss: () -> Unit) {
    BottomSheetHeader(title = "Amount available", onDismiss = onDismiss)
    Text(
        text = "Balances are adjusted to reflect deposits, withdrawals, and any holds under bank's funds availability policy.",
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 64.dp),
        fontSize = 16.sp
    )
}
