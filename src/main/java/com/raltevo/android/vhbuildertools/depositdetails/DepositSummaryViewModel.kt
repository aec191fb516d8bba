package com.raltevo.android.vhbuildertools.depositdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallazo.vanmo.deposits.data.ui.Deposit
import com.gallazo.vanmo.deposits.data.ui.Item
import com.gallazo.vanmo.deposits.screens.CheckDetailsScreen
import com.raltevo.android.vhbuildertools.deposit.Confirmation
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logDepositSubmission
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The deposit summary: the deposit as loaded for review, and its submission, which opens the
 * confirmation in the place of the deposit's screens.
 */
@HiltViewModel
class DepositSummaryViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val depositsRepository: DepositsRepository,
    private val logManager: LogManager,
    private val depositId: Int,
) : ViewModel() {
    private val loading = MutableStateFlow(false)
    private val viewModelKey = hashCode().toString()
    val alert = MutableStateFlow<Pair<AlertType, String>?>(null)

    val deposit: StateFlow<Deposit?> = depositsRepository.observeDeposit(depositId)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** True once the deposit is no longer among the pending ones. */
    private val notFound: StateFlow<Boolean> = depositsRepository.observeDeposit(depositId).map { it == null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun loadingState(): StateFlow<Boolean> = loading
    fun errorState(): StateFlow<Boolean> = notFound

    /** Opens the check's details. */
    fun onCheckClicked(item: Item) = navigationManager.navigate(CheckDetailsScreen.route(depositId, item.id))

    fun onBannerDismissed() {
        alert.value = null
    }

    fun onSubmitClicked() {
        val current = deposit.value ?: return
        loading.value = true
        viewModelScope.launch {
            try {
                val confirmation = depositsRepository.confirmDeposit(current)
                logManager.logDepositSubmission(if (confirmation.approvalRequired) "approval" else "submit", "success", current.numberOfItems)
                // The submitted deposit's details and summary leave the back stack.
                navigationManager.navigate(confirmationRoute(confirmation)) {
                    popUpTo(DepositDetailsScreen.route) { inclusive = true }
                }
            } catch (e: Exception) {
                handleError(e, "DepositSummaryViewModel", logManager, navigationManager, viewModelKey, alert)
            } finally {
                loading.value = false
            }
        }
    }

    private fun confirmationRoute(c: Confirmation): String {
        fun enc(value: String) = URLEncoder.encode(value, "UTF-8")
        return "DepositConfirmationScreen?depositId=$depositId&approval_required=${c.approvalRequired}" +
            "&deposit_amount=${enc(c.depositAmount)}&deposit_name=${enc(c.depositName)}" +
            "&account_deposited_to=${enc(c.accountDepositedTo)}&submission_date=${enc(c.submissionDate)}" +
            "&effective_date=${enc(c.effectiveDate)}" + (c.confirmationNum?.let { "&confirmation_number=${enc(it)}" } ?: "")
    }
}
