/*
 * Keeps transfer state (entitlements, source and destination accounts, pending transfers, the
 * user's role and an edit token) in StateFlows filled from TransfersService, and wraps the submit,
 * edit and cancel calls. Each suspend method runs its body in the repository's Default-dispatcher
 * context and calls the service. On failure it throws TransferException, carrying the server's
 * messages or a generic fallback string. loadAccounts and loadSummary both take groupMutex and
 * then accountsMutex, and both fill in account names on pending transfers, so after both succeed
 * the names are resolved whichever ran first. editTransfer stores the token that submitTransfer
 * later sends.
 */
package com.gallazo.vanmo.transfers

import android.content.Context
import com.raltevo.android.vhbuildertools.domain.TransferRole
import com.raltevo.android.vhbuildertools.domain.toEntitlements
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.model.Account
import com.raltevo.android.vhbuildertools.model.PendingTransfer
import com.gallazo.vanmo.transfers.data.Entitlement
import com.gallazo.vanmo.transfers.data.TransferOption
import com.gallazo.vanmo.transfers.data.network.CancelTransferRequest
import com.gallazo.vanmo.transfers.data.network.EditTransferRequest
import com.gallazo.vanmo.transfers.data.network.Status
import com.gallazo.vanmo.transfers.data.network.SubmitTransferRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TransfersRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logManager: LogManager,
    private val transfersService: TransfersService
) {
    /**
     * Every suspend method runs its body under this scope's context, so service calls and state
     * writes happen on Dispatchers.Default whatever thread the caller is on.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The message is the list's toString with the outer brackets trimmed, so listOf("A", "B")
     * gives "A, B". A bracket at the very end of the last message is trimmed as well.
     */
    class TransferException(val messages: List<String>, cause: Throwable? = null) :
        Exception(messages.toString().trim('[', ']'), cause)

    /**
     * Written only by editTransfer and read only by submitTransfer. A submit that follows no
     * successful edit sends the initial value.
     */
    private val transferToken = MutableStateFlow("")

    private val entitlementsMutex = Mutex()
    /**
     * Both entitlement loaders add to this set by union and nothing in this class removes from it,
     * so repeated loads only grow it and duplicates collapse according to Entitlement equality.
     */
    private val entitlementsState = MutableStateFlow(emptySet<Entitlement>())
    val entitlements = entitlementsState.asStateFlow()

    /**
     * Guards pendingTransfersState. Both loaders lock it before accountsMutex, and that fixed
     * order keeps them from deadlocking each other.
     */
    private val groupMutex = Mutex()
    private val pendingTransfersState = MutableStateFlow(emptyList<PendingTransfer>())
    val pendingTransfers = pendingTransfersState.asStateFlow()

    private val accountsMutex = Mutex()
    private val fromAccountsState = MutableStateFlow(emptyList<Account>())
    val fromAccounts = fromAccountsState.asStateFlow()
    private val toAccountsState = MutableStateFlow(emptyList<Account>())
    val toAccounts = toAccountsState.asStateFlow()

    private val userRoleState = MutableStateFlow("")
    val userRole = userRoleState.asStateFlow()

    /**
     * Flattens the user entitlements of every entry in mfes and logs them together with the status
     * and endpoint name before the status is checked, so failed requests are logged too.
     */
    suspend fun loadEntitlements() = withContext(scope.coroutineContext) {
        val response = transfersService.getEntitlements()
        val rawEntitlements = response.mfes.values.flatMap { it.userEntitlements }
        logManager.logEntitlementsRequest(
            rawEntitlements,
            response.status,
            context.getString(R.string.endpoint_transfer_entitlement_createpayments)
        )
        if (response.status) {
            entitlementsMutex.withLock {
                entitlementsState.update { current -> current + rawEntitlements.toEntitlements() }
            }
        } else {
            throw TransferException(listOf(context.getString(R.string.vmob7013)))
        }
    }

    /**
     * Same flow as loadEntitlements but for the pending-payments endpoint. Its entitlements are
     * merged into the same set.
     */
    suspend fun loadPendingPaymentEntitlements() = withContext(scope.coroutineContext) {
        val response = transfersService.getPendingPaymentsEntitlements()
        val rawEntitlements = response.mfes.values.flatMap { it.userEntitlements }
        logManager.logEntitlementsRequest(
            rawEntitlements,
            response.status,
            context.getString(R.string.endpoint_transfer_entitlement_pendingpayments)
        )
        if (response.status) {
            entitlementsMutex.withLock {
                entitlementsState.update { current -> current + rawEntitlements.toEntitlements() }
            }
        } else {
            throw TransferException(listOf(context.getString(R.string.vmob7013)))
        }
    }

    /**
     * Replaces both account lists on success. It also re-resolves names on any pending transfers
     * already loaded by loadSummary.
     */
    suspend fun loadAccounts() = withContext(scope.coroutineContext) {
        val response = transfersService.changeGroup()
        if (response.status == Status.SUCCESS) {
            groupMutex.withLock {
                accountsMutex.withLock {
                    fromAccountsState.value = response.accounts.fromAccountList.map {
                        Account(
                            accNum = it.accNum,
                            accNumFmt = it.accNumFmt,
                            prodCode = it.prodCode,
                            balFmt = it.balFmt,
                            acctName = it.acctName
                        )
                    }
                    toAccountsState.value = response.accounts.toAccountList.map {
                        Account(
                            accNum = it.accNum,
                            accNumFmt = it.accNumFmt,
                            prodCode = it.prodCode,
                            balFmt = it.balFmt,
                            acctName = it.acctName
                        )
                    }
                    // Matches on the formatted account number. A pending transfer whose account is
                    // not in the new list gets an empty name rather than keeping the old one.
                    pendingTransfersState.value = pendingTransfersState.value.map { pendingTransfer ->
                        pendingTransfer.copy(
                            fromAcctName = fromAccountsState.value.find { it.accNumFmt == pendingTransfer.fromAcctFmt }?.acctName.orEmpty(),
                            toAcctName = toAccountsState.value.find { it.accNumFmt == pendingTransfer.toAcctFmt }?.acctName.orEmpty()
                        )
                    }
                }
            }
        } else {
            // An empty server message list falls back to the generic string, so TransferException
            // always carries at least one message.
            val messages = response.messages.takeIf { it.isNotEmpty() } ?: listOf(context.getString(R.string.vmob7013))
            throw TransferException(messages)
        }
    }

    suspend fun loadSummary() = withContext(scope.coroutineContext) {
        val response = transfersService.getTransferSummary()
        if (response.status == Status.SUCCESS) {
            groupMutex.withLock {
                accountsMutex.withLock {
                    // Replaces the whole pending list. Names come from whatever account lists
                    // loadAccounts last stored and are empty if it has not run yet.
                    pendingTransfersState.value = response.transfers.pending.map {
                        PendingTransfer(
                            id = it.transId,
                            // The raw "PND" code is shown as the localized pending label
                            statusDesc = it.status?.takeIf { s -> s != "PND" } ?: context.getString(R.string.pending),
                            role = when {
                                // Creator is checked first, so an admin viewing their own transfer
                                // gets CREATOR. The "Admin" comparison is case-sensitive, and any
                                // other role gives VIEWER.
                                response.reqUserId == it.userId -> TransferRole.CREATOR
                                response.userRole == "Admin" -> TransferRole.ADMIN
                                else -> TransferRole.VIEWER
                            },
                            createdBy = it.userId,
                            createdAt = it.dateInitFmt,
                            referenceNo = it.refNumb.orEmpty(),
                            fromAcctFmt = it.fromAcctFmt,
                            fromAcctName = fromAccountsState.value.find { a -> a.accNumFmt == it.fromAcctFmt }?.acctName.orEmpty(),
                            toAcctFmt = it.toAcctFmt,
                            toAcctName = toAccountsState.value.find { a -> a.accNumFmt == it.toAcctFmt }?.acctName.orEmpty(),
                            amtFmt = it.amtFmt,
                            scheduleDateFmt = it.dateSchedFmt,
                            scheduleTime = it.timeSched,
                            desc = it.desc.orEmpty()
                        )
                    }
                }
            }
            // Written after both locks are released, and only on success. A failed summary leaves
            // the previous role in place.
            userRoleState.value = response.userRole
        } else {
            val messages = response.messages.takeIf { it.isNotEmpty() } ?: listOf(context.getString(R.string.vmob7013))
            throw TransferException(messages)
        }
    }

    /**
     * Returns the server's reference number, or an empty string when a successful response has
     * none.
     */
    suspend fun submitTransfer(
        memo: String,
        fromAccount: String,
        toAccount: String,
        amount: String,
        scheduleDate: String,
        option: TransferOption,
        description: String
    ): String = withContext(scope.coroutineContext) {
        // Drop grouping separators before parsing the amount
        val cleaned = amount.filter { it != ',' }
        // With amount "1,234.50", cleaned is "1234.50" and is parsed to a BigDecimal. Text that is
        // still not numeric throws NumberFormatException before any request is sent. A blank memo
        // is sent as null.
        val response = transfersService.submitTransfer(
            SubmitTransferRequest(
                memo.takeIf { it.isNotBlank() },
                transferToken = transferToken.value,
                amount = cleaned.toBigDecimal(),
                fromAccount = fromAccount,
                toAccount = toAccount,
                transactionDate = scheduleDate,
                transferOption = option,
                description = description
            )
        )
        if (response.status == Status.SUCCESS) {
            response.referenceNumber.orEmpty()
        } else {
            val messages = response.messages.takeIf { it.isNotEmpty() } ?: listOf(context.getString(R.string.vmob7013))
            throw TransferException(messages)
        }
    }

    /**
     * On success it stores the returned token for the next submitTransfer, with a missing token
     * stored as an empty string. On failure the previous token is kept.
     */
    suspend fun editTransfer(transferId: String) = withContext(scope.coroutineContext) {
        val response = transfersService.editTransfer(EditTransferRequest(transactionId = transferId))
        if (response.status == Status.SUCCESS) {
            transferToken.value = response.transferToken.orEmpty()
        } else {
            val messages = response.messages.takeIf { it.isNotEmpty() } ?: listOf(context.getString(R.string.vmob7013))
            throw TransferException(messages)
        }
    }

    /**
     * Reads the current snapshot without taking any lock and throws NoSuchElementException when no
     * pending transfer has this id.
     */
    fun findPendingTransfer(id: String): PendingTransfer {
        return pendingTransfers.value.first { it.id == id }
    }

    suspend fun cancelTransfer(id: String) = withContext(scope.coroutineContext) {
        val response = transfersService.cancelTransfer(CancelTransferRequest(transactionIds = listOf(id)))
        // Treated as a failure even when the status is SUCCESS if any per-transaction failure
        // result came back. Unlike the other calls, it uses the single message field, not a list.
        if (response.status != Status.SUCCESS || response.failureResults.isNotEmpty()) {
            throw TransferException(listOf(response.message ?: context.getString(R.string.vmob7013)))
        }
    }

    companion object
}
