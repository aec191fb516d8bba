/*
 * Runs the duplicate-check screen for one deposit, where the user keeps or deletes a suspected
 * duplicate check. Keep and delete report the choice to the repository and then either return to
 * the previous screen or reopen this screen for the next duplicate. While a request runs,
 * processingState is true. A failed request stores itself as pendingAction and passes the error to
 * handleError under this view model's key. When a true result later appears under that key in the
 * back stack entry's saved state, the stored action is retried, and any result clears both the key
 * and the action.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.raltevo.android.vhbuildertools.appnavigation.NavigationManager
import com.raltevo.android.vhbuildertools.deposit.DuplicateCheck
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.DuplicateCheckRepository
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logDuplicateAction
import com.raltevo.android.vhbuildertools.deposits.logNumItemsChanged
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DuplicateChecksViewModel @Inject constructor(
    val logManager: LogManager,
    val navigationManager: NavigationManager,
    val depositsRepository: DepositsRepository,
    private val duplicateChecksRepository: DuplicateCheckRepository,
    private val depositId: Int,
) : ViewModel() {
    /**
     * Holds the retry for the last failed keep or delete; it is set in the catch blocks and run or
     * dropped by the collector in init.
     */
    private var pendingAction: (() -> Unit)? = null
    val processingState = mutableStateOf(false)
    /**
     * Taken from the back stack entry current at construction; when it is null, the collector in
     * init never starts, so stored actions are never run.
     */
    private val savedStateHandle = navigationManager.getCurrentBackStackEntry()?.savedStateHandle
    /**
     * The identity hash as text, used as the saved-state key and as the viewModelKey given to
     * handleError, so a result written under it reaches this instance.
     */
    private val viewModelId = hashCode().toString()
    val sectionExpanded = MutableStateFlow(false)

    val potentialDuplicateChecks = duplicateChecksRepository.duplicateCheck
    /**
     * Used as a pair in the log calls, where second minus first gives the duplicates remaining;
     * for example, (2, 5) logs 3.
     */
    val indexRange = duplicateChecksRepository.countFlow

    // A blank deposit of this id until the deposit is emitted, which for a view model made on the
    // main thread is at once; nothing waits for it on the main thread.
    val depositsState = depositsRepository.getDeposit(depositId).filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Deposit(depositId, Deposit.DepositStatus.NONE, "", "", "", "", null,
            ZonedDateTime.now(), "", "", "", "", 0, role = Deposit.Role.CREATOR, messageCode = null))
    /**
     * The errorState passed to handleError on failure; clearPendingDelete sets it back to null.
     */
    val pendingDeleteRequest = MutableStateFlow<Pair<AlertType, String>?>(null)

    init {
        // Runs the pending action when a true result is stored under this view model's key, then resets it.
        viewModelScope.launch {
            savedStateHandle?.getStateFlow<Boolean?>(viewModelId, null)?.filterNotNull()?.collect {
                if (it) {
                    pendingAction?.invoke()
                }
                // Resetting the key lets a later failure signal again, and filterNotNull skips
                // this null, so the reset does not re-trigger the collector.
                savedStateHandle.set(viewModelId, null)
                // Also runs after a false result, so that result discards the retry.
                pendingAction = null
            }
        }
    }

    /**
     * Chooses the route from duplicatesFlow. If it is empty, the previous entry gets
     * DuplicatesProcessingComplete = true and is returned to. Otherwise this screen is popped and
     * a new DuplicateCheckScreen for the same deposit is pushed.
     */
    private fun navigateAfterProcessing() {
        if (duplicateChecksRepository.duplicatesFlow.value.isEmpty()) {
            navigationManager.getPreviousBackStackEntry()?.savedStateHandle?.set(
                "DuplicatesProcessingComplete",
                true
            )
            navigationManager.popBackStack()
        } else {
            navigationManager.popBackStack()
            navigationManager.navigate("DuplicateCheckScreen/$depositId")
        }
    }

    /**
     * Sends the pair with approvedMatch false; isn and duplicateItemId come from the duplicate
     * side and itemId from the original.
     */
    fun keepDuplicate(potentialDuplicateCheck: DuplicateCheck) {
        logManager.logDuplicateAction(
            duplicatesRemaining = indexRange.value.second - indexRange.value.first,
            actionTaken = "Keep"
        )
        // Set before the coroutine starts; finally clears it whether the call succeeds or fails.
        processingState.value = true
        viewModelScope.launch {
            try {
                duplicateChecksRepository.processDuplicateItem(
                    depositId = depositId,
                    isn = potentialDuplicateCheck.duplicate.isn,
                    itemId = potentialDuplicateCheck.original.depositItemId,
                    duplicateItemId = potentialDuplicateCheck.duplicate.depositItemId,
                    approvedMatch = false
                )
                navigateAfterProcessing()
            } catch (e: Exception) {
                // Captures the same check, so a retry repeats the identical request and its log
                // line.
                pendingAction = {
                    keepDuplicate(potentialDuplicateCheck)
                }
                handleError(
                    e = e,
                    tag = "DuplicateChecksViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelId,
                    errorState = pendingDeleteRequest,
                )
            } finally {
                processingState.value = false
            }
        }
    }

    /**
     * Logs the choice, clears the repository's duplicate state and pops back without writing
     * DuplicatesProcessingComplete.
     */
    fun cancel() {
        logManager.logDuplicateAction(
            duplicatesRemaining = indexRange.value.second - indexRange.value.first,
            actionTaken = "Cancel"
        )
        duplicateChecksRepository.clear()
        navigationManager.popBackStack()
    }

    fun toggleSectionExpanded() {
        sectionExpanded.value = !sectionExpanded.value
    }

    /**
     * Matches keepDuplicate except that approvedMatch is true, and it reloads the deposit before
     * navigating.
     */
    fun deleteDuplicate(potentialDuplicateCheck: DuplicateCheck) {
        logManager.logDuplicateAction(
            duplicatesRemaining = indexRange.value.second - indexRange.value.first,
            actionTaken = "Delete"
        )
        processingState.value = true
        viewModelScope.launch {
            try {
                duplicateChecksRepository.processDuplicateItem(
                    depositId = depositId,
                    isn = potentialDuplicateCheck.duplicate.isn,
                    itemId = potentialDuplicateCheck.original.depositItemId,
                    duplicateItemId = potentialDuplicateCheck.duplicate.depositItemId,
                    approvedMatch = true
                )

                // Runs only after processDuplicateItem returns, which removed the duplicate: the
                // deposit's checks are read back. A failure in either step retries both, including
                // the item call.
                depositsRepository.loadSummary(depositId)

                // Counts items in depositsState's current value, which is whatever the deposit
                // flow last emitted.
                logManager.logNumItemsChanged(
                    numItem = depositsState.value.items.size,
                    actionTaken = "Delete"
                )

                navigateAfterProcessing()
            } catch (e: Exception) {
                pendingAction = {
                    deleteDuplicate(potentialDuplicateCheck)
                }
                handleError(
                    e = e,
                    tag = "DuplicateChecksViewModel",
                    logManager = logManager,
                    navigationManager = navigationManager,
                    viewModelKey = viewModelId,
                    errorState = pendingDeleteRequest,
                )
            } finally {
                processingState.value = false
            }
        }
    }

    fun clearPendingDelete() {
        pendingDeleteRequest.value = null
    }

    companion object
}
