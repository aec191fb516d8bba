/*
 * Each function builds an ordered parameter map from the key strings in FilterStrings,
 * AccountParamKeys or BalanceParamKeys. It sends that map twice under one event name: as a
 * structured event through logEvent, and as text through logMessage using the map's toString().
 * mapOf keeps insertion order, so the message text lists parameters in the order they are written.
 * Nullable strings go through toString(), which turns null into the text "null" instead of leaving
 * the value out. accountsView maps its own names onto trackAccountsView. It sets
 * viewAccountDetails only for a non-load call with clickedIndex above 0, so index 2 gives true and
 * index 0 gives false.
 */
package com.raltevo.android.vhbuildertools.sectionstate

import com.raltevo.android.vhbuildertools.analytics.AccountParamKeys
import com.raltevo.android.vhbuildertools.analytics.BalanceParamKeys
import com.raltevo.android.vhbuildertools.analytics.FilterStrings
import com.raltevo.android.vhbuildertools.logging2.LogManager

/**
 * The amounts are passed through as strings unchanged; nothing here parses or checks them.
 */
fun LogManager.trackFilterApplied(numFilterResults: Int, maxAmount: String, minAmount: String) {
    val paramMap = mapOf(
        FilterStrings.numFilterResultsKey() to numFilterResults,
        FilterStrings.maxAmountKey() to maxAmount,
        FilterStrings.minAmountKey() to minAmount
    )
    // logEvent receives the values with their own types (Int, String, Boolean). logMessage
    // receives one line of the form {key=3, key=…}.
    logEvent(FilterStrings.filterAppliedEvent(), paramMap)
    logMessage(FilterStrings.filterAppliedEvent(), paramMap.toString())
}

fun LogManager.trackTapToRemove(tapToRemove: Boolean) {
    val paramMap = mapOf(
        FilterStrings.tapToRemoveKey() to tapToRemove
    )
    logEvent(FilterStrings.tapToRemoveEvent(), paramMap)
    logMessage(FilterStrings.tapToRemoveEvent(), paramMap.toString())
}

/**
 * screenId is the only parameter with no default, so callers must always supply it. Any flag that
 * is left out is sent as false, 0 or "null".
 */
fun LogManager.trackAccountsView(
    viewAll: Boolean = false,
    position: Int = 0,
    accountType: String? = null,
    sort: Boolean = false,
    filter: Boolean = false,
    search: Boolean = false,
    viewAccountDetails: Boolean = false,
    viewMore: Boolean = false,
    screenId: String,
    viewAllTransactions: Boolean = false
) {
    // The map puts search before filter, which differs from the parameter order. The message text
    // follows this map order.
    val paramMap = mapOf(
        AccountParamKeys.viewAllKey() to viewAll,
        FilterStrings.positionKey() to position,
        FilterStrings.accountTypeKey() to accountType.toString(),
        FilterStrings.sortKey() to sort,
        FilterStrings.searchKey() to search,
        FilterStrings.filterKey() to filter,
        AccountParamKeys.viewAccountDetailsKey() to viewAccountDetails,
        AccountParamKeys.viewMoreKey() to viewMore,
        AccountParamKeys.screenIdKey() to screenId,
        AccountParamKeys.viewAllTransactionsKey() to viewAllTransactions
    )
    logEvent(AccountParamKeys.accountsViewEvent(), paramMap)
    logMessage(AccountParamKeys.accountsViewEvent(), paramMap.toString())
}

fun LogManager.trackSearchSummary(
    numSearchResults: Int,
    searchResult: Boolean,
    numCashAccounts: Int,
    numReportingAccounts: Int,
    numBlendedAccounts: Int,
    tapToRemove: Boolean
) {
    val paramMap = mapOf(
        FilterStrings.numSearchResultsKey() to numSearchResults,
        FilterStrings.searchResultKey() to searchResult,
        FilterStrings.numCashAccountsKey() to numCashAccounts,
        FilterStrings.numReportingAccountsKey() to numReportingAccounts,
        FilterStrings.numBlendedAccountsKey() to numBlendedAccounts,
        FilterStrings.tapToRemoveKey() to tapToRemove
    )
    logEvent(FilterStrings.searchSummaryEvent(), paramMap)
    logMessage(FilterStrings.searchSummaryEvent(), paramMap.toString())
}

/**
 * The screen id is fixed to accountsScreenId() instead of being passed in. Here
 * amountAvailableNull is an Int, while trackBalanceDetails takes a Boolean under a similar name.
 */
fun LogManager.trackAccountsLoadFailed(
    numAccounts: Int = 0,
    retryShown: Boolean = false,
    amountAvailableNull: Int = 0
) {
    val paramMap = mapOf(
        AccountParamKeys.screenIdKey() to AccountParamKeys.accountsScreenId(),
        AccountParamKeys.numAccountsKey() to numAccounts,
        AccountParamKeys.retryShownKey() to retryShown,
        AccountParamKeys.amountAvailableNullKey() to amountAvailableNull
    )
    logEvent(AccountParamKeys.accountsLoadFailedEvent(), paramMap)
    logMessage(AccountParamKeys.accountsLoadFailedEvent(), paramMap.toString())
}

