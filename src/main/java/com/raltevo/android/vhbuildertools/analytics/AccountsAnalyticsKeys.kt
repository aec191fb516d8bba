package com.raltevo.android.vhbuildertools.analytics

// The accounts' analytics: event names (capitalised) and parameter keys (the name without "Key").

/** The accounts screens' events and keys; the retry events' page and action. */
object AccountParamKeys {
    fun accountsLoadFailedEvent() = "AccountsLoadFailed"
    fun accountsScreenId() = "accounts"
    fun accountsViewEvent() = "AccountsView"
    fun amountAvailableNullKey() = "amountAvailableNull"
    fun numAccountsKey() = "numAccounts"
    fun outcomeKey() = "outcome"
    fun retryShownKey() = "retryShown"
    fun screenIdKey() = "screenId"
    fun viewAccountDetailsKey() = "viewAccountDetails"
    fun viewAllKey() = "viewAll"
    fun viewAllTransactionsKey() = "viewAllTransactions"
    fun viewMoreKey() = "viewMore"
    fun widgetIdKey() = "widgetId"
    fun widgetOutcomeEvent() = "WidgetOutcome"

    const val accountDetailsPage = "account_details"
    const val retryAction = "retry"
}

/** The balance details event and its keys. */
object BalanceParamKeys {
    fun accountTypeKey() = "accountType"
    fun amountAvailableNullKey() = "amountAvailableNull"
    fun balanceDetailsEvent() = "BalanceDetails"
    fun balanceDetailsRenderedKey() = "balanceDetailsRendered"
    fun closingCollectedNullKey() = "closingCollectedNull"
    fun closingLedgerNullKey() = "closingLedgerNull"
    fun interestEarnedNullKey() = "interestEarnedNull"
    fun interestPaidNullKey() = "interestPaidNull"
    fun numTransactionsKey() = "numTransactions"
    fun openingDayBalanceNullKey() = "openingDayBalanceNull"
    fun recentTransactionsRenderedKey() = "recentTransactionsRendered"
}

/** The search, filter and sort events and keys; the cash accounts' page name. */
object FilterStrings {
    fun accountTypeKey() = "accountType"
    fun backFromSearchEvent() = "BackFromSearch"
    fun backFromSearchKey() = "backFromSearch"
    fun closeSearchSheetKey() = "closeSearchSheet"
    fun filterAppliedEvent() = "FilterApplied"
    fun filterKey() = "filter"
    fun maxAmountKey() = "maxAmount"
    fun minAmountKey() = "minAmount"
    fun numAllAccountsKey() = "numAllAccounts"
    fun numBlendedAccountsKey() = "numBlendedAccounts"
    fun numCashAccountsKey() = "numCashAccounts"
    fun numFilterResultsKey() = "numFilterResults"
    fun numRecentSearchKey() = "numRecentSearch"
    fun numReportingAccountsKey() = "numReportingAccounts"
    fun numSearchResultsKey() = "numSearchResults"
    fun positionKey() = "position"
    fun recentSearchKey() = "recentSearch"
    fun searchKey() = "search"
    fun searchResultKey() = "searchResult"
    fun searchSheetEvent() = "SearchSheet"
    fun searchSummaryEvent() = "SearchSummary"
    fun sortAfterSearchKey() = "sortAfterSearch"
    fun sortAppliedEvent() = "SortApplied"
    fun sortByAfterSearchKey() = "sortByAfterSearch"
    fun sortByKey() = "sortBy"
    fun sortKey() = "sort"
    fun tapToRemoveEvent() = "TapToRemove"
    fun tapToRemoveKey() = "tapToRemove"
    fun cashLabel() = "Cash accounts"
}

/** The accounts' page names. */
object AccountStrings {
    fun allAccountsLabel() = "All accounts"
}
