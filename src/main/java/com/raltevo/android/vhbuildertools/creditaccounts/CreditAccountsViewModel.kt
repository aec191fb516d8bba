/*
 * Loads credit accounts for a home screen and a view-all screen and exposes each screen's list,
 * error flag and loading flag as StateFlows. It watches the entitlement repository, and each
 * Success stores the entitlement list and starts both fetches, which pass those entitlements to
 * the service. The home fetch also reports its LoadState back to the repository. A failed view-all
 * response stores a retry closure. That closure runs when true is written under this instance's
 * key in the current back stack entry's saved state. The navigation helpers write the clicked
 * account and the entitlements into saved state before moving to the detail screen.
 */
package com.raltevo.android.vhbuildertools.creditaccounts

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.accounts.CreditAccountDetailScreen
import com.raltevo.android.vhbuildertools.accounts.CreditCardViewAllScreen
import com.raltevo.android.vhbuildertools.accounts.EntitlementRepository
import com.raltevo.android.vhbuildertools.accounts.EntitlementState
import com.raltevo.android.vhbuildertools.accounts.LoadState
import com.raltevo.android.vhbuildertools.store.SavedCardsStore
import com.raltevo.android.vhbuildertools.analytics.logAccountDetails
import com.raltevo.android.vhbuildertools.analytics.logErrorScreen
import com.raltevo.android.vhbuildertools.analytics.logRetryResult
import com.raltevo.android.vhbuildertools.analytics.logViewAllCount
import com.raltevo.android.vhbuildertools.events.CreditAccountsEvents
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.services.CreditAccountsService
import com.gallazo.vanmo.creditCards.data.Account
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel for the credit accounts feature.
 *
 * Fetches credit accounts data from the credit accounts backend endpoint.
 *
 * @param creditAccountsService service to fetch credit accounts data.
 * @param navigationManager [NavigationManager] for handling navigation events.
 * @param logManager [LogManager] for logging events.
 */
