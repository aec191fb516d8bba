package com.raltevo.android.vhbuildertools.depositdetails

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.Item
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.DepositsService
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logPendingRejectConfirm
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigator.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import javax.inject.Named
import java.math.BigDecimal
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * A pending deposit's details, and, on the check-details screen (an itemId argument), one check of
 * it: its images, amount and discretionary data, saved or deleted.
 */
@HiltViewModel
class DepositDetailsViewModel @Inject constructor(
    val navigationManager: NavigationManager,
    val depositsRepository: DepositsRepository,
    val logManager: LogManager,
    val depositId: Int,
    @Named("itemId") itemIdArgument: String? = null,
) : ViewModel(), CheckDetailsActions {

    internal var onRetry: (() -> Unit)? = null
    /**
     * Declared above depositState because a null emission during its start already writes this
     * flag.
     */
    val notFoundFlag = MutableStateFlow(false)

    // A blank deposit of this id until the first non-null deposit is emitted, which for a view
    // model made on the main thread is at once; nothing waits for it, so a missing deposit only
    // sets notFoundFlag (the screen then leaves). UpstreamFlow forwards only non-null deposits.
    val depositState = UpstreamFlow(depositsRepository.observeDeposit(depositId), this@DepositDetailsViewModel)
        .stateIn(viewModelScope, SharingStarted.Eagerly, Deposit(depositId, Deposit.DepositStatus.NONE, "", "", "", "", null,
            ZonedDateTime.now(), "", "", "", "", 0, role = Deposit.Role.CREATOR, messageCode = null))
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

    /** The check the check-details screen shows, when it is that screen. */
    private val itemId: Int? = itemIdArgument?.toInt()

    private val activeItemState: StateFlow<Item> by lazy {
        depositState.mapNotNull { deposit -> deposit.items.find { it.id == itemId } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, depositState.value.items.first { it.id == itemId })
    }

    // The check-details screen's state, under the names that screen reads: the spinner and the
    // read-only form while a call runs (isFeedbackShown, submitEnabled), the delete confirmation
    // (isEditing), the banner (feedback), the amount the server refused (approvalRequired), the
    // fields it refused with their messages (invalidFields), and the check saved (isShowingRouting)
    // or deleted (isShowingAccount), after which the screen leaves.
    val isFeedbackShown: StateFlow<Boolean> get() = processingFlag
    val submitEnabled: StateFlow<Boolean> get() = processingFlag
    val isEditing: StateFlow<Boolean> get() = dialogVisible
    val feedback: StateFlow<Pair<AlertType, String>?> get() = errorState
    val approvalRequired = MutableStateFlow(false)
    val invalidFields = MutableStateFlow<Map<String, String>>(emptyMap())
    val isShowingRouting = MutableStateFlow(false)
    val isShowingAccount = MutableStateFlow(false)
    val roles: StateFlow<Set<com.gallazo.vanmo.deposits.data.ui.EntitlementRole>> get() = entitlementRoles

    /** The countries an international phone field offers (asked for only when the check has one). */
    val countryCodes: Flow<List<CountryCode>> = flow {
        if (activeItem().value.discretionaryData.values.any { it.type == DiscretionaryData.FieldType.INTERNATIONAL_PHONE }) {
            emit(depositsRepository.countryCodes())
        }
    }.catch { logManager.logError("DepositDetailsViewModel", "country codes: ${it.message}", it) }

    companion object

    fun activeItem(): StateFlow<Item> = activeItemState

    /** The check-details screen's title. */
    fun screenTitle(): String = "Edit check"

    /** The check's discretionary fields, required or optional, each with the text its field edits. */
    fun discretionaryStates(required: Boolean): Map<String, Pair<DiscretionaryData, androidx.compose.runtime.MutableState<String>>> =
        activeItem().value.discretionaryData.filterValues { it.required == required }
            .mapValues { (_, field) -> field to androidx.compose.runtime.mutableStateOf(field.value) }

    private fun loadItem(itemId: Int) {
        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.loadItem(depositId, itemId)
            } catch (e: Exception) {
                onRetry = { loadItem(itemId) }
                handleError(e, "DepositDetailsScreenViewModel", logManager, navigationManager, viewModelKey, errorState)
            } finally {
                processingFlag.value = false
            }
        }
    }

    /**
     * Saves the check's amount and discretionary data; once saved the screen leaves. An amount or
     * field the server refuses is shown at its field, any other failure as handleError shows it.
     */
    fun saveCheckDetails(amount: BigDecimal, discretionaryData: List<DiscretionaryData>) {
        val item = activeItem().value
        approvalRequired.value = false
        invalidFields.value = emptyMap()
        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.updateItem(item, amount.toPlainString(), discretionaryData)
                isShowingRouting.value = true
            } catch (e: DepositsRepository.OperationFailedException) {
                if (e.errorCodes.orEmpty().any { it in AMOUNT_CODES }) approvalRequired.value = true
                else saveFailed(e, amount, discretionaryData)
            } catch (e: DepositsService.BadResponseException) {
                val fields = e.badResponse.messages.filter { it.field != null }
                if (e.badResponse.messages.any { it.statusCode in AMOUNT_CODES }) approvalRequired.value = true
                if (fields.isNotEmpty()) invalidFields.value = fields.associate { it.field!! to it.message }
                if (!approvalRequired.value && fields.isEmpty()) saveFailed(e, amount, discretionaryData)
            } catch (e: Exception) {
                saveFailed(e, amount, discretionaryData)
            } finally {
                processingFlag.value = false
            }
        }
    }

    private fun saveFailed(e: Exception, amount: BigDecimal, discretionaryData: List<DiscretionaryData>) {
        onRetry = { saveCheckDetails(amount, discretionaryData) }
        handleError(e, "DepositDetailsScreenViewModel", logManager, navigationManager, viewModelKey, errorState)
    }

    /** The banner's dismissal: the form is editable again. */
    fun setEditingOn() = clearError()

    fun setDeleteBeingPressed() = onDeleteClicked()

    override fun onDeleteClicked() {
        dialogVisible.value = true
    }

    fun cancelDelete() = hideDialog()

    /** Removes the check from the deposit; once removed the screen leaves. */
    fun confirmDelete() {
        val item = activeItem().value
        dialogVisible.value = false
        processingFlag.value = true
        viewModelScope.launch {
            try {
                depositsRepository.deleteItem(item)
                isShowingAccount.value = true
            } catch (e: Exception) {
                onRetry = { confirmDelete() }
                handleError(e, "DepositDetailsScreenViewModel", logManager, navigationManager, viewModelKey, errorState)
            } finally {
                processingFlag.value = false
            }
        }
    }

    /** Before the capture starts again: the check's messages no longer apply. */
    override fun retakePhotos() {
        clearError()
        approvalRequired.value = false
        logManager.logInfo("DepositDetailsViewModel", "retake photos of check $itemId")
    }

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
        itemId?.let(::loadItem)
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

/** The codes with which the server refuses a check's amount. */
private val AMOUNT_CODES = setOf("DTD5010", "DTD5011")
