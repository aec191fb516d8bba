package com.raltevo.android.vhbuildertools.amount

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.accounts.EntitlementRepository
import com.raltevo.android.vhbuildertools.accounts.EntitlementState
import com.raltevo.android.vhbuildertools.accountsummary.AccountSummaryApi
import com.raltevo.android.vhbuildertools.analytics.AccountParamKeys
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.sectionstate.trackAccountsView
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.gallazo.vanmo.cashAccounts.data.AccountTransactionHistory
import com.gallazo.vanmo.cashAccounts.data.Cash
import com.gallazo.vanmo.cashAccounts.data.UserBalances
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The cash accounts: the list (loaded with the user's entitlements from the account summary
 * service, then searched, filtered by type and amount, and sorted here), and the selected
 * account's balances and recent transactions.
 */
@HiltViewModel
class CashAccountViewModel @Inject constructor(
    private val accountSummaryApi: AccountSummaryApi,
    private val entitlementRepository: EntitlementRepository,
    private val navigationManager: NavigationManager,
    private val logManager: LogManager,
) : ViewModel() {
    private val tag = CashAccountViewModel::class.java.simpleName

    private var entitlements: List<String> = emptyList()
    private var allCash: List<Cash> = emptyList()

    private val mutableCashAccounts = MutableStateFlow<List<Cash>>(emptyList())
    /** The accounts shown: all of them after search, type filter, amount filter and sort. */
    val cashAccounts: StateFlow<List<Cash>> = mutableCashAccounts

    private val mutableOtherCashAccounts = MutableStateFlow<List<Cash>>(emptyList())
    /** Every cash account the service listed. */
    val otherCashAccounts: StateFlow<List<Cash>> = mutableOtherCashAccounts

    private val listLoading = MutableStateFlow(true)
    @get:JvmName("isListLoading")
    val isLoading: StateFlow<Boolean> = listLoading

    private val mutableError = MutableStateFlow(false)
    val isError: StateFlow<Boolean> = mutableError

    private val mutableLastUpdated = MutableStateFlow("")
    val lastUpdated: StateFlow<String> = mutableLastUpdated

    private var searchQuery = ""
    private var searchActive = false
    private var typeFilter = ALL
    var filterState = AmountFilter()
        private set
    private var fromAmount = ""
    private var toAmount = ""

    // The sort sheet draws six options.
    val sortOptions: List<String> =
        listOf(SORT_NAME_AZ, SORT_NAME_ZA, SORT_BALANCE_HIGH, SORT_BALANCE_LOW, SORT_NUMBER_LOW, SORT_NUMBER_HIGH)
    var selectedSortOption: String = SORT_NAME_AZ
        set(value) {
            field = value
            publish()
        }

    private val cashState = MutableStateFlow(Cash())
    private val detailsLoading = MutableStateFlow(false)
    private val apiError = MutableStateFlow(false)
    private val balanceHistory = MutableStateFlow<List<BalanceItem>>(emptyList())
    private val transactionHistory = MutableStateFlow<List<AccountTransactionHistory>>(emptyList())
    private val amountSheetVisible = mutableStateOf(false)
    private val nonFdic = mutableStateOf(false)
    private val balanceHidden = mutableStateOf(false)
    private val transactionError = mutableStateOf(false)
    // A state, so the details drawn from it follow each change (a retry's reset and its outcome).
    private var typeCode by mutableStateOf(0)

    init {
        viewModelScope.launch {
            entitlementRepository.entitlementState.collect {
                when (it) {
                    is EntitlementState.Success -> {
                        entitlements = it.data.entitlements
                        refreshCashAccounts()
                    }
                    is EntitlementState.Error -> {
                        mutableError.value = true
                        listLoading.value = false
                    }
                    else -> listLoading.value = true
                }
            }
        }
    }

    /** Loads the view-all list again with the current entitlements. */
    suspend fun refreshCashAccounts() {
        listLoading.value = true
        val response = accountSummaryApi.fetchAccountSummary(entitlements)
        val cash = response.body?.accounts?.cash
        if (response.isSuccess && cash != null) {
            setCashList(cash)
            mutableLastUpdated.value = cash.firstNotNullOfOrNull { it.timeStamp }.orEmpty()
            mutableError.value = false
        } else {
            logManager.logWarning(tag, "Cash accounts summary failed: ${response.errorMessage}")
            mutableError.value = true
        }
        listLoading.value = false
    }

    fun retry() {
        viewModelScope.launch { refreshCashAccounts() }
    }

    fun setCashList(list: List<Cash>) {
        if (list == allCash) return
        allCash = list
        mutableOtherCashAccounts.value = list
        publish()
    }

    fun logScreen(logger: LogManager, screenName: String) {
        logger.logInfo(screenName, "$screenName: cash accounts could not be loaded")
    }

    fun openCashAccounts() {
        navigationManager.navigate(CASH_VIEW_ALL_ROUTE)
    }

    fun openTypeFilter() {
        navigationManager.navigate(TYPE_FILTER_ROUTE)
    }

    fun openAccountDetails() {
        navigationManager.navigate(DETAILS_ROUTE)
    }

    fun closeFilter() {
        navigationManager.navigateBack()
    }

    fun selectCash(cash: Cash) {
        cashState.value = cash
        balanceHistory.value = emptyList()
        transactionHistory.value = emptyList()
    }

    // Search
    fun getLastQuery(): String = searchQuery

    fun setSearchQuery(query: String) {
        searchQuery = query
        publish()
    }

    fun setSearchActive(active: Boolean) {
        searchActive = active
        publish()
    }

    fun isSearchMode(): Boolean = searchActive && searchQuery.isNotBlank()

    fun clearSearch() {
        searchQuery = ""
        searchActive = false
        publish()
    }

    // Filters
    fun currentFilter(): String = typeFilter

    fun setAccountTypeFilter(type: String) {
        typeFilter = type
        publish()
    }

    fun setFromAmount(amount: String) {
        fromAmount = amount
    }

    fun setToAmount(amount: String) {
        toAmount = amount
    }

    fun applyAmountFilter(filter: AmountFilter) {
        filterState = filter
        publish()
    }

    private fun publish() {
        var list = allCash
        if (isSearchMode()) {
            val query = searchQuery.trim().replace(",", "")
            list = list.filter { cash ->
                listOf(cash.acctName, cash.acctNum, cash.acctNumFmt, cash.availBalFmt?.replace(",", ""))
                    .any { it?.contains(query, ignoreCase = true) == true }
            }
        }
        if (typeFilter != ALL) list = list.filter { it.acctType == typeFilter }
        if (!filterState.amountDisabled) {
            val min = filterState.amountEnabled.min.toAmount() ?: BigDecimal.ZERO
            val max = filterState.amountEnabled.max.toAmount()
            list = list.filter { cash ->
                val balance = cash.availBal.toAmount()
                balance != null && balance >= min && (max == null || balance <= max)
            }
        }
        list = when (selectedSortOption) {
            SORT_NAME_ZA -> list.sortedByDescending { it.acctName.orEmpty().lowercase() }
            SORT_BALANCE_HIGH -> list.sortedByDescending { it.availBal.toAmount() ?: BigDecimal.ZERO }
            SORT_BALANCE_LOW -> list.sortedBy { it.availBal.toAmount() ?: BigDecimal.ZERO }
            SORT_NUMBER_LOW -> list.sortedBy { it.acctNum.orEmpty() }
            SORT_NUMBER_HIGH -> list.sortedByDescending { it.acctNum.orEmpty() }
            else -> list.sortedBy { it.acctName.orEmpty().lowercase() }
        }
        mutableCashAccounts.value = list
    }

    // Details: balances and transactions of the selected account
    fun getCashState(): StateFlow<Cash> = cashState

    fun isLoading(): StateFlow<Boolean> = detailsLoading

    fun hasApiError(): StateFlow<Boolean> = apiError

    fun getBalanceHistory(): Flow<List<BalanceItem>> = balanceHistory

    fun getTransactionHistory(): Flow<List<AccountTransactionHistory>> = transactionHistory

    fun isAmountSheetVisible(): MutableState<Boolean> = amountSheetVisible

    fun getNonFdicFlag(): MutableState<Boolean> = nonFdic

    fun isBalanceHidden(): MutableState<Boolean> = balanceHidden

    fun isTransactionErrorState(): MutableState<Boolean> = transactionError

    /** The balance rows the account's type shows when its balances could not be loaded, else 0. */
    fun getAccountTypeCode(): Int = typeCode

    /** Sets the balance section's type code, as a retry does (to 0) before it reloads the balances. */
    fun setState(code: Int) {
        typeCode = code
    }

    /** The details' "View all transactions" link: logged as the accounts view event. */
    fun onViewAllClicked() {
        logManager.trackAccountsView(screenId = AccountParamKeys.accountDetailsPage, viewAllTransactions = true)
    }

    fun isAmountNullOrUnavailable(amount: BigDecimal?): Boolean = amount == null || amount.signum() == 0

    /** Loads the selected account's balances and, unless it is a reporting account, its transactions. */
    fun updateAcctNum(accountNumber: String, accountType: String?) {
        viewModelScope.launch {
            detailsLoading.value = true
            refreshBalance(accountNumber)
            if (accountType != "Reporting") refreshTransactions(accountNumber)
            detailsLoading.value = false
        }
    }

    suspend fun refreshBalance(accountNumber: String?) {
        val cash = cashState.value
        val response = accountSummaryApi.fetchBalances(cash.acctType.orEmpty(), accountNumber.orEmpty(), cash.bankId.orEmpty())
        val balances = response.body?.balances
        if (response.isSuccess && balances != null) {
            balanceHistory.value = balanceItems(balances, cash.availBalCurrencyCode ?: "USD")
            balanceHidden.value = false
            typeCode = 0
        } else {
            logManager.logWarning(tag, "Balances failed: ${response.errorMessage}")
            balanceHidden.value = true
            typeCode = if (cash.acctType == "Cash & Reporting") 5 else 3
        }
    }

    suspend fun refreshTransactions(accountNumber: String?) {
        // A reload starts clear of the last error, so a failed retry draws its banner anew.
        transactionError.value = false
        val response = accountSummaryApi.fetchRecentTransactions(accountNumber.orEmpty(), cashState.value.bankId.orEmpty())
        val history = response.body?.accountTransactionHistory
        if (response.isSuccess && history != null) {
            transactionHistory.value = history.sortedBy { it.order ?: Int.MAX_VALUE }
            transactionError.value = false
        } else {
            logManager.logWarning(tag, "Transactions failed: ${response.errorMessage}")
            transactionError.value = true
        }
    }

    private fun balanceItems(balances: UserBalances, currency: String): List<BalanceItem> = listOf(
        "Amount available" to balances.availableBalance,
        "Opening day balance" to balances.beginningDayBalance.amount,
        "Interest paid" to balances.intPaid,
        "Interest earned" to balances.intEarned,
        "Closing collected" to balances.closeCollBalAmt?.toString(),
        "Closing ledger" to balances.closeLedBalAmt?.toString(),
    ).map { (label, raw) ->
        val amount = raw.toAmount()
        BalanceItem(label, amount ?: BigDecimal.ZERO, amount == null, currency)
    }

    private fun String?.toAmount(): BigDecimal? = this?.replace(",", "")?.trim()?.toBigDecimalOrNull()

    companion object {
        const val ALL = "All accounts"
        const val SORT_NAME_AZ = "Account name (A-Z)"
        const val SORT_NAME_ZA = "Account name (Z-A)"
        const val SORT_BALANCE_HIGH = "Available balance (high to low)"
        const val SORT_BALANCE_LOW = "Available balance (low to high)"
        const val SORT_NUMBER_LOW = "Account number (low to high)"
        const val SORT_NUMBER_HIGH = "Account number (high to low)"
        const val CASH_VIEW_ALL_ROUTE = "AccountsFeature/AccountsOverview"
        const val DETAILS_ROUTE = "AccountsFeature/AccountDetails"
        const val TYPE_FILTER_ROUTE = "AccountsFeature/AccountTypeFilter"
    }
}
