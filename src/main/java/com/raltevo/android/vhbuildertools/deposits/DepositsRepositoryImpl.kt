package com.raltevo.android.vhbuildertools.deposits

import android.net.Uri
import com.raltevo.android.vhbuildertools.deposit.Account
import com.raltevo.android.vhbuildertools.deposit.Confirmation
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.deposit.IdNamePair
import com.raltevo.android.vhbuildertools.deposit.RecentConfirmation
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.data.network.DiscretionaryField
import com.gallazo.vanmo.deposits.data.network.ScanItem
import com.gallazo.vanmo.deposits.data.network.requests.*
import com.gallazo.vanmo.deposits.data.network.responses.PendingDepositsResponse
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.Item
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** [DepositsRepository] over [DepositsService]: the service's blocking calls run on the IO dispatcher. */
@Singleton
class DepositsRepositoryImpl @Inject constructor(private val service: DepositsService) : DepositsRepository {
    private val deposits = MutableStateFlow<List<Deposit>>(emptyList())
    private val accounts = MutableStateFlow<List<Account>>(emptyList())
    private val entitlements = MutableStateFlow<Set<EntitlementRole>>(emptySet())
    private val recentConfirmations = MutableStateFlow<List<RecentConfirmation>>(emptyList())
    private var csrfFetched = false

    override fun deposits(): StateFlow<List<Deposit>> = deposits.asStateFlow()
    override fun accounts(): StateFlow<List<Account>> = accounts.asStateFlow()
    override fun entitlements(): StateFlow<Set<EntitlementRole>> = entitlements.asStateFlow()
    override fun entitlementRoles(): StateFlow<Set<EntitlementRole>> = entitlements.asStateFlow()
    override fun recentConfirmations(): StateFlow<List<RecentConfirmation>> = recentConfirmations.asStateFlow()
    override fun observeDeposit(depositId: Int): Flow<Deposit?> = deposits.map { list -> list.find { it.id == depositId } }
    override fun getDeposit(depositId: Int): Flow<Deposit?> = observeDeposit(depositId)

    /** Runs a service call off the main thread, after the session's CSRF token is fetched once. */
    private suspend fun <T> io(block: DepositsService.() -> T): T = withContext(Dispatchers.IO) {
        if (!csrfFetched) {
            service.fetchCsrfToken()
            csrfFetched = true
        }
        service.block()
    }

    private fun check(success: Boolean, messages: List<String>) {
        if (!success) throw DepositsRepository.OperationFailedException(messages)
    }

    override suspend fun refreshDeposits() {
        val mine = io { queryPendingDepositsByDepositor(PendingDepositsRequest()) }
        check(mine.success, mine.messages)
        val toApprove = io { approvePendingDeposits(PendingDepositsRequest()) }
        check(toApprove.success, toApprove.messages)
        val old = deposits.value.associateBy { it.id }
        deposits.value = mine.pendingDeposits.map { it.toDeposit(Deposit.Role.CREATOR, old) } +
            toApprove.pendingDeposits.map { it.toDeposit(Deposit.Role.APPROVER, old) }
    }

    private fun PendingDepositsResponse.PendingDeposit.toDeposit(role: Deposit.Role, old: Map<Int, Deposit>): Deposit {
        val id = depositId.toInt()
        return Deposit(
            id = id,
            status = Deposit.DepositStatus.fromCode(depositStatus.statusCode),
            name = depositName.orEmpty(),
            amount = depositAmount,
            defaultAmount = controlTotal,
            currency = depositCurrency,
            location = IdNamePair(locationID, locationName),
            createdDate = LocalDate.parse(createdTime.take(10), dateFormat).atStartOfDay(ZoneId.of("America/Los_Angeles")),
            createdBy = createdBy,
            rejectReason = old[id]?.rejectReason.orEmpty(),
            accountNumber = depositAccount,
            accountName = depositAccountName,
            numberOfItems = numberOfItems,
            items = old[id]?.items.orEmpty(),
            discretionaryData = old[id]?.discretionaryData.orEmpty(),
            role = role,
            messageCode = old[id]?.messageCode
        )
    }

    override suspend fun refreshAccounts() {
        val response = io { getAccounts() }
        check(response.success, response.messages)
        accounts.value = response.accounts.map { account ->
            Account(
                name = account.acctName,
                number = account.acctNum,
                currency = account.currencyCode,
                locations = account.locations.orEmpty().map { IdNamePair(it.locationId, it.locationName) },
                entitlements = account.locations.orEmpty().flatMap { it.serviceRoles }.map(EntitlementRole::fromCode).toSet(),
                enrolledForLocation = response.enrolledForLocation
            )
        }
    }

    override suspend fun refreshRecentConfirmations() {
        val response = io { recentConfirmations(RecentConfirmationsRequest()) }
        check(response.success, response.messages)
        recentConfirmations.value = response.recentConfirmations.map {
            RecentConfirmation(it.submissionDate, it.confirmationNum, it.depositAccountNum, it.depositStatus.statusMessage,
                it.depositId, it.depositTotal, it.numberOfItems)
        }
    }

    override suspend fun refreshEntitlements() {
        val response = io { fetchEntitlements() }
        check(response.success, response.messages)
        entitlements.value = response.roles.map(EntitlementRole::fromCode).toSet()
    }

    override suspend fun createDeposit(account: Account): Int {
        val response = io { createDeposit(CreateDepositRequest(account.number, account.locations.firstOrNull()?.id.orEmpty())) }
        check(response.success, response.messages)
        return response.depositId.toInt()
    }

