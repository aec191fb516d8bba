/*
 * Backs a deposits widget screen. It exposes the repository's deposits, accounts, entitlements and
 * recent confirmations as StateFlows, with deposits ordered exceptions-first and then narrowed by
 * the current DepositFilters. Sheet, FTUE and error state live either in MutableStateFlows or in
 * keys of the current back stack entry's savedStateHandle, which any holder of that handle can
 * set. Refreshing, creating a deposit or opening a confirmation PDF each set loadingState around
 * their work. On failure they store a retryAction and pass the error to handleError with this
 * instance's screenTag; a collector in init runs that action once the screenTag key becomes true.
 */
package com.raltevo.android.vhbuildertools.capture

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.deposit.Account
import com.raltevo.android.vhbuildertools.deposit.RecentConfirmation
import com.raltevo.android.vhbuildertools.deposit.isDepositRole
import com.raltevo.android.vhbuildertools.bottomsheets.DepositFilters
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logConfirmationPdf
import com.raltevo.android.vhbuildertools.deposits.logFilterSelection
import com.raltevo.android.vhbuildertools.depositdetails.DepositsHomeScreen
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.Deposit.DepositStatus
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Property initializers run top to bottom, so the flows read from savedStateHandle are declared
 * after it; moving them above it would read the handle before it is assigned.
 */
