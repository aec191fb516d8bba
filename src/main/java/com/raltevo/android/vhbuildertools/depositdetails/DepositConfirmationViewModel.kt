package com.raltevo.android.vhbuildertools.depositdetails

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.deposit.isApproverRole
import com.raltevo.android.vhbuildertools.deposit.isDepositRole
import com.raltevo.android.vhbuildertools.deposits.DepositsRepository
import com.raltevo.android.vhbuildertools.deposits.handleError
import com.raltevo.android.vhbuildertools.deposits.logConfirmationPdf
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The deposit confirmation: whether the user's own submit approved the deposit (an approver's
 * does), the confirmation PDF, and starting another deposit from the deposits home.
 */
@HiltViewModel
class DepositConfirmationViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val savedStateHandle: SavedStateHandle,
    private val depositsRepository: DepositsRepository,
    private val navigationManager: NavigationManager,
    private val logManager: LogManager,
) : ViewModel() {
    /** True while the PDF is being fetched. */
    val bannerVisible = MutableStateFlow(false)
    val alert = MutableStateFlow<Pair<AlertType, String>?>(null)
    private val viewModelKey = hashCode().toString()

    fun onBannerDismissed() {
        alert.value = null
    }

    fun isApproved(): Boolean = depositsRepository.entitlementRoles().value.any { it.isApproverRole() }

    fun canCreateAnother(): Boolean =
        depositsRepository.entitlements().value.any { it.isDepositRole() } && depositsRepository.accounts().value.isNotEmpty()

    /** Back to the deposits home, which opens its account selection for the new deposit. */
    fun onCreateAnotherDepositClicked() {
        if (!navigationManager.popBackStack(DEPOSITS_HOME, false)) navigationManager.navigate(DEPOSITS_HOME)
        navigationManager.getCurrentBackStackEntry()?.savedStateHandle?.set("showAccountSelection", true)
    }

    fun onPdfClicked() {
        val depositId = savedStateHandle.get<String>("depositId")?.toIntOrNull() ?: return
        bannerVisible.value = true
        viewModelScope.launch {
            try {
                val pdfUri = depositsRepository.getConfirmationPdf(depositId)
                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    setDataAndType(pdfUri, "application/pdf")
                })
                logManager.logConfirmationPdf("Deposits_Confirmation")
            } catch (e: Exception) {
                handleError(e, "DepositConfirmationViewModel", logManager, navigationManager, viewModelKey, alert)
            } finally {
                bannerVisible.value = false
            }
        }
    }

    private companion object {
        const val DEPOSITS_HOME = "DepositsHome"
    }
}
