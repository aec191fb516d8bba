/*
 * Renders the home-screen cash accounts card from CashAccountViewModel state flows: a spinner
 * while loading, an error message with an optional retry action, or a header followed by up to
 * three account rows that a view-more control can expand. Analytics and debug logs go through the
 * AnalyticsLocal logger on load, header clicks, row clicks and view-more clicks. A retry started
 * from the error message sets a flag that clears the search once a non-empty list is back. The
 * file also has plain string helpers that space out characters and highlight the first
 * case-insensitive search match, one of them skipping commas in the text.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.logging2.AnalyticsLocal
import com.raltevo.android.vhbuildertools.navigation.RefreshCoordinator
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates
import com.raltevo.android.vhbuildertools.navigation.WfProgressSpinner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.pagenames.AccountStrings
import com.raltevo.android.vhbuildertools.pagenames.FilterStrings
import com.raltevo.android.vhbuildertools.sectionstate.TrackingServiceProvider
import com.raltevo.android.vhbuildertools.sectionstate.Section
import com.raltevo.android.vhbuildertools.sectionstate.accountsView
import com.raltevo.android.vhbuildertools.sectionstate.trackSearchSheet
import com.raltevo.android.vhbuildertools.vanmomessage.AccountCategory
import com.raltevo.android.vhbuildertools.vanmomessage.VanMoMessageView
import com.raltevo.android.vhbuildertools.vanmomessage.accountItem
import com.raltevo.android.vhbuildertools.vanmomessage.accountViewMore
import com.raltevo.android.vhbuildertools.vanmomessage.accountsCard
import com.raltevo.android.vhbuildertools.vanmomessage.accountsHeader
import com.raltevo.android.vhbuildertools.accounts.AccountTypeFilter
import com.gallazo.vanmo.accounts.R
import com.gallazo.vanmo.cashAccounts.data.Cash

@Composable
fun CashAccountsComposable() {
    // checkNotNull throws IllegalStateException with this message when no owner is provided, and
    // hiltViewModel scopes the view model to that owner.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val cashAccountViewModel: CashAccountViewModel = hiltViewModel(owner)
    val cashAccounts by cashAccountViewModel.cashAccounts.collectAsState()
    val otherCashAccounts by cashAccountViewModel.otherCashAccounts.collectAsState()
    val refreshManager: RefreshCoordinator =
        ScreenTemplates.refreshManagerLocal.current
    // The refresh handler is registered while this is in composition and removed when it leaves.
    DisposableEffect(refreshManager) {
        // The lambda is held in one val so that onDispose passes removeRefreshHandler the very
        // object that was added.
        val refreshHandler: suspend () -> Unit = { cashAccountViewModel.refreshCashAccounts() }
        refreshManager.addRefreshHandler(refreshHandler)
        onDispose { refreshManager.removeRefreshHandler(refreshHandler) }
    }
    // With initial = true, the first composition shows the spinner until the flow supplies a
    // value.
    val isLoading by cashAccountViewModel.isLoading.collectAsState(initial = true)
    // Kept as the state object rather than delegated because accountViewMore receives it as
    // expanded; its value decides how many rows take keeps below.
    val showAll = remember { mutableStateOf(value = false) }
    // Set only by the error message's retry action and cleared once a non-empty list arrives, so
    // clearSearch runs once for each retry.
    var showAllSaved by remember { mutableStateOf(value = false) }
    val lastUpdated = cashAccountViewModel.lastUpdated.collectAsState()
    val logTimeStamp = lastUpdated
    val isError by cashAccountViewModel.isError.collectAsState()
    val logger = AnalyticsLocal.current

    // This runs on every recomposition, not once per screen visit.
    logger.logDebug("CashAccountScreen",
        "CashAccountScreen : LastUpdatedTimeStamp : " + logTimeStamp
    )

    // Loading wins over everything else; only after loading ends does isError choose between the
    // error card and the list.
    if (isLoading) {
        WfProgressSpinner()
    } else {
        Column {
            accountsCard {
                if (isError) {
                    // With a Unit key, the block runs once each time the error branch enters
                    // composition, not on each recomposition within it.
                    LaunchedEffect(Unit) {
                        cashAccountViewModel.logScreen(logger, "CashAccountScreen")
                        logger.accountsView(
                            isScreenLoad = false,
                            pageName = FilterStrings.cashLabel()
                        )
                    }
                    // In the error state the header always reports a count of 0.
                    accountsHeader(
                        icon = R.drawable.icon_cash_accounts,
                        title = "Cash accounts",
                        count = 0,
                        onClick = {
                            logger.accountsView(
                                pageName = FilterStrings.cashLabel(),
                                isCashHeader = true
                            )
                            cashAccountViewModel.openCashAccounts()
                        },
                        type = AccountCategory.CASH,
                        tag = "home_cashaccounts"
                    )
                    var errorToDetailText: AnnotatedString.Builder =
                        AnnotatedString.Builder()
                    errorToDetailText.append(text = "We can't access account details right now. Please try again later.")
                    // The button label is "Try again" only while the HOME entry of the tracking
                    // map is true; the retry action below sets it to false.
                    val tryAgainStringLabel =
                        if (TrackingServiceProvider.getTrackingService().trackingService[Section.HOME] == true)
                            "Try again" else ""
                    VanMoMessageView.showVanMoMessage(
                        AlertType.ERROR,
                        errorToDetailText.toAnnotatedString(),
                        "cashaccountsummary_errormessage",
                        tryAgainStringLabel,
                        {
                            // The flag is set before retry so that the list branch knows the data
                            // came from a retry and clears the search.
                            showAllSaved = true
                            cashAccountViewModel.retry()
                            TrackingServiceProvider.getTrackingService().trackingService[Section.HOME] =
                                false
                        },
                        cta1_track_param = "cashaccountsummary_errormessage_cta_tryAgain"
                    )
                } else {
                    LaunchedEffect(Unit) {
                        logger.accountsView(
                            isScreenLoad = true,
                            pageName = FilterStrings.cashLabel()
                        )
                    }
                    // An empty list is treated as absent: with no accounts there is no header and
                    // no rows, and view more is hidden because the size is not above 3.
                    val displayList: List<Cash>? =
                        cashAccounts.ifEmpty { null }
                    val size = displayList
                    if (size != null) {
                        // A retry was requested: clear the search once the list is back
                        if (showAllSaved == true) {
                            showAllSaved = false
                            cashAccountViewModel.clearSearch()
                        }
                        cashAccountViewModel.setCashList(cashAccounts)
                    }
                    var list: List<Cash>? = null
                    if (size != null) {
                        // The header count comes from otherCashAccounts, while the rows and the
                        // view-more check use cashAccounts.
                        accountsHeader(
                            icon = R.drawable.icon_cash_accounts,
                            title = "Cash accounts",
                            count = otherCashAccounts.size,
                            onClick = {
                                logger.accountsView(
                                    pageName = FilterStrings.cashLabel(),
                                    isCashHeader = true
                                )
                                cashAccountViewModel.openCashAccounts()
                            },
                            type = AccountCategory.CASH,
                            tag = "home_cashaccounts"
                        )
                    }
                    list = if (size != null) {
                        // For example, with 5 accounts the collapsed card keeps 3 and the expanded
                        // one keeps 5; with 2 accounts take(3) simply returns both.
                        size.take(n = if (showAll.value) cashAccounts.size else 3)
                    } else {
                        null
                    }
                    list?.forEachIndexed { index, item ->
                        val availableString = stringResource(R.string.amount_available)
                        accountItem(
                            item = item,
                            tag = "Cash",
                            count = cashAccounts.size,
                            index = index,
                            onClick = { cash, i ->
                                cashAccountViewModel.selectCash(cash)
                                logger.logDebug("CashAccountScreen",
                                    "CashAccountScreen : Cash row item selected on home : " + (i + 1) + " and account type is : " + cash.acctType
                                )
                                val isSearchByKeyValue = cashAccountViewModel.isSearchMode()
                                if (isSearchByKeyValue) {
                                    // In search mode the click is logged as a search-sheet
                                    // selection with a 1-based position; otherwise it is logged as
                                    // an accounts view click.
                                    logger.trackSearchSheet(
                                        position = i + 1,
                                        accountType = cash.acctType
                                    )
                                } else {
                                    // The page name is the all-accounts label only under the ALL
                                    // filter; any other filter logs the cash label and sets
                                    // isFilter.
                                    val pageName =
                                        if (cashAccountViewModel.currentFilter() == AccountTypeFilter.ALL)
                                            AccountStrings.allAccountsLabel()
                                        else FilterStrings.cashLabel()
                                    logger.accountsView(
                                        clickedIndex = i + 1,
                                        clickedType = cash.acctType,
                                        isFilter = cashAccountViewModel.currentFilter() != AccountTypeFilter.ALL,
                                        pageName = pageName
                                    )
                                }
                            },
                            nameOf = { it.acctName },
                            numberOf = { it.acctNum },
                            balanceOf = {
                                val amt = it.availBalFmt
                                if (amt.isNullOrEmpty()) {
                                    "Unavailable"
                                } else {
                                    // For example, availBalFmt "1,234.56" with currency "USD"
                                    // shows "1,234.56 USD"; a null or empty balance shows
                                    // "Unavailable".
                                    it.availBalFmt + " " + it.availBalCurrencyCode
                                }
                            },
                            labelOf = {
                                val amt = it.availBalFmt
                                if (amt.isNullOrEmpty()) {
                                    // No label when the balance is missing, so "Unavailable" is
                                    // not followed by the available-amount caption.
                                    null
                                } else {
                                    availableString
                                }
                            },
                            tagSuffix = "home_cashaccounts"
                        )
                    }

                    // The control appears only with more than 3 accounts, the same threshold as
                    // the collapsed take count.
                    if (cashAccounts.size > 3)
                        accountViewMore(
                            expanded = showAll,
                            onClick = {
                                logger.accountsView(
                                    hasMore = true,
                                    pageName = FilterStrings.cashLabel()
                                )
                            },
                            "View more cash accounts",
                            "View fewer cash accounts",
                            "home_cashaccounts"
                        )
                }
            }
        }
    }
}

/**
 * Puts one space between consecutive characters, for example "abc" becomes "a b c"; an empty or
 * one-character string comes back unchanged.
 */
