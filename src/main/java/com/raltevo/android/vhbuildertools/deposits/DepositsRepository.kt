package com.raltevo.android.vhbuildertools.deposits

import android.net.Uri
import com.raltevo.android.vhbuildertools.deposit.Account
import com.raltevo.android.vhbuildertools.deposit.Confirmation
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.deposit.RecentConfirmation
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.Item
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.gallazo.library.components.inputs.CountryCode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The deposits the signed-on user may work on, with their accounts, roles and recent confirmations. */
interface DepositsRepository {
    /** The server answered success = false; its messages are error codes. */
    class OperationFailedException(val errorCodes: List<String>?) : Exception("OperationFailed: $errorCodes")

    class DepositsException(val messages: List<String>) : Exception(messages.joinToString())

    fun deposits(): StateFlow<List<Deposit>>
    fun accounts(): StateFlow<List<Account>>
    fun entitlements(): StateFlow<Set<EntitlementRole>>
    fun entitlementRoles(): StateFlow<Set<EntitlementRole>>
    fun recentConfirmations(): StateFlow<List<RecentConfirmation>>
    fun observeDeposit(depositId: Int): Flow<Deposit?>
    fun getDeposit(depositId: Int): Flow<Deposit?>

    suspend fun refreshDeposits()
    suspend fun refreshAccounts()
    suspend fun refreshRecentConfirmations()
    suspend fun refreshEntitlements()

    /** Opens a new deposit to the account and returns its id. */
    suspend fun createDeposit(account: Account): Int

    /** Validates, verifies and submits the deposit. */
    suspend fun confirmDeposit(deposit: Deposit): Confirmation
    suspend fun rejectDeposit(depositId: Int, reason: String)
    suspend fun deleteDeposit(depositId: Int)

    /** Reads the deposit's checks and totals into [observeDeposit]. */
    suspend fun loadSummary(depositId: Int)

    /** [loadSummary] for each deposit in the list. */
    suspend fun loadDepositSummary()

    /** Reads each deposit's discretionary fields. */
    suspend fun loadDepositDetails()
    suspend fun getConfirmationPdf(depositId: Int): Uri

    /**
     * Adds a captured check to the deposit (or, with itemId, replaces that check's images) and reads
     * the deposit's checks back; returns the id the check has now.
     */
    suspend fun uploadCheck(depositId: Int, itemId: Int?, scanItem: ScanItem): Int

    /** Reads the check's MICR line and images into its item. */
    suspend fun loadItem(depositId: Int, itemId: Int)

    /** Saves the check's amount and discretionary data, and reads the deposit's checks back. */
    suspend fun updateItem(item: Item, amount: String, discretionaryData: List<DiscretionaryData>)

    /** Removes the check from its deposit, and reads the deposit's checks back. */
    suspend fun deleteItem(item: Item)

    /** The countries an international phone number may be in. */
    suspend fun countryCodes(): List<CountryCode>
}