@HiltViewModel
internal class CreditAccountsViewModel @Inject constructor(
    private val creditAccountsService: CreditAccountsService,
    private val navigationManager: NavigationManager,
    private val logManager: LogManager,
    private val entitlementRepository: EntitlementRepository,
) : ViewModel() {
    private val logTag = "Credit Accounts: "

    /**
     * Replaced as a whole only on a successful home response; a failed fetch keeps the previous
     * list, so old accounts can sit beside homeError = true.
     */
    private val _homeAccounts = MutableStateFlow<List<Account>>(emptyList())
    val homeAccounts: StateFlow<List<Account>> = _homeAccounts

    /**
     * Replaced only on a successful view-all response; failures leave the previous list in place.
     */
    private val _viewAllAccounts = MutableStateFlow<List<Account>>(emptyList())
    val viewAllAccounts: StateFlow<List<Account>> = _viewAllAccounts

    /**
     * Set to true by a failed response or a thrown exception, and reset to false only by a
     * successful home response.
     */
    private val _homeError = MutableStateFlow(false)
    val homeError: StateFlow<Boolean> = _homeError

    private val _viewAllError = MutableStateFlow(false)
    val viewAllError: StateFlow<Boolean> = _viewAllError

    /**
     * True while a home fetch runs; the finally block resets it even on exception or cancellation.
     */
    private val _homeLoading = MutableStateFlow(false)
    val homeLoading: StateFlow<Boolean> = _homeLoading

    private val _viewAllLoading = MutableStateFlow(false)
    val viewAllLoading: StateFlow<Boolean> = _viewAllLoading

    /**
     * Holds the essential entitlements for the credit accounts feature.
     */
    private var creditAccountsEntitlements: List<String> = emptyList()

    /**
     * Set only by a failed view-all response, not by the exception path. It is consumed and
     * cleared by the retry collector in init.
     */
    private var retryAction: (() -> Unit)? = null

    /**
     * Read once from the back stack entry that is current when the view model is built; the !!
     * throws if there is none.
     */
    private val savedStateHandle: SavedStateHandle =
        navigationManager.getCurrentBackStackEntry()!!.savedStateHandle

    /**
     * The key is this instance's hash code as text. navigateToViewAllErrorRetry passes it as
     * tryAgain, and the init collector watches the same key, so each instance reacts only to its
     * own signal.
     */
    private val savedStateHandleId = hashCode().toString()

    init {
        observeEntitlements()

        viewModelScope.launch {
            // Runs the pending retry action when a retry is signalled, then clears the signal and the action.
            savedStateHandle.getStateFlow<Boolean?>(savedStateHandleId, null).filterNotNull().collect { retry ->
                if (retry) {
                    retryAction?.invoke()
                }
                // Resetting the key to null lets a later true emit again, and filterNotNull drops
                // the reset itself. For example, true triggers a retry, the key goes back to null,
                // and the next true triggers another retry.
                savedStateHandle.set(savedStateHandleId, null)
                // Clearing the action makes each stored retry run at most once; a false signal
                // discards it without running it.
                retryAction = null
            }
        }
    }

    private fun observeEntitlements() {
        viewModelScope.launch {
            // Every emission is handled, so a repeated Success fetches both lists again.
            entitlementRepository.entitlementState.collect {
                when (it) {
                    is EntitlementState.Success -> {
                        creditAccountsEntitlements = it.data.entitlements
                        // Child launches let both requests run at the same time without blocking
                        // the collector. Both read creditAccountsEntitlements, so the assignment
                        // above must come first.
                        launch { fetchHomeAccounts() }
                        launch { fetchViewAllAccounts() }
                    }
                    is EntitlementState.Error -> {
                        logManager.logError(
                            logTag,
                            "Credit Accounts Entitlement state returns error: $it",
                        )
                    }

                    else -> {
                        logManager.logUnexpected(
                            logTag,
                            "Credit Accounts Entitlement state unexpected issue occurred",
                        )
                    }
                }
            }
        }
    }

    /**
     * Logs the number of loaded credit accounts and how many of them have no available credit.
     *
     * @param creditAccountItems the loaded credit accounts.
     */
    fun logCreditAccountsLoaded(creditAccountItems: List<Account>) {
        // The counts come from the loaded list. For example, three accounts with one null
        // availableCredit log 3 and 1.
        logManager.logErrorScreen(
            accountsCount = creditAccountItems.size,
            accountsWithoutAvailableCredit = creditAccountItems.filter { it.availableCredit == null }.size,
        )
        logManager.logMessage(
            logTag,
            "$logTag : GetCredit Accounts API is a success and Number of Credit Accounts is : ${creditAccountItems.size}",
        )
    }

    /**
     * Fetches credit accounts data for the home page.
     *
     * @param isFromRetry Boolean indicating if this call is from a retry.
     */
    suspend fun fetchHomeAccounts(isFromRetry: Boolean = false) {
        try {
            _homeLoading.emit(true)
            // Inside this block, updateState calls go to the entitlement repository.
            with(entitlementRepository) {
                updateState(LoadState.Loading)
                val response = creditAccountsService.getAccounts(entitlements = creditAccountsEntitlements)
                if (response.isSuccess) {
                    logManager.logMessage(logTag, "Home API=Success")
                    // Null data or null accounts become an empty list, which leads to
                    // LoadState.Empty below.
                    _homeAccounts.emit(response.data?.accounts ?: emptyList())
                    _homeError.emit(false)
                    val hasAccounts =
                        _homeAccounts.value.isNotEmpty()
                    // For example, two returned accounts give Success and zero give Empty.
                    updateState(if (hasAccounts) LoadState.Success else LoadState.Empty)
                    if (isFromRetry) {
                        logManager.logRetryResult(
                            page = CreditAccountsEvents.homePage,
                            action = CreditAccountsEvents.homeAction,
                            isSuccess = true,
                        )
                    }
                } else {
                    logManager.logError(logTag, "Error Home API= ${response.errorMessage}")
                    _homeError.emit(true)
                    updateState(LoadState.Error)
                    if (isFromRetry) {
                        logManager.logRetryResult(
                            page = CreditAccountsEvents.homePage,
                            action = CreditAccountsEvents.homeAction,
                            isSuccess = false,
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrowing lets cancellation of viewModelScope end the coroutine instead of being
            // recorded as a home error.
            throw e
        } catch (e: Exception) {
            // A thrown exception sets the error flag and the repository's Error state, but logs no
            // retry result even when isFromRetry is true.
            _homeError.emit(true)
            logManager.logError(logTag, "Error Home API= ${e.localizedMessage}")
            entitlementRepository.updateState(LoadState.Error)
        } finally {
            _homeLoading.emit(false)
        }
    }

    /**
     * Fetches all credit accounts for the view all page.
     *
     * @param isFromRetry Boolean indicating if this call is from a retry.
     */
    suspend fun fetchViewAllAccounts(isFromRetry: Boolean = false) {
        try {
            _viewAllLoading.emit(true)
            val response = creditAccountsService.getAllAccounts(entitlements = creditAccountsEntitlements)
            if (response.isSuccess) {
                logManager.logMessage(logTag, "ViewAll API=Success")
                // Assigning value has the same effect on a MutableStateFlow as emit.
                _viewAllAccounts.value = response.data?.allAccounts ?: emptyList()
                _viewAllError.emit(false)
                if (isFromRetry) {
                    logManager.logRetryResult(
                        page = CreditAccountsEvents.viewAllPage,
                        action = CreditAccountsEvents.viewAllAction,
                        isSuccess = true,
                    )
                }
            } else {
                // The closure is invoked from a non-suspending collector, so it launches its own
                // coroutine. Passing isFromRetry = true makes the next outcome be logged as a
                // retry result.
                retryAction = {
                    viewModelScope.launch {
                        fetchViewAllAccounts(isFromRetry = true)
                    }
                }
                logManager.logError(logTag, "Error ViewAll API= ${response.errorMessage}")
                _viewAllError.emit(true)
                if (isFromRetry) {
                    logManager.logRetryResult(
                        page = CreditAccountsEvents.viewAllPage,
                        action = CreditAccountsEvents.viewAllAction,
                        isSuccess = false,
                    )
                }
            }
            // Runs after both branches. After a failure it logs the size of the list left from the
            // last success, for example 0 if none has succeeded yet.
            logManager.logViewAllCount(_viewAllAccounts.value.size)
        } catch (e: Exception) {
            // No retry action is stored on this path, so a retry signal after an exception runs
            // nothing.
            _viewAllError.emit(true)
            logManager.logError(logTag, "Error ViewAll API= ${e.localizedMessage}")
        } finally {
            _viewAllLoading.emit(false)
        }
    }

    /**
     * Logs that the home API failed and a full screen error is shown.
     *
     * @param TAG tag used for the log entry.
     */
    fun showFullScreenError(TAG: String) {
        logManager.logError(
            TAG,
            "Get credit card home API has failed and user is shown a full screen error",
        )
        // Reads the saved-cards flag from the SavedCardsStore singleton at the moment of logging.
        logManager.logErrorScreen(isSavedCardsEnabled = SavedCardsStore.getInstance().savedCardsEnabled)
    }

    /**
     * Handles navigation back to the previous screen.
     */
    fun navigateBack() {
        navigationManager.navigateBack()
    }

    /**
     * Handles navigation to the credit home view more page.
     */
    fun openCreditsHome() {
        // Moves to the view-all screen; that list is loaded by the entitlement-driven fetch, not
        // by this call.
        navigationManager.navigate(CreditCardViewAllScreen.route)
    }

    /**
     * Navigates to the view all full screen error, passing the key used to signal a retry.
     */
    fun navigateToViewAllErrorRetry() {
        // The tryAgain argument carries savedStateHandleId, the key the init collector watches for
        // a retry signal.
        navigationManager.navigate("CashViewAllFullScreenError?tryAgain=$savedStateHandleId")
    }

    /**
     * On Credit Account Click
     */
    fun onAccountClicked(creditItemRow: Account) {
        // Both values are written before navigate, so they land on the entry that is current at
        // click time rather than on the detail screen's entry.
        navigationManager.getCurrentBackStackEntry()?.savedStateHandle?.set("creditUserDetails", creditItemRow)
        navigationManager.getCurrentBackStackEntry()?.savedStateHandle?.set("creditAccountsEntitlements", creditAccountsEntitlements)
        navigationManager.navigate(CreditAccountDetailScreen.route)
        // Each flag is true when the amount's holder is null or its amount is null or empty.
        logManager.logAccountDetails(isAvailableCreditEmpty = creditItemRow.availableCredit?.amount.isNullOrEmpty(), isOutstandingBalanceEmpty = creditItemRow.outstandingBalance?.amount.isNullOrEmpty())
    }
}
