package com.raltevo.android.vhbuildertools.analytics

import com.raltevo.android.vhbuildertools.logging2.LogManager

// The credit accounts' analytics events: each sends its parameters as one event.

fun LogManager.logErrorScreen(
    accountsCount: Int = 0,
    accountsWithoutAvailableCredit: Int = 0,
    isSavedCardsEnabled: Boolean = false,
) = logEvent(
    "CreditAccountsLoaded",
    mapOf(
        "numAccounts" to accountsCount,
        "amountAvailableNull" to accountsWithoutAvailableCredit,
        "savedCardsEnabled" to isSavedCardsEnabled,
    ),
)

fun LogManager.logRetryResult(page: String, action: String, isSuccess: Boolean) =
    logEvent("RetryResult", mapOf("page" to page, "action" to action, "outcome" to isSuccess))

fun LogManager.logViewAllCount(count: Int) = logEvent("CreditViewAll", mapOf("numAccounts" to count))

fun LogManager.logAccountDetails(isAvailableCreditEmpty: Boolean, isOutstandingBalanceEmpty: Boolean) =
    logEvent(
        "CreditAccountDetails",
        mapOf("availableCreditNull" to isAvailableCreditEmpty, "outstandingBalanceNull" to isOutstandingBalanceEmpty),
    )

/** The retry outcome under the form the cash account details call it in: the action before the page. */
fun trackRetryResult(logManager: LogManager, action: String, page: String, isSuccess: Boolean) =
    logManager.logRetryResult(page, action, isSuccess)
