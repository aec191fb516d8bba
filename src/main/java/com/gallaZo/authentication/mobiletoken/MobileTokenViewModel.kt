package com.gallazo.authentication.mobiletoken

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallazo.library.stepup.StepUpResult
import com.raltevo.android.vhbuildertools.auth.AutoHideField
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.MobileTokenUiState
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.preconditions.PreconditionStack
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationUseCase
import com.raltevo.android.vhbuildertools.signoff.SignOffViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The mobile-token enrolment (offer, step-up, PIN, install over CT-KIP, complete or failed) and
 * the App settings toggle that starts it or removes the device's token.
 */
@HiltViewModel
class MobileTokenViewModel @Inject constructor(
    private val repository: MobileTokenRepository,
    private val tokenManager: TokenManager,
    private val secureValidation: SecureValidationUseCase,
    private val navigationManager: NavigationManager,
    private val preconditions: PreconditionStack,
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val logManager: LogManager,
) : ViewModel(), MobileTokenUiState {

    /** The enrolment's steps, as the screen shows them. */
    sealed interface EnrollmentState {
        data object Prompt : EnrollmentState
        data object CreatePinStep : EnrollmentState
        data object Failed : EnrollmentState
        data object Complete : EnrollmentState
    }

    private val tag = "MobileTokenViewModel"
    private val busy = MutableStateFlow(false)
    private val enrollment = MutableStateFlow<EnrollmentState>(EnrollmentState.Prompt)
    private val cancelDialog = MutableStateFlow(false)
    private val disableDialog = MutableStateFlow(false)
    private val registered = MutableStateFlow(false)
    private var svToken = ""
    private var source = ""

    private val pin = MutableStateFlow("")
    private val pinError = MutableStateFlow("")
    private val reenteredPin = MutableStateFlow("")
    private val reenteredPinError = MutableStateFlow("")
    private val pinVisibility = AutoHideField(viewModelScope, REVEAL_MILLIS, logManager, SCREEN_ID, "pin")
    private val reenteredPinVisibility = AutoHideField(viewModelScope, REVEAL_MILLIS, logManager, SCREEN_ID, "reenterPin")

    fun authState(): StateFlow<Boolean> = busy
    fun enrollmentState(): StateFlow<EnrollmentState> = enrollment
    fun cancelDialogVisible(): StateFlow<Boolean> = cancelDialog
    fun disableDialogVisible(): StateFlow<Boolean> = disableDialog

    /** The device holds a token: the toggle's state. */
    fun registeredState(): StateFlow<Boolean> = registered

    /**
     * Steps up (secure validation) first. A token the server already holds for the user is then
     * installed again at once; otherwise the user creates its PIN.
     */
    fun startEnrollment(isFirstTime: Boolean, isReenroll: Boolean, source: String) {
        logManager.logEvent("MobileTokenEnrollment", mapOf("firstTime" to isFirstTime, "explicit" to isReenroll, "source" to source))
        viewModelScope.launch {
            when (val result = secureValidation.verifyStepUp(STEP_UP_CALLBACK, false)) {
                is StepUpResult.Success -> {
                    svToken = result.svToken
                    if (repository.determineMobileTokenStatus() == MobileTokenRepository.MobileTokenStatus.Enrolled) {
                        install { importSeedWithToken(svToken) }
                    } else {
                        enrollment.value = EnrollmentState.CreatePinStep
                    }
                }
                else -> leave()
            }
        }
    }

    /** Create PIN: a PIN of 4 to 8 characters, entered twice, installs the token with it. */
    override fun refresh() {
        val newPin = pin.value
        pinError.value = if (newPin.length in PIN_LENGTH) "" else "Your PIN must be 4-8 characters."
        reenteredPinError.value = if (pinError.value.isEmpty() && reenteredPin.value != newPin) "The PINs do not match." else ""
        if (pinError.value.isEmpty() && reenteredPinError.value.isEmpty()) {
            install { importSeedWithPin(newPin, svToken) }
        }
    }

    private fun install(import: suspend MobileTokenRepository.() -> ImportSeedResult) {
        viewModelScope.launch {
            busy.value = true
            // The token library's CT-KIP exchange blocks.
            val result = withContext(Dispatchers.IO) { repository.import() }
            if (result is ImportSeedResult.Failure) {
                logManager.logError(tag, "mobile token install failed: ${result.code} ${result.message}")
            }
            registered.value = tokenManager.hasToken()
            busy.value = false
            enrollment.value = if (result is ImportSeedResult.Success) EnrollmentState.Complete else EnrollmentState.Failed
        }
    }

    /** Yes on the cancel dialog, close on the prompt, Continue on the outcome: the enrolment ends. */
    fun onPrimary() = leave()

    fun onSkip() {
        logManager.logEvent("MobileTokenEnrollment", mapOf("choice" to "Skip"))
        leave()
    }

    /** Sign off to view the token code. */
    fun onSecondary() = sessionTimeoutManager.endSession(SignOffViewModel.signedOutThanksMessage)

    fun dismissCancel() {
        cancelDialog.value = false
    }

    /** The PIN step's close button asks before the enrolment is cancelled. */
    override fun cancelTimer() {
        cancelDialog.value = true
    }

    /** An offer shown as a sign-on precondition is dropped; the enrolment's screens are left. */
    private fun leave() {
        cancelDialog.value = false
        if (preconditions.stack().value.firstOrNull() is OfferMobileTokenWidget) {
            preconditions.stack().value = preconditions.stack().value.drop(1)
        } else {
            navigationManager.popBackStack(MobileTokenScreen.route, inclusive = true)
        }
    }

    override fun getOtpFlow(): StateFlow<String> = pin
    override fun getEventsFlow(): AutoHideField = pinVisibility
    override fun getSecondHalfFlow(): StateFlow<String> = pinError
    override fun getTimeRemainingFlow(): StateFlow<String> = reenteredPin
    override fun getFirstHalfFlow(): AutoHideField = reenteredPinVisibility
    override fun getErrorEventsFlow(): StateFlow<String> = reenteredPinError

    override fun setCode(value: String) {
        pin.value = value
        pinError.value = ""
    }

    override fun setOtp(value: String) {
        reenteredPin.value = value
        reenteredPinError.value = ""
    }

    /** Coming back to App settings closes a disable question left open. */
    fun onLifecycleChanged() {
        disableDialog.value = false
    }

    /** Reads the device's token into the toggle while the toggle is shown; fromSettings names where an enrolment starts. */
    fun loadTokenState(fromSettings: Boolean, toggleShown: Boolean) {
        source = if (fromSettings) SETTINGS_SOURCE else ""
        if (toggleShown) {
            registered.value = tokenManager.hasToken()
        }
    }

    /** On asks to set the token up (the prompt, with its close button); off asks before the token is removed. */
    fun toggleMobileToken() {
        if (registered.value) {
            disableDialog.value = true
        } else {
            navigationManager.navigate(MobileTokenScreen.buildRoute(showPrompt = true, explicit = true, source = source))
        }
    }

    /** Removes the device's token. */
    fun confirmDisable(shouldShowProgress: Boolean) {
        disableDialog.value = false
        viewModelScope.launch {
            busy.value = shouldShowProgress
            withContext(Dispatchers.IO) { tokenManager.clearTokens() }
            registered.value = tokenManager.hasToken()
            busy.value = false
        }
    }

    fun cancelDisable(parentProgressDelegate: ProgressDelegate) {
        disableDialog.value = false
        parentProgressDelegate.showLoading(false)
    }

    private companion object {
        /** The step-up's callback for a soft token (StepUpManager's cancel text and flags follow it). */
        const val STEP_UP_CALLBACK = "softToken"
        const val SETTINGS_SOURCE = "AppSettings"
        const val SCREEN_ID = "MobileTokenCreatePin"
        /** How long a revealed PIN stays shown. */
        const val REVEAL_MILLIS = 10_000L
        val PIN_LENGTH = 4..8
    }
}