fun LogManager.trackWidgetOutcome(
    screenID: String,
    widgetID: String? = null,
    outcome: Boolean = false
) {
    // Both widgetID and outcome are sent as strings. A missing widgetID becomes "null", and
    // outcome becomes "true" or "false" rather than a Boolean value.
    val paramMap = mapOf(
        AccountParamKeys.screenIdKey() to screenID,
        AccountParamKeys.widgetIdKey() to widgetID.toString(),
        AccountParamKeys.outcomeKey() to outcome.toString()
    )
    logEvent(AccountParamKeys.widgetOutcomeEvent(), paramMap)
    logMessage(AccountParamKeys.widgetOutcomeEvent(), paramMap.toString())
}

fun LogManager.trackSearchSheet(
    numSearchResults: Int = 0,
    numRecentSearch: Int = 0,
    recentSearch: Boolean = false,
    position: Int = 0,
    accountType: String? = null,
    numCashAccounts: Int = 0,
    numReportingAccounts: Int = 0,
    numBlendedAccounts: Int = 0,
    closeSearchSheet: Boolean = false
) {
    val paramMap = mapOf(
        FilterStrings.numSearchResultsKey() to numSearchResults,
        FilterStrings.numRecentSearchKey() to numRecentSearch,
        FilterStrings.recentSearchKey() to recentSearch,
        FilterStrings.positionKey() to position,
        FilterStrings.accountTypeKey() to accountType.toString(),
        FilterStrings.numCashAccountsKey() to numCashAccounts,
        FilterStrings.numReportingAccountsKey() to numReportingAccounts,
        FilterStrings.numBlendedAccountsKey() to numBlendedAccounts,
        FilterStrings.closeSearchSheetKey() to closeSearchSheet
    )
    logEvent(FilterStrings.searchSheetEvent(), paramMap)
    logMessage(FilterStrings.searchSheetEvent(), paramMap.toString())
}

/**
 * An omitted sort argument sends its default, while passing null explicitly sends "null". The two
 * cases therefore produce different values in the event.
 */
fun LogManager.trackSortApplied(
    sortAfterSearch: Boolean = false,
    sortByAfterSearch: String? = "",
    sortBy: String? = ""
) {
    val paramMap = mapOf(
        FilterStrings.sortAfterSearchKey() to sortAfterSearch,
        FilterStrings.sortByAfterSearchKey() to sortByAfterSearch.toString(),
        FilterStrings.sortByKey() to sortBy.toString()
    )
    logEvent(FilterStrings.sortAppliedEvent(), paramMap)
    logMessage(FilterStrings.sortAppliedEvent(), paramMap.toString())
}

/**
 * Every key in this event comes from BalanceParamKeys, including its own accountTypeKey rather
 * than the FilterStrings key used by the search events.
 */
fun LogManager.trackBalanceDetails(
    accountType: String? = null,
    balanceDetailsRendered: Boolean = false,
    recentTransactionsRendered: Boolean = false,
    numTransactions: Int = 0,
    amountAvailableNull: Boolean = false,
    openingDayBalanceNull: Boolean = false,
    interestPaidNull: Boolean = false,
    interestEarnedNull: Boolean = false,
    closingCollectedNull: Boolean = false,
    closingLedgerNull: Boolean = false
) {
    val paramMap = mapOf(
        BalanceParamKeys.accountTypeKey() to accountType.toString(),
        BalanceParamKeys.balanceDetailsRenderedKey() to balanceDetailsRendered,
        BalanceParamKeys.recentTransactionsRenderedKey() to recentTransactionsRendered,
        BalanceParamKeys.numTransactionsKey() to numTransactions,
        BalanceParamKeys.amountAvailableNullKey() to amountAvailableNull,
        BalanceParamKeys.openingDayBalanceNullKey() to openingDayBalanceNull,
        BalanceParamKeys.interestPaidNullKey() to interestPaidNull,
        BalanceParamKeys.interestEarnedNullKey() to interestEarnedNull,
        BalanceParamKeys.closingCollectedNullKey() to closingCollectedNull,
        BalanceParamKeys.closingLedgerNullKey() to closingLedgerNull
    )
    logEvent(BalanceParamKeys.balanceDetailsEvent(), paramMap)
    logMessage(BalanceParamKeys.balanceDetailsEvent(), paramMap.toString())
}

/**
 * Both values are required, so every call reports the total account count together with the
 * back-from-search flag.
 */
fun LogManager.trackBackFromSearch(
    numAllAccounts: Int,
    backFromSearch: Boolean
) {
    val paramMap = mapOf(
        FilterStrings.numAllAccountsKey() to numAllAccounts,
        FilterStrings.backFromSearchKey() to backFromSearch
    )
    logEvent(FilterStrings.backFromSearchEvent(), paramMap)
    logMessage(FilterStrings.backFromSearchEvent(), paramMap.toString())
}

/**
 * The accounts view event under the names the cash accounts home passes: the page is the screen
 * id, the tapped row its position and type, the header opens the view-all list.
 */
fun LogManager.accountsView(
    isScreenLoad: Boolean = false,
    pageName: String,
    isCashHeader: Boolean = false,
    clickedIndex: Int = 0,
    clickedType: String? = null,
    isFilter: Boolean = false,
    hasMore: Boolean = false,
) = trackAccountsView(
    viewAll = isCashHeader,
    position = clickedIndex,
    accountType = clickedType,
    filter = isFilter,
    viewAccountDetails = !isScreenLoad && clickedIndex > 0,
    viewMore = hasMore,
    screenId = pageName,
)