@HiltViewModel
internal class DepositsWidgetViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val depositsRepository: DepositsRepository,
    private val navigationManager: NavigationManager,
    private val sharedPreferences: SharedPreferences,
    private val logManager: LogManager
) : ViewModel() {

    companion object

    // region Private State

    private var retryAction: (suspend () -> Unit)? = null

    /**
     * A single flag rather than a count: each operation sets it true at the start and false in its
     * finally block, whatever else is still running.
     */
    val loadingState = MutableStateFlow<Boolean>(false)
    // endregion
    // region Entitlement + account
    val entitlements: StateFlow<Set<EntitlementRole>> = depositsRepository.entitlements()
    val accounts: StateFlow<List<Account>> = depositsRepository.accounts()

    // region FTUE / Sheets
    val showFtue = MutableStateFlow<Boolean?>(false)

    val showRejection = MutableStateFlow(false)

    val showSelectionNotice = MutableStateFlow(false)
    // endregion

    // region Filters
    private val filtersState =
        MutableStateFlow(DepositFilters(
            showExceptions = true,
            showReadyForSigning = true,
            showInProgress = true,
            showHistory = true
        ))
    val filtersFlow: StateFlow<DepositFilters> = filtersState.asStateFlow()
    // endregion
    // region Exposed Deposit Lists

    // Exceptions first, each group ordered by creation date
    val allDeposits: StateFlow<List<Deposit>> =
        depositsRepository.deposits()
            .map { deposits ->
                val (exceptions, others) = deposits.partition {
                    // Both exception statuses go to the front group; every other status, including
                    // unknown ones, goes to the second.
                    it.status == DepositStatus.EXCEPTION || it.status == DepositStatus.MICR_EXCEPTION
                }
                // sortedBy sorts ascending and is stable, so exceptions created at 3 and 1 plus
                // another deposit created at 2 become [1, 3, 2]; exceptions stay ahead even when
                // newer.
                val exceptionsSorted = exceptions.sortedBy { it.createdDate }
                val othersSorted = others.sortedBy { it.createdDate }
                exceptionsSorted + othersSorted
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())


    /**
     * Re-filters whenever either the deposits or the filters change, keeping the order of
     * allDeposits. Statuses not named in the when always pass, so turning off showHistory removes
     * only REJECTED deposits.
     */
    val filteredDeposits: StateFlow<List<Deposit>> =
        combine(allDeposits, filtersFlow) { deposits, filters ->
            deposits.filter { deposit ->
                val statusToUse = deposit.status

                when (statusToUse) {
                    DepositStatus.EXCEPTION,
                    DepositStatus.MICR_EXCEPTION -> filters.showExceptions
                    DepositStatus.READY -> filters.showReadyForSigning
                    DepositStatus.APPROVAL -> filters.showInProgress
                    DepositStatus.REJECTED -> filters.showHistory
                    else -> true
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    val recentConfirmations: StateFlow<List<RecentConfirmation>> =
        depositsRepository.recentConfirmations()

    /**
     * The !! throws at construction if the navigation manager has no current back stack entry, so
     * this ViewModel can only be created while a destination is on the stack.
     */
    private val savedStateHandle = navigationManager.getCurrentBackStackEntry()!!.savedStateHandle

    /**
     * The hash code of this instance serves as the savedStateHandle key for retry requests and is
     * passed to handleError alongside errorState.
     */
    private val screenTag = this.hashCode().toString()

    /**
     * Backed by the handle key, defaulting to false; hideAccountSelection,
     * onAccountSelectionChanged and selectAccount write the same key.
     */
    val showAccountSelection =
        savedStateHandle.getStateFlow("showAccountSelection", false)

    val errorState =
        MutableStateFlow<Pair<AlertType, String>?>(null)

    /**
     * Set only by the summary load inside refreshDeposits and cleared by resetSummaryState.
     */
    val summaryErrorState = MutableStateFlow<Pair<AlertType, String>?>(null)

    /**
     * Set only by the details load inside refreshDeposits and cleared by resetDetailsState.
     */
    val detailsErrorState = MutableStateFlow<Pair<AlertType, String>?>(null)

    /**
     * Defaults to true; refreshDeposits sets it false on entry, and each reset method sets it back
     * to true.
     */
    val shouldRefresh = savedStateHandle.getStateFlow("shouldRefresh", true)

    // Screen name for analytics, based on the current destination route
    val entryScreen = when (navigationManager.getCurrentBackStackEntry()?.destination?.route) {
        DepositsHomeScreen.route -> "Deposits_MobileDeposit"
        else -> "Nav_Home"
    }

    /**
     * True only when at least one role is a deposit role and at least one account exists; it reads
     * false until a subscriber starts it.
     */
    val canDeposit: StateFlow<Boolean> =
        combine(entitlements, accounts) { roles, accounts ->
            roles.any { it.isDepositRole() } && accounts.isNotEmpty()
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)
    // endregion

    init {
        viewModelScope.launch {
            // Resetting the key to false after showing the alert matters because the StateFlow
            // ignores repeated equal values, so a later true is only seen if false was stored in
            // between.
            savedStateHandle.getStateFlow("showRejectionSuccess", false).collect { show ->
                if (show) {
                    errorState.value = Pair(
                        AlertType.CONFIRMATION, context.getString(R.string.VMOB1138)
                    )
                    savedStateHandle["showRejectionSuccess"] = false
                }
            }
        }
        // Runs the pending retry action once the retry flag for this screen is set
        viewModelScope.launch {
            // A pending retry is signalled by setting this screen's screenTag key in
            // savedStateHandle; null means no request, so filterNotNull skips the cleared state.
            // The retry runs in its own coroutine so the collector keeps listening; retryAction is
            // taken and cleared before it runs, and afterwards the key is reset.
            savedStateHandle.getStateFlow<Boolean?>(screenTag, null)
                .filterNotNull()
                .collect { isRetryClicked ->
                    if (isRetryClicked) {
                        viewModelScope.launch {
                            val action = retryAction
                            retryAction = null
                            action?.invoke()
                            savedStateHandle[screenTag] = null
                        }
                    }
                }
        }
    }

    /**
     * Clears errorState as a side effect. A missing or unparsable stored value counts as not
     * shown, which makes showFtue true.
     */
    fun isFtueShown(): Boolean {
        errorState.value = null

        return Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .let { moshi ->
                val json = sharedPreferences.getString("deposits_ftue_already_shown", null)
                // javaObjectType gives the boxed Boolean class, so the adapter may return null,
                // which falls back to false.
                val isShown = json?.let { moshi.adapter(Boolean::class.javaObjectType).fromJson(it) } ?: false
                showFtue.value = isShown.not()
                isShown
            }
    }

    fun showRejectionDialog() {
        errorState.value = null

        showRejection.value = true
    }

    fun hideRejectionDialog() {
        showRejection.value = false
    }

    fun markFtueShown() {
        // Stores the JSON form of true under the same key that isFtueShown reads; apply writes
        // asynchronously, so the value in memory updates immediately.
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().let { moshi ->
            sharedPreferences.edit()
                .putString("deposits_ftue_already_shown", moshi.adapter(Boolean::class.javaObjectType).toJson(true))
                .apply()
        }

        showFtue.value = false
    }

    fun hideAccountSelection() {
        savedStateHandle["showAccountSelection"] = false
    }

    fun hideSelectionNotice() {
        showSelectionNotice.value = false
    }

    fun clearError() {
        errorState.value = null
    }

    fun resetSummaryState() {
        summaryErrorState.value = null
        savedStateHandle["shouldRefresh"] = true
    }

    fun resetDetailsState() {
        detailsErrorState.value = null
        savedStateHandle["shouldRefresh"] = true
    }

    /**
     * Opening the sheet with no accounts loaded reports an error and leaves both the sheet and the
     * notice unchanged. Otherwise the notice is the inverse of the sheet: closing the sheet shows
     * the notice.
     */
    fun onAccountSelectionChanged(result: Boolean) {
        if (result && accounts.value.isEmpty()) {
            val exception = IllegalArgumentException("accounts cannot be empty")
            handleError(exception, "DepositsWidget", logManager, navigationManager, screenTag, errorState)
            return
        }

        savedStateHandle["showAccountSelection"] = result
        showSelectionNotice.value = !result
    }

    fun onDepositClicked(deposit: Deposit) {
        errorState.value = null
        // The route embeds the deposit id, for example "DepositDetailsScreen/42".
        navigationManager.navigate("DepositDetailsScreen/${deposit.id}")
    }

    fun openRecentConfirmation(confirmation: RecentConfirmation) {
        viewModelScope.launch {
            loadingState.value = true
            try {
                val pdfUri = depositsRepository.getConfirmationPdf(confirmation.depositId)

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the injected context is the
                    // application context, not an activity.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    setDataAndType(pdfUri, "application/pdf")
                }
                context.startActivity(intent)
                logManager.logConfirmationPdf(entryScreen)

                logManager.logInfo("DepositsWidgetViewModel", "filename: $pdfUri")
            } catch (e: Exception) {
                // The retry calls this method again, which launches a fresh coroutine with the
                // same confirmation.
                retryAction = {
                    openRecentConfirmation(confirmation)
                }
                handleError(e, "DepositSummaryScreenViewModel", logManager, navigationManager, screenTag, errorState)
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * The four refresh calls run one after another, and the first exception skips the rest and
     * goes to the outer catch. The summary and details loads then run concurrently, each catching
     * its own failure into its own error slot, so neither sets retryAction. joinAll waits for both
     * before the entitlement check.
     */
    suspend fun refreshDeposits() {
        savedStateHandle["shouldRefresh"] = false
        loadingState.value = true

        try {
            depositsRepository.refreshAccounts()
            depositsRepository.refreshDeposits()
            depositsRepository.refreshRecentConfirmations()
            depositsRepository.refreshEntitlements()

            listOf(
                viewModelScope.launch {
                    try {
                        depositsRepository.loadDepositSummary()
                    } catch (e: Exception) {
                        summaryErrorState.value = Pair(
                            AlertType.ERROR,
                            context.getString(R.string.VMOB1219)
                        )
                    }
                },
                viewModelScope.launch {
                    try {
                        depositsRepository.loadDepositDetails()
                    } catch (e: Exception) {
                        detailsErrorState.value = Pair(
                            AlertType.ERROR,
                            context.getString(R.string.VMOB1214)
                        )
                    }
                }
            ).joinAll()

            // Validate entitlements/accounts mismatch
            val roles = entitlements.value
            // Uses the current values of the repository flows after the refreshes, so having a
            // deposit role with no accounts yields a general error rather than an exception.
            val hasDepositRole = roles.any { it.isDepositRole() }
            val hasAccounts = accounts.value.isNotEmpty()

            if (hasDepositRole && !hasAccounts) {
                errorState.value = Pair(
                    AlertType.ERROR,
                    context.getString(R.string.VMOB1226)
                )
            }
        } catch (e: Exception) {
            // A retry repeats the whole refresh, including resetting shouldRefresh.
            retryAction = {
                refreshDeposits()
            }
            handleError(e, "DepositsWidgetViewModel", logManager, navigationManager, screenTag, errorState)
        } finally {
            loadingState.value = false
        }
    }

    fun selectAccount(account: Account) {
        // The sheet is hidden and loading shown before the coroutine starts, so the UI updates
        // even before createDeposit returns.
        savedStateHandle["showAccountSelection"] = false
        loadingState.value = true

        viewModelScope.launch {
            try {
                val depositId = depositsRepository.createDeposit(account)
                // For a returned id of 42 this navigates to "CaptureActivity/front?depositId=42".
                navigationManager.navigate("CaptureActivity/front?depositId=$depositId")
            } catch (e: Exception) {
                retryAction = {
                    selectAccount(account)
                }
                handleError(e, "DepositsWidgetViewModel", logManager, navigationManager, screenTag, errorState)
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * A selection with every category off is replaced by all-on, so filters alone never empty the
     * list; any other selection is kept as given.
     */
    fun applyFilters(newFilters: DepositFilters) {
        filtersState.value =
            if (!(newFilters.showInProgress || newFilters.showExceptions || newFilters.showReadyForSigning || newFilters.showHistory)) {
            DepositFilters(
                showExceptions  = true,
                showReadyForSigning = true,
                showInProgress  = true,
                showHistory     = true
            )
        } else {
            newFilters
        }
        // Logs after assignment, so the logged filters are the effective ones, including the
        // all-on replacement.
        logManager.logFilterSelection(filtersState.value, entitlements.value)
    }
}
