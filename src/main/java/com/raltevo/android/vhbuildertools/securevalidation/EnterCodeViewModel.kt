/*
 * Drives the step-up screen where the user enters a verification code. It exposes read-only
 * StateFlows for the code field, the resend banner, the inline error, the dialog and the UI
 * outcome. submitCode runs verifyCode with the progress indicator shown, and maps the server
 * status to one of four results: completion, an inline error, suspension or failure. resendCode
 * asks the repository for a new code and stores the returned transaction id. Final results go
 * through repository.publishResult before any navigation happens.
 */
package com.raltevo.android.vhbuildertools.securevalidation

import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.logging2.LogKeys
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.common.AuthValues
import com.raltevo.android.vhbuildertools.common.SessionEndReasons
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.common.updateField
import com.raltevo.android.vhbuildertools.events.displayError
import com.gallazo.authentication.Field
import com.gallazo.library.stepup.ActionID
import com.gallazo.library.stepup.StepUpResult
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Coroutines launched here run in the injected scope, which is delegated through CoroutineScope,
 * rather than in viewModelScope.
 */
@HiltViewModel
internal class EnterCodeViewModel @Inject constructor(
    private val repository: StepUpManager,
    private val navigationManager: NavigationManager,
    scope: CoroutineScope,
    private val progressDelegate: ProgressDelegate,
    private val sessionMonitor: SessionTimeoutManager,
    private val logManager: LogManager,
    private val inAuthTask: InAuthTask,
) : ViewModel(), CoroutineScope by scope {

    private val logTag = "SVEnterCodeModel"

    private val codeField = MutableStateFlow(Field("") { transformCode(it) })
    val codeFieldFlow = codeField.asStateFlow()

    private val resendSent = MutableStateFlow(false)
    val resendSentFlow = resendSent.asStateFlow()

    /**
     * The first value says whether the error is shown and the second holds its message; clearError
     * resets both to the hidden, empty state.
     */
    private val errorState = MutableStateFlow(Pair(false, ""))
    val errorFlow = errorState.asStateFlow()

    /**
     * Starts as Idle, becomes Suspended or Failure after a server call, and returns to Idle only
     * through resetUiState.
     */
    private val uiState = MutableStateFlow<SecureValidationAction>(SecureValidationAction.Idle)
    val uiStateFlow = uiState.asStateFlow()

    val loadingFlow
        get() = progressDelegate.progressVisible()

    val confirmationDialogText
        get() = repository.confirmationDialogText

    private val dialogVisible = MutableStateFlow(false)
    val dialogVisibleFlow = dialogVisible.asStateFlow()

    private fun transformCode(newCode: String): String { return "" }

    fun updateCode(newCode: String) {
        codeField.updateField(newCode)
    }

    fun clearError() {
        errorState.value = Pair(false, "")
    }

    fun setDialogVisible(show: Boolean) {
        dialogVisible.value = show
    }

    fun resetUiState() {
        uiState.value = SecureValidationAction.Idle
    }

    /**
     * Ends the session with the step-up-cancel reason, while endSession below uses the
     * step-up-success reason.
     */
    fun restartSession() {
        sessionMonitor.endSession(SessionEndReasons.stepUpCancel())
    }

    fun endSession() {
        sessionMonitor.endSession(SessionEndReasons.stepUpSuccess())
    }

    val maskedDestination
        get() = repository.selectedContact.describeContact()

    /**
     * Logs the biometric-cancel event only when the step-up came from fingerprint. It then
     * publishes Cancelled, and navigates to auth only for the TestPhone and SaveProfile actions;
     * other actions stay on this screen.
     */
    fun cancelAuth() {
        if (repository.isFingerprint) {
            logManager.logEvent(
                "SignOnBiometricChoice",
                mapOf(
                    "biometricsChoice" to "Cancel",
                    LogKeys.PlatformName.key to AuthValues.PLATFORM_VALUE
                )
            )
        }
        repository.publishResult(StepUpResult.Cancelled)
        when (repository.actionID) {
            is ActionID.TestPhone, is ActionID.SaveProfile -> {
                navigationManager.navigateToAuth()
            }
            else -> {}
        }
    }

    /**
     * The result is published before navigating, and navigateBack is called twice in a row.
     */
    fun completeAuth(svResult: StepUpResult) {
        repository.publishResult(svResult)
        navigationManager.navigateBack()
        navigationManager.navigateBack()
    }

    /**
     * Clears the typed code so the user re-enters the whole value after a rejection.
     */
    private fun showInvalidCodeError() {
        errorState.value = Pair(true, "Invalid code. Re-enter the code.")
        codeField.updateField("")
    }

    fun clearResendSent() {
        resendSent.value = false
    }

    /**
     * The comparison is exact and case-sensitive, so "sms" returns false.
     */
    fun isSmsOrVruChannel() =
        repository.selectedContact.delvChannel == "SMS" || repository.selectedContact.delvChannel == "VRU"

    fun submitCode() {
        // Because verifyCode suspends until the response is handled, the progress indicator is
        // hidden only after the outcome is applied.
        launch {
            progressDelegate.showProgress(true)
            verifyCode()
            progressDelegate.showProgress(false)
        }
    }

    fun resendCode() {
        // Requires an authenticated session, otherwise this cast throws before any request is
        // sent; the ids are uppercased before sending.
        val session = SessionControllerProvider.getDefaultInstance().sessionState.value as SessionState.AuthenticatedState
        val userId = session.userSession.userId.uppercase()
        val companyId = session.userSession.companyId.uppercase()
        progressDelegate.showProgress(true)
        launch {
            val contact = repository.selectedContact
            val response = repository.sendVerificationCode(
                userId, contact.emailId, companyId, contact.phoneOrder, contact.delvChannel, inAuthTask.fetchPayload()
            )
            if (response.isSuccessful) {
                // If the call succeeds but the body or transactionId is null, nothing changes
                // except that progress is hidden.
                response.body?.transactionId?.let {
                    repository.transactionId = it
                    resendSent.value = true
                    codeField.updateField("")
                }
            } else {
                logManager.logWarning(logTag, "resendCode error: ${response.error?.message}")
                uiState.value = SecureValidationAction.Failure
            }
            progressDelegate.showProgress(false)
        }
    }

    private suspend fun verifyCode() {
        // Sends whatever text the field holds at the moment of submission.
        val code = codeField.value.text
        val response = repository.validateCode(code, inAuthTask.fetchPayload())
        if (response.isSuccessful) {
            response.body?.let {
                // For example, status 2 shows the invalid-code error and empties the field, status
                // 1 publishes Success and navigates back, and status 3 falls through to Failure.
                when (it.statusCode) {
                    // 1: code accepted
                    1 -> completeAuth(StepUpResult.Success(repository.getSvTokenIfBioEnroll()))
                    // 0, 2: code rejected
                    0, 2 -> showInvalidCodeError()
                    // 4: access suspended
                    4 -> {
                        uiState.value = SecureValidationAction.Suspended
                        logManager.logEvent(
                            "SignOnAccessSuspended",
                            mapOf("scenario" to "Secure Validation")
                        )
                    }
                    else -> {
                        logManager.logWarning(logTag, "VerifyCode got back unexpected status: ${it.statusCode}")
                        uiState.value = SecureValidationAction.Failure
                    }
                }
            } ?: run {
                logManager.logWarning(logTag, "VerifyCode response data empty")
                uiState.value = SecureValidationAction.Failure
            }
        } else {
            logManager.logWarning(logTag, "VerifyCode network error: ${response.error?.message}")
            uiState.value = SecureValidationAction.Failure
        }
    }

    /**
     * Forwards screen id, error code and message unchanged to displayError.
     */
    fun logError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.displayError(
            screenId,
            errorCode,
            errorMsg
        )
    }
}