    override suspend fun confirmDeposit(deposit: Deposit): Confirmation {
        val validated = io { validateDeposit(ValidateDepositRequest(deposit.id)) }
        check(validated.success, validated.messages)
        val verified = io { verifyDeposit(VerifyDepositRequest(deposit.id)) }
        check(verified.success, verified.messages)
        val response = io { confirmDeposit(ConfirmDepositRequest(deposit.id)) }
        check(response.success, response.messages)
        return Confirmation(
            depositName = response.depositName,
            depositAmount = response.depositTotal,
            submissionDate = response.depositedOn,
            effectiveDate = response.effectiveDate,
            accountDepositedTo = response.depositAccountNumber,
            approvalRequired = response.approvalRequired,
            confirmationNum = response.confirmationNum
        )
    }

    override suspend fun rejectDeposit(depositId: Int, reason: String) {
        val response = io { rejectDeposit(RejectDepositRequest(depositId, reason)) }
        check(response.success, response.messages)
    }

    override suspend fun deleteDeposit(depositId: Int) {
        val response = io { deleteDeposit(DeleteDepositRequest(depositId)) }
        check(response.success && response.isDeleted, response.messages)
        deposits.value = deposits.value.filter { it.id != depositId }
    }

    override suspend fun loadSummary(depositId: Int) {
        val review = io { reviewDeposit(ReviewDepositRequest(depositId)) }
        check(review.success, review.messages)
        val old = deposits.value.find { it.id == depositId }?.items.orEmpty().associateBy { it.id }
        val items = review.scannedItems.filterNotNull().map {
            Item(
                id = it.itemId.toInt(), depositId = depositId, status = Item.ItemStatus.fromDisplayString(it.itemStatus),
                isn = it.isn, amount = it.checkAmount, currency = review.account.currencyCode, checkAccountNumber = it.checkAcctNum,
                routingNumber = it.rtn, scanDate = it.scanDate, checkDate = it.checkDate, images = old[it.itemId.toInt()]?.images,
                discretionaryData = it.itemDiscretionaryData.toDiscretionaryData(), checkNumber = it.auxOnUs,
                messageCode = it.itemMsgCode.ifBlank { null }
            )
        }
        update(depositId) {
            it.copy(items = items, amount = review.depositTotal, name = review.depositName, rejectReason = review.rejectReason,
                status = Deposit.DepositStatus.fromCode(review.depositStatus), numberOfItems = items.size,
                messageCode = review.depositMsgCode.ifBlank { null })
        }
    }

    override suspend fun loadDepositSummary() = deposits.value.forEach { loadSummary(it.id) }

    override suspend fun loadDepositDetails() = deposits.value.forEach { deposit ->
        val details = io { fetchDepositDetails(DepositDetailsRequest(deposit.id.toString())) }
        check(details.success, details.messages)
        update(deposit.id) { it.copy(discretionaryData = details.discretionaryData.toDiscretionaryData()) }
    }

    override suspend fun getConfirmationPdf(depositId: Int): Uri {
        val uniqueId = io { generateConfirmationReport(GenerateConfirmationReportRequest(depositId)) }
        return io { downloadReport(uniqueId) }
    }

    override suspend fun uploadCheck(depositId: Int, itemId: Int?, scanItem: ScanItem): Int {
        val before = deposits.value.find { it.id == depositId }?.items.orEmpty().map { it.id }.toSet()
        if (itemId == null) {
            val response = io { createItem(CreateItemRequest(depositId, listOf(scanItem))) }
            check(response.success, response.messages)
        } else {
            val response = io { rescanItem(RescanItemRequest(depositId, itemId.toString(), scanItem)) }
            check(response.success, response.messages)
        }
        refreshDeposits()
        loadSummary(depositId)
        val items = deposits.value.find { it.id == depositId }?.items.orEmpty()
        // A rescan may keep the check's id or give it a new one.
        return (items.firstOrNull { it.id !in before } ?: items.first { it.id == itemId }).id
    }

    override suspend fun loadItem(depositId: Int, itemId: Int) {
        val details = io { getReviewItemDetails(ReviewItemDetailsRequest(depositId.toString(), itemId.toString())) }
        check(details.success, details.messages)
        update(depositId) { deposit ->
            deposit.copy(items = deposit.items.map {
                if (it.id == itemId) it.copy(images = Item.Images(details.micr, details.frontImage, details.backImage)) else it
            })
        }
    }

    override suspend fun updateItem(item: Item, amount: String, discretionaryData: List<DiscretionaryData>) {
        val response = io {
            updateDepositItem(UpdateDepositItemRequest(item.depositId.toString(), item.id.toString(), amount, item.checkAccountNumber,
                discretionaryData.associate { it.name to it.value }))
        }
        check(response.success, response.messages.orEmpty())
        loadSummary(item.depositId)
    }

    override suspend fun deleteItem(item: Item) {
        val response = io { deleteItem(DeleteItemRequest(item.id.toString(), item.isn)) }
        check(response.success, response.messages)
        loadSummary(item.depositId)
    }

    override suspend fun countryCodes(): List<CountryCode> = io { fetchCountryCodes() }

    private fun update(depositId: Int, change: (Deposit) -> Deposit) {
        deposits.value = deposits.value.map { if (it.id == depositId) change(it) else it }
    }

    private fun List<DiscretionaryField>.toDiscretionaryData(): Map<String, DiscretionaryData> = associate {
        it.customFieldName to DiscretionaryData(
            id = it.discDataId,
            type = DiscretionaryData.FieldType.fromLabel(it.customFieldType),
            name = it.customFieldName,
            length = it.customFieldLength,
            required = it.customFieldRequired,
            level = DiscretionaryData.DiscretionaryLevel.fromLabel(it.levelType),
            value = it.customFieldValue,
            picklistItems = it.picklistItems?.values?.sortedBy { item -> item.sortOrder }?.map { item -> item.itemName }
        )
    }
}
