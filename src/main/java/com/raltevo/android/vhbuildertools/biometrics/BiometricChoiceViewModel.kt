/*
 * Runs the biometric opt-in screen. Continue checks what the device can do and then runs a
 * fingerprint step-up, whose token leads to enrollment. There, authenticateWithBiometrics writes
 * the outcome into the shared session and the repository. Private MutableStateFlows hold the
 * dialog and busy flags, and each one the UI reads is exposed read-only. Enable, skip and cancel
 * choices are logged as SignOnBiometricChoice events tagged with the screen id. Skip, cancel, a
 * failed step-up, error reset and the locked state all leave through dismissCurrentPrecondition,
 * while a successful enrollment goes to the success screen instead.
 */
package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.events.displayError
import com.raltevo.android.vhbuildertools.events.userProfileInteraction
import com.raltevo.android.vhbuildertools.auth.UserSessionRepository
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import com.raltevo.android.vhbuildertools.logging2.LogKeys
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.preconditions.PreconditionStack
import com.raltevo.android.vhbuildertools.navigation.ProgressDelegate
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.securevalidation.SecureValidationUseCase
import com.gallazo.authentication.transmit.TransmitManager
import com.gallazo.authentication.transmit.TransmitManager.BiometricsAuthResult
import com.gallazo.library.stepup.StepUpResult
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class BiometricChoiceViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    val transmitManager: TransmitManager,
    scope: CoroutineScope,
    val progressDelegate: ProgressDelegate,
    val userSessionRepository: UserSessionRepository,
    @ApplicationContext private val context: Context,
    private val biometricsUtil: BiometricStatus,
    val deviceAuthenticator: BiometricAuthenticator,
    val secureValidationHelper: SecureValidationUseCase,
    private val logManager: LogManager,
    private val browserUtil: BrowserUtil,
    private val bootstrapRepository: BootstrapConfig,
    private val preconditions: PreconditionStack
) : ViewModel(), CoroutineScope by scope {

    private val tag = BiometricChoiceViewModel::class.simpleName
    private val showBiometricPrompt = MutableStateFlow(true)
    private val showBiometricPromptFlow = showBiometricPrompt.asStateFlow()
    private val biometricToggle = MutableStateFlow(false)
    val biometricToggleFlow = biometricToggle.asStateFlow()
    /**
     * This is the same loading state that authenticateWithBiometrics switches on and off through
     * progressDelegate.
     */
    val progressState = progressDelegate.loadingState()
    private val showBusy = MutableStateFlow(false)
    val showBusyFlow = showBusy.asStateFlow()
    private val showVerifying = MutableStateFlow(false)
    val showVerifyingFlow = showVerifying.asStateFlow()
    private val showLockedState = MutableStateFlow(false)
    val lockedStateFlow = showLockedState.asStateFlow()
    private val showSetupError = MutableStateFlow(false)
    val setupErrorFlow = showSetupError.asStateFlow()
    private val settingsPrompt = MutableStateFlow(false)
    val settingsPromptFlow = settingsPrompt.asStateFlow()
    private val cancelDialogVisible = MutableStateFlow(false)
    val cancelDialogVisibleFlow = cancelDialogVisible.asStateFlow()

    /**
     * The unlock runs in a coroutine, and the method returns at once. The setup-error flag is
     * therefore cleared before the unlock result arrives. A false result is logged as Cancel, and
     * the precondition is dismissed.
     */
    fun checkBiometricsAndPrompt(activity: Context, screenId: String) {
        launch {
            if (!deviceAuthenticator.unlockBiometrics(activity)) {
                cancelWithRecord(screenId)
            }
        }
        showSetupError.value = false
    }

    /**
     * Only authenticateWithBiometrics calls this, after a Success result. It navigates to the
     * success screen and does not pop the precondition.
     */
    private fun recordEnabledChoice(screenId: String) {
        logManager.logEvent(
            event = "SignOnBiometricChoice",
            attributes = mapOf(
                "biometricsChoice" to "Enabled",
                LogKeys.screenId() to screenId
            )
        )
        navigationManager.navigate(BiometricsSuccessScreen.route)
    }

    /**
     * Navigation is reset to auth first, so the enrollment screen, with the token in its route, is
     * pushed onto that destination.
     */
    fun completeStepUp(svToken: String) {
        navigationManager.navigateToAuth()
        navigationManager.navigate(BiometricsEnrollmentScreen.fillToken(svToken))
    }

    fun triggerFingerprintStepUp() {
        launch {
            // Success passes its token on to enrollment. Failure and Cancelled end setup the way a
            // skip does, but log no event. None throws IllegalStateException inside the coroutine.
            when (val result = secureValidationHelper.verifyStepUp("fingerprint", false)) {
                is StepUpResult.Success -> completeStepUp(result.svToken)
                is StepUpResult.Failure -> finishSetup()
                is StepUpResult.Cancelled -> finishSetup()
                is StepUpResult.None -> error("SVResult.None")
            }
        }
    }

    fun logError(screenId: String, errorCode: String, errorMsg: String) {
        logManager.displayError(screenId = screenId, errorCode = errorCode, errorMsg = errorMsg)
    }

    /**
     * The argument is the current enrollment. False means the user is switching biometrics on:
     * this logs "On" and opens setup with first-time set to false. True means switching off: this
     * logs "Off" and only raises the verifying flag.
     */
    fun onBiometricToggled(isBioEnrolled: Boolean) {
        if (!isBioEnrolled) {
            logManager.userProfileInteraction(
                "Biometrics",
                "On",
                true,
                false,
                "AppSettingsScreen"
            )
            navigationManager.navigate(SetupBiometricsScreen.fillFirstTime(false))
        } else {
            showVerifying.value = true

            logManager.userProfileInteraction(
                "Biometrics",
                "Off",
                false,
                false,
                "AppSettingsScreen"
            )
        }
    }

    /**
     * Precondition: the session controller must hold an AuthenticatedState, or the cast throws
     * ClassCastException. Only a Success result sets enrolledInBiometrics to true, and every other
     * result sets it to false. The new session goes to both the controller and the repository
     * before any branch runs.
     */
    fun authenticateWithBiometrics(svToken: String, screenId: String) {
        launch {
            progressDelegate.showLoading(true)
            with(transmitManager.authenticateWithSvToken(svToken)) {
                val session = (SessionControllerProvider.defaultInstance.state
                    .value as SessionState.AuthenticatedState).userSession
                val isFpEnabled = this is BiometricsAuthResult.Success
                val newSession = session.copy(enrolledInBiometrics = isFpEnabled)
                SessionControllerProvider.defaultInstance.update(
                    SessionState.AuthenticatedState(newSession)
                )
                userSessionRepository.updateSession(newSession)
                when {
                    isFpEnabled -> {
                        recordEnabledChoice(screenId)
                    }

                    // A TempLock or PermLock result raises the setup-error flag, and any other
                    // non-success result raises the locked flag. Loading is hidden only in these
                    // two branches, so on success it stays visible while the success screen opens.
                    this == BiometricsAuthResult.TempLock || this == BiometricsAuthResult.PermLock -> {
                        progressDelegate.showLoading(false)
                        showSetupError.value = true
                    }

                    else -> {
                        progressDelegate.showLoading(false)
                        showLockedState.value = true
                    }
                }
            }
        }
    }

    /**
     * The settings prompt is cleared first. Because context is the application context,
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity task.
     */
    fun openSecuritySettings() {
        settingsPrompt.value = false
        context.startActivity(
            Intent(Settings.ACTION_SECURITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun onContinueClicked() {
        // The checks run in order: if authentication is possible, step-up runs; otherwise, if
        // nothing is enrolled, the settings prompt opens; in any other state the setup error
        // shows.
        when {
            biometricsUtil.canAuthenticate() -> triggerFingerprintStepUp()
            biometricsUtil.isNotEnrolled() -> settingsPrompt.value = true
            else -> showSetupError.value = true
        }
    }

    /**
     * Skip, a failed or cancelled step-up, and resetErrorAndFinish all end here.
     */
    fun finishSetup() {
        settingsPrompt.value = false
        dismissCurrentPrecondition()
    }

    fun skipBiometricChoice(screenId: String) {
        logManager.logEvent(
            event = "SignOnBiometricChoice",
            attributes = mapOf(
                "biometricsChoice" to "Skip",
                LogKeys.screenId() to screenId
            )
        )
        finishSetup()
    }

    /**
     * The verifying dialog is hidden first. The caller's delegate then shows loading until
     * authenticateWithBiometrics returns, and the result of that call is discarded.
     */
    fun runAuthenticationWithProgress(hostProgress: ProgressDelegate) {
        setVerifying(false)
        hostProgress.showLoading(true)
        launch {
            transmitManager.authenticateWithBiometrics()
            hostProgress.showLoading(false)
        }
    }

    fun showBusy() {
        showBusy.value = true
    }

    fun setVerifying(show: Boolean) {
        showVerifying.value = show
    }

    fun setCancelDialogVisible(show: Boolean) {
        cancelDialogVisible.value = show
    }

    fun setBiometricToggle(show: Boolean) {
        biometricToggle.value = show
    }

    /**
     * This uses the context passed in, which shadows the injected application context.
     */
    fun openBrowser(context: Context) {
        browserUtil.openUrl(context, bootstrapRepository.getBiometricFaqUrl())
    }

    fun dismissChoice() {
        dismissCurrentPrecondition()
    }

    /**
     * The Cancel event is logged before the precondition is dismissed.
     */
    fun cancelWithRecord(screenId: String) {
        logManager.logEvent(
            event = "SignOnBiometricChoice",
            attributes = mapOf(
                "biometricsChoice" to "Cancel",
                LogKeys.screenId() to screenId
            )
        )
        dismissChoice()
    }

    fun hideBusy() {
        showBusy.value = false
    }

    /**
     * A new list is assigned instead of mutating the old one, so observers of the StateFlow get an
     * emission. For example, [OfferBiometricsWidget, X] becomes [X], while [X,
     * OfferBiometricsWidget] is left as it is.
     */
    fun dismissCurrentPrecondition() {
        navigationManager.navigateToAuth()
        if (preconditions.stack().value.firstOrNull() is OfferBiometricsWidget) {
            preconditions.stack().value =
                preconditions.stack().value.drop(1)
        }
    }

    /**
     * Clears the setup-error flag and then leaves through finishSetup, which also clears the
     * settings prompt.
     */
    fun resetErrorAndFinish() {
        showSetupError.value = false
        finishSetup()
    }

    fun dismissLockedState() {
        // The precondition is popped and navigation moves to auth before the locked flag is
        // cleared.
        dismissCurrentPrecondition()
        showLockedState.value = false
    }
}
