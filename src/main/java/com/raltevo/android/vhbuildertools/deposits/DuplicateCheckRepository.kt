/*
 * Loads the duplicate-check pairs for one deposit from the deposits service and steps through them
 * one at a time. fetchDuplicates clears all state, maps each response entry into a DuplicateCheck
 * of original and duplicate details, and publishes the list, the current pair and a progress pair.
 * processDuplicateItem sends the decision for the current pair, and applyDecision then drops the
 * handled pairs and moves the current pair to the new first item. fetchDuplicates must run before
 * processDuplicateItem, because the lateinit flows only exist after it.
 */
package com.raltevo.android.vhbuildertools.deposits

import com.raltevo.android.vhbuildertools.deposit.DuplicateCheck
import com.raltevo.android.vhbuildertools.deposit.DuplicateCheck.CheckDetail
import com.gallazo.vanmo.deposits.data.network.requests.DuplicateItemsRequest
import com.gallazo.vanmo.deposits.data.network.requests.ProcessDuplicateItemRequest
import com.gallazo.vanmo.deposits.data.network.responses.DuplicateItemsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DuplicateCheckRepository(
    private val depositsService: DepositsService
) {
    private val scope = CoroutineScope(Dispatchers.Main)
    private val duplicates = mutableListOf<DuplicateCheck>()
    private val duplicatesState = MutableStateFlow<List<DuplicateCheck>>(duplicates.toList())
    val duplicatesFlow = duplicatesState.asStateFlow()
    private var changeCounter: Int = 0
    /**
     * Holds a (position, total) pair. After fetching 3 items it is (1, 3). Rejecting one leaves 2
     * items with the counter at 2, giving (2, 2 + 1) = (2, 3), and the next rejection gives (3, 1
     * + 2) = (3, 3).
     */
    private val countState = MutableStateFlow(changeCounter to duplicates.size)
    val countFlow = countState.asStateFlow()

    private fun refreshState() {
        // Both flow objects are replaced here, so a collector must re-read duplicateCheck after
        // each fetch to see the new current pair.
        _duplicateCheck = MutableStateFlow(duplicates.firstOrNull())
        duplicateCheck = _duplicateCheck.asStateFlow()
        duplicatesState.value = duplicates.toList()
        // With no duplicates, the counter stays 0 and countState keeps its earlier value.
        if (duplicates.isNotEmpty()) {
            changeCounter++
            countState.value = changeCounter to duplicates.size
        }
    }

    private fun applyDecision(approvedMatch: Boolean) {
        if (approvedMatch) {
            // Approving removes every pair whose original shares the current pair's depositItemId,
            // so several pairs can go at once. For example, if 3 pairs include two with the same
            // original, 1 pair is left and the progress pair becomes (2, 2).
            duplicates.removeAll { dupe: DuplicateCheck -> dupe.matchesDuplicateCheck() }
        } else {
            _duplicateCheck.value?.let { current ->
                duplicates.remove(current)
            }
        }

        changeCounter += 1

        // Once the list is empty, the current pair becomes null and countState keeps its last
        // value.
        if (duplicates.isEmpty()) {
            _duplicateCheck.value = null
        } else {
            _duplicateCheck.value = duplicates.first()
            countState.value = changeCounter to (duplicates.size + (changeCounter - 1))
        }
        duplicatesState.value = duplicates.toList()
    }

    /**
     * Returns false when there is no current pair or its original is null, so an approval then
     * removes nothing.
     */
    private fun DuplicateCheck.matchesDuplicateCheck(): Boolean {
        val current = _duplicateCheck.value
        return current != null &&
                current.original != null &&
                this.original.depositItemId == current.original.depositItemId
    }

    private lateinit var _duplicateCheck: MutableStateFlow<DuplicateCheck?>

    /**
     * This is assigned only in refreshState, so reading it before a fetch reaches that point
     * throws UninitializedPropertyAccessException.
     */
    lateinit var duplicateCheck: StateFlow<DuplicateCheck?>

    /**
     * Resets the list, the counter and the private current-pair flow, but leaves countState and
     * the public duplicateCheck object unchanged.
     */
    fun clear() {
        duplicates.clear()
        duplicatesState.value = duplicates.toList()
        changeCounter = 0
        _duplicateCheck = MutableStateFlow(null)
    }


    suspend fun fetchDuplicates(depositId: Int) {
        clear()
        withContext(scope.coroutineContext) {
            val response: DuplicateItemsResponse = depositsService.fetchDuplicateItems(
                DuplicateItemsRequest(depositId = depositId)
            )

            // The exception propagates after clear has run, so the list stays empty and the flows
            // are not refreshed.
            if (!response.success) {
                throw DepositsRepository.DepositsException(response.messages)
            }
            // The discretionaryData[0] reads throw IndexOutOfBoundsException if either side's list
            // is empty.
            duplicates.addAll(response.duplicateList.map {

                DuplicateCheck(
                    CheckDetail(
                        depositItemId = it.original.depositItemId,
                        checkingAccountNumber = it.original.debitAccount,
                        depositCurrency = it.original.depositCurrency,
                        checkAmount = it.original.checkAmount,
                        isn = it.original.isn,
                        frontImage = it.original.frontImage,
                        checkStatus = it.original.checkStatus,
                        routingNumber = it.original.rtn,
                        checkNumber = it.original.serialNumber,
                        discretionaryData = it.original.discretionaryData[0]
                    ),
                    CheckDetail(
                        depositItemId = it.duplicate.depositItemId,
                        checkingAccountNumber = it.duplicate.debitAccount,
                        depositCurrency = it.duplicate.depositCurrency,
                        checkAmount = it.duplicate.checkAmount,
                        isn = it.duplicate.isn,
                        frontImage = it.duplicate.frontImage,
                        checkStatus = it.duplicate.checkStatus,
                        routingNumber = it.duplicate.rtn,
                        checkNumber = it.duplicate.serialNumber,
                        discretionaryData = it.duplicate.discretionaryData[0]
                    )
                )
            })
            refreshState()
        }
    }


    suspend fun processDuplicateItem(
        duplicateItemId: Int,
        isn: String,
        depositId: Int,
        itemId: Int,
        approvedMatch: Boolean
    ) {
        withContext(scope.coroutineContext) {
            depositsService.processDuplicateItem(
                ProcessDuplicateItemRequest(
                    duplicateItemId = duplicateItemId,
                    isn = isn,
                    depositId = depositId,
                    originalItemId = itemId,
                    duplicate = approvedMatch
                )
            )
        }
        // This runs only after the service call returns; if the call throws, the list and the
        // flows stay unchanged.
        applyDecision(approvedMatch)
    }
}