fun String.addSpacesBetweenChars(): String {
    val sb = StringBuilder()
    for ((i, char) in this.withIndex()) {
        if (i > 0) {
            sb.append(" ")
        }
        sb.append(char)
    }
    return sb.toString()
}

/**
 * Highlights the first case-insensitive match of searchQuery in text, ignoring commas in text
 * unless the query itself contains one, and always returns the full original text.
 */
fun highlightMatchIgnoringCommas(
    highlightStyle: SpanStyle,
    text: String?,
    searchQuery: String
): AnnotatedString {
    // A null text gives an empty string, and an empty query gives the text with no highlight.
    if (text == null || searchQuery.isEmpty()) return buildAnnotatedString { append(text ?: "") }

    val builder = AnnotatedString.Builder()

    // Normalize: Track original indices
    val indexedChars = mutableListOf<Pair<Char, Int>>() // (char, originalIndex)
    // Each kept character remembers its index in the original text, for example "1,234" gives
    // 1,2,3,4 at indices 0,2,3,4.
    for ((index, char) in text.withIndex()) {
        if (char != ',') {
            indexedChars.add(Pair(char, index))
        }
    }

    val normalized = indexedChars.map { it.first }.joinToString("")
    val queryContainsComma = searchQuery.contains(",")
    val startIndex: Int
    // A query containing a comma is matched against the raw text, so its span indices need no
    // mapping.
    if (queryContainsComma) {
        // If the query contains commas, match directly with the original text
        startIndex = text.indexOf(searchQuery, ignoreCase = true)
        builder.append(text)
        if (startIndex >= 0) {
            builder.addStyle(highlightStyle, startIndex, startIndex + searchQuery.length)
        }
        return builder.toAnnotatedString()
    } else {
        // Otherwise, match against comma-stripped normalized version
        startIndex = normalized.indexOf(searchQuery, ignoreCase = true)
    }

    builder.append(text)

    if (startIndex >= 0) {
        // endIndex is inclusive: for text "1,234" and query "12", the normalized match is 0..1,
        // mapping to original 0 and 2, so the style covers 0 until 3, comma included.
        val endIndex = startIndex + searchQuery.length - 1
        val originalStart = indexedChars[startIndex].second
        val originalEnd = indexedChars[endIndex].second
        // Adding 1 turns the inclusive original end into the exclusive end addStyle expects; for
        // query "234" the span is 2 until 5.
        builder.addStyle(highlightStyle, originalStart, originalEnd + 1) // exclusive
    }

    return builder.toAnnotatedString()
}

/**
 * Highlights only the first case-insensitive match with no comma handling, for example "Checking"
 * with query "CHECK" styles 0 until 5.
 */
fun highlightMatch(highlightStyle: SpanStyle, text: String?, searchQuery: String): AnnotatedString {
    if (text == null || searchQuery.isEmpty()) return buildAnnotatedString { append(text) }

    val builder = AnnotatedString.Builder()
    val startIndex = text.indexOf(searchQuery, ignoreCase = true)
    builder.append(text)

    if (startIndex >= 0) {
        val endIndex = startIndex + searchQuery.length
        builder.addStyle(highlightStyle, startIndex, endIndex)
    }

    return builder.toAnnotatedString()
}
