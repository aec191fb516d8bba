package com.raltevo.android.vhbuildertools.creditaccounts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.analytics.logRetryResult
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.services.CreditAccountsService
import com.gallazo.vanmo.creditCards.data.Account
import com.gallazo.vanmo.creditCards.data.CreditBalance
import com.gallazo.vanmo.creditCards.data.CreditTransactionHistory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * One credit card's details: the card the list stored on its entry ("creditUserDetails", with
 * "creditAccountsEntitlements") before opening this screen, its balances and recent transactions.
 */
@HiltViewModel
class CreditAccountDetailViewModel @Inject constructor(
    private val creditAccountsService: CreditAccountsService,
    private val navigationManager: NavigationManager,
    private val logManager: LogManager,
) : ViewModel() {
    private val logTag = "Credit Account Detail: "
    private val listEntry = navigationManager.getPreviousBackStackEntry()?.savedStateHandle

    private val mutableAccount = MutableStateFlow(listEntry?.get<Account>("creditUserDetails"))
    val account: StateFlow<Account?> = mutableAccount
    private val entitlements: List<String> = listEntry?.get<List<String>>("creditAccountsEntitlements") ?: emptyList()

    private val mutableBalance = MutableStateFlow<CreditBalance?>(null)
    val balance: StateFlow<CreditBalance?> = mutableBalance
    private val mutableBalanceError = MutableStateFlow(false)
    val balanceError: StateFlow<Boolean> = mutableBalanceError

    private val transactionHistory = MutableStateFlow<CreditTransactionHistory?>(null)
    private val mutableTransactionError = MutableStateFlow(false)
    val transactionError: StateFlow<Boolean> = mutableTransactionError

    private val mutableCardListError = MutableStateFlow(false)
    val cardListError: StateFlow<Boolean> = mutableCardListError

    init {
        refreshAccountSummary()
    }

    fun transactionHistoryFlow(): StateFlow<CreditTransactionHistory?> = transactionHistory

    /** Loads the card's balances and transactions again. */
    fun refreshAccountSummary() {
        viewModelScope.launch {
            retryBalanceDetails(false)
            account.value?.accountNumber?.let { fetchTransactionHistory(it) }
        }
    }

    suspend fun retryBalanceDetails(isFromRetry: Boolean) {
        val card = account.value ?: return
        val response = creditAccountsService.getBalances(card.accountNumber.orEmpty(), card.bankId.orEmpty())
        mutableBalanceError.value = !response.isSuccess
        if (response.isSuccess) mutableBalance.value = response.data
        else logManager.logError(logTag, "Balances API failed: ${response.errorMessage}")
        if (isFromRetry) logManager.logRetryResult("credit_card_details", "balance_retry", response.isSuccess)
    }

    suspend fun fetchTransactionHistory(accountId: String) {
        val response = creditAccountsService.getTransactions(accountId, account.value?.bankId.orEmpty())
        mutableTransactionError.value = !response.isSuccess
        if (response.isSuccess) transactionHistory.value = response.data
        else logManager.logError(logTag, "Transactions API failed: ${response.errorMessage}")
    }

    /** Reloads the card list the card was picked from, and picks this card's fresh entry from it. */
    suspend fun retryCreditCards(isFromRetry: Boolean) {
        val response = creditAccountsService.getAllAccounts(entitlements)
        mutableCardListError.value = !response.isSuccess
        response.data?.allAccounts?.firstOrNull { it.accountNumber == account.value?.accountNumber }?.let { mutableAccount.value = it }
        if (isFromRetry) logManager.logRetryResult("credit_card_details", "card_list_retry", response.isSuccess)
    }

    fun onTransactionHistoryLoaded(loaded: Boolean, count: Int) {
        logManager.logEvent("CreditTransactions", mapOf("recentTransactionsRendered" to loaded, "numTransactions" to count))
    }

    fun onViewAllTransactionsClick() {
        logManager.logEvent("CreditTransactions", mapOf("viewAllTransactions" to true))
    }

    fun onViewAllCreditCardClicked() {
        navigationManager.navigate(VIEW_ALL_ROUTE)
    }

    companion object {
        /** CreditCardViewAllScreen's route. */
        const val VIEW_ALL_ROUTE = "CreditCardViewAllScreenRoute"
    }
}
