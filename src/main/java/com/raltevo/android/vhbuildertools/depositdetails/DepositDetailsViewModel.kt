package com.raltevo.android.vhbuildertools.depositdetails

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logPendingRejectConfirm
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigator.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@HiltViewModel
class DepositDetailsViewModel @Inject constructor(
    val navigationManager: NavigationManager,
    val depositsRepository: DepositsRepository,
    val logManager: LogManager,
    val depositId: Int
) : ViewModel() {

    internal var onRetry: (() -> Unit)? = null
    /**
     * Declared above depositState because a null emission during its blocking start already writes
     * this flag.
     */
    val notFoundFlag = MutableStateFlow(false)

    // Blocks until the first non-null deposit has been emitted.
    val depositState = runBlocking {
        // The suspending stateIn waits for the first value, and UpstreamFlow forwards only
        // non-null deposits, so depositState.value is never null.
        UpstreamFlow(depositsRepository.observeDeposit(depositId), this@DepositDetailsViewModel)
            .stateIn(viewModelScope)
    }
    val processingFlag = MutableStateFlow(false)

    val dialogVisible = MutableStateFlow(false)

    val rejectionDialogVisible = MutableStateFlow(false)

    internal val savedState: SavedStateHandle = navigationManager.getCurrentBackStackEntry()!!.savedStateHandle
    /**
     * Key of the Boolean result read back from this entry's saved state; it is passed to
     * handleError with each failure.
     */
    internal val viewModelKey = hashCode().toString()

    val entitlementRoles = depositsRepository.entitlementRoles()

    val errorState = MutableStateFlow<Pair<AlertType, String>?>(null)

    companion object

    fun clearError() {
        errorState.value = null
    }

    /**
     * Placed after savedState and viewModelKey, which must already be set when this coroutine
     * starts.
     */
    init {
        viewModelScope.launch {
            // The null initial value is skipped; FlagCollector resets the key to null after each
            // result, so each result acts once.
            savedState.getStateFlow<Boolean?>(viewModelKey, null)
                .filterNotNull()
                .collect(FlagCollector(this@DepositDetailsViewModel))
        }
    }

    fun showDialog() {
        dialogVisible.value = true
    }

    fun retryLoad() {

        dialogVisible.value = false

        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.confirmDeposit(depositState.value)
            } catch (e: Exception) {
                // Stored so a later true result under viewModelKey re-runs this confirm.
                onRetry = { retryLoad() }
                handleError(
                    e = e,
                    tag = "DepositDetailsScreenViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelKey,
                    errorState = errorState,
                )
            } finally {
                // Cleared on success and on failure alike.
                processingFlag.value = false
            }
        }
    }

    /** Deletes the deposit; once it is gone from the repository the screen leaves (not found). */
    fun onDeleteConfirmed() {
        dialogVisible.value = false
        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.deleteDeposit(depositState.value.id)
            } catch (e: Exception) {
                onRetry = { onDeleteConfirmed() }
                handleError(
                    e = e,
                    tag = "DepositDetailsScreenViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelKey,
                    errorState = errorState,
                )
            } finally {
                processingFlag.value = false
            }
        }
    }

    fun hideDialog() {
        dialogVisible.value = false
    }

    fun showRejectionDialog() {
        rejectionDialogVisible.value = true
    }

    fun hideRejectionDialog() {
        rejectionDialogVisible.value = false
    }

    fun openSummary() {
        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.loadSummary(depositState.value.id)
                navigationManager.navigate("DepositSummaryScreen/${depositState.value.id}") {
                    launchSingleTop = true
                }
            } catch (e: Exception) {
                onRetry = { openSummary() }
                handleError(
                    e = e,
                    tag = "DepositDetailsScreenViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelKey,
                    errorState = errorState,
                )
            } finally {
                processingFlag.value = false
            }
        }
    }

    fun rejectDeposit(rejectionReason: String) {
        processingFlag.value = true
        viewModelScope.launch {

            try {
                // The refresh runs only after the reject succeeds; the log records whether a
                // reason was given, not its text.
                depositsRepository.rejectDeposit(depositState.value.id, rejectionReason)
                depositsRepository.refreshDeposits()
                logManager.logPendingRejectConfirm(
                    roles = entitlementRoles.value,
                    detailsProvided = rejectionReason.isNotEmpty()
                )

                rejectionDialogVisible.value = false

                // The flag goes on the previous entry before popping, so that screen finds it once
                // it is current again.
                val prev = navigationManager.getPreviousBackStackEntry()!!
                prev.savedStateHandle["showRejectionSuccess"] = true
                navigationManager.popBackStack()
            } catch (e: Exception) {

                // Captures the same reason, so a retry resends it unchanged.
                onRetry = { rejectDeposit(rejectionReason) }
                handleError(
                    e = e,
                    tag = "DepositDetailsScreenViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelKey,
                    errorState = errorState,
                )
            } finally {
                processingFlag.value = false
            }
        }
    }
}
