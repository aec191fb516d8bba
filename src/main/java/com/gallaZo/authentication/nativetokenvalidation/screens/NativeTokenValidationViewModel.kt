/*
 * Drives a PIN step-up screen backed by a mobile token. The UI pushes each edit through
 * onPinChanged, which clears any shown error. submitPin first checks the text locally, then
 * appends the token manager's current one-time code and sends the result, with the flow id, to the
 * network service. The returned status decides the outcome: the step-up result is published to the
 * repository, the user is routed to a revalidation or error screen, or an inline error is shown.
 * The screen observes the state flows below, and the dialog and help methods only flip their
 * flags.
 */
package com.gallazo.authentication.nativetokenvalidation.screens

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.auth.AuthStartScreen
import com.raltevo.android.vhbuildertools.events.tokenValidation
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.raltevo.android.vhbuildertools.token.SavedStateReader
import com.raltevo.android.vhbuildertools.token.TokenNetworkService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.vanmo.authentication.R
import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus
import javax.inject.Inject

@HiltViewModel
internal class NativeTokenValidationViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val navigationManager: NavigationManager,
    internal val nativeTokenValidationService: TokenNetworkService,
    internal val nativeTokenValidationRepository: PinSetupRepository,
    savedStateHandle: SavedStateHandle,
    private val rsaTokenManager: TokenManager,
    internal val logManager: LogManager
) : ViewModel() {
    /**
     * Read once at construction from the saved state; every validation call and
     * navigateToNextScreen use this same id.
     */
    internal val flowId: String = SavedStateReader().getFlowId(savedStateHandle)

    /**
     * Accepts only 4 to 8 ASCII letters or digits: "ab12" and "A1b2C3d4" pass, while "abc" (3
     * characters), "ab 12" and "ab12!" fail.
     */
    private val pinPattern = Regex("^[a-zA-Z0-9]{4,8}$")

    private val _pinInput = MutableStateFlow("")
    internal val pinInputFlow: StateFlow<String> = _pinInput.asStateFlow()

    private val _errorMessage = MutableStateFlow("")
    internal val errorMessageFlow: StateFlow<String> = _errorMessage.asStateFlow()

    internal val showStepUpDialog = MutableStateFlow(false)

    internal val showPinHelp = MutableStateFlow(false)
    internal val isValidating = MutableStateFlow(false)
    internal val hasError = MutableStateFlow(false)
    internal val pinTooLong = MutableStateFlow(false)
    internal val pinVisibility: PasswordControl = PinVisibilityState()

    /**
     * Clears the error state before storing the text, so an inline error stays visible only until
     * the next edit. pinTooLong is raised here for input longer than 8 characters (for example 9),
     * is not lowered here, and is lowered only by clearPinTooLong.
     */
    internal fun onPinChanged(pin: String) {
        hasError.value = false
        _errorMessage.value = ""
        _pinInput.value = pin
        if (_pinInput.value.length > 8) pinTooLong.value = true
    }

    internal fun openPinHelp() = run { showPinHelp.value = true }
    internal fun hidePinHelp() = run { showPinHelp.value = false }
    internal fun openStepUpDialog() = run { showStepUpDialog.value = true }
    internal fun hideStepUpDialog() = run { showStepUpDialog.value = false }
    /**
     * Closes the dialog and reports Cancelled to the repository; the result is what ends the
     * step-up, not any navigation.
     */
    internal fun cancelStepUp() = run {
        hideStepUpDialog()
        nativeTokenValidationRepository.updateResult(StepUpResult.Cancelled)
    }

    internal fun clearPinTooLong() = run { pinTooLong.value = false }

    /**
     * isValidating is raised first, and each local rejection below lowers it again before
     * returning, so no request is sent for invalid input.
     */
    internal fun submitPin() {
        isValidating.value = true
        // The empty check runs before the pattern, which would also reject "", so empty input gets
        // its own message.
        if (pinInputFlow.value.isEmpty()) {
            _errorMessage.value = context.getString(R.string.mobile_token_val_VMOB7058)
            hasError.value = true
            isValidating.value = false
            return
        }
        if (!pinPattern.matches(pinInputFlow.value)) {
            _errorMessage.value = context.getString(R.string.mobile_token_val_VMOB1040)
            hasError.value = true
            isValidating.value = false
            return
        }

        // The passcode is the PIN followed by the current one-time code: PIN "ab12" with code
        // "123456" sends "ab12123456".
        val passcode = pinInputFlow.value + rsaTokenManager.getCurrentOtp()?.otp
        // The request runs in viewModelScope, so it is cancelled if the ViewModel is cleared
        // before the response arrives.
        viewModelScope.launch {
            val response = nativeTokenValidationService.validatePasscode(flowId, passcode)
            if (response.isSuccess) {
                val validatedData = response.body
                if (validatedData != null) {
                    // Every successful response with a body is logged before branching, with its
                    // status and its first message, or null if there are no messages.
                    logManager.tokenValidation(
                        context.getString(R.string.mobile_token_val_mobile),
                        validatedData.status,
                        validatedData.messages?.firstOrNull(),
                    )

                    when (validatedData.status) {
                        // On success only the repository result is updated; this branch does not
                        // navigate and does not touch the input.
                        TokenStatus.SUCCESSFULLY_COMPLETED -> {
                            nativeTokenValidationRepository.updateResult(StepUpResult.Success())
                        }

                        // Every non-success branch lowers isValidating and empties the input, so
                        // the field is blank when the user returns to this screen.
                        TokenStatus.RSA_REVALIDATION_REQUIRED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            val route = "TokenReValidationScreen"
                            navigationManager.navigate(route)
                        }

                        TokenStatus.MAX_ATTEMPTS_EXCEEDED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            navigationManager.navigate(
                                "TokenValidationErrorScreen?errorCode=" + ErrorType.AccessSuspended.code,
                            )
                        }

                        // A rejected token is the only status that stays on this screen, showing
                        // an inline error instead of navigating.
                        TokenStatus.RSA_TOKEN_VALIDATION_FAILED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            _errorMessage.value =
                                context.getString(R.string.mobile_token_val_VMOB1160)
                            hasError.value = true
                        }

                        else -> {
                            // Any status not matched above goes to the error screen with the
                            // SystemError code.
                            isValidating.value = false
                            _pinInput.value = ""
                            navigationManager.navigate(
                                "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code,
                            )
                        }
                    }
                } else {
                    // A successful response without a body is handled like an unrecognised status.
                    isValidating.value = false
                    _pinInput.value = ""
                    navigationManager.navigate(
                        "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code,
                    )
                }
            } else {
                // An unsuccessful response takes the same SystemError route, and nothing is logged
                // for it.
                isValidating.value = false
                _pinInput.value = ""
                navigationManager.navigate("TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code)
            }
        }
    }

    /**
     * Pops the back stack to AuthStartScreen.route, then pushes the token validation route built
     * for this flow id.
     */
    internal fun navigateToNextScreen() {
        val route = TokenValidationScreen.buildRoute(flowId)
        navigationManager.navigate(route) {
            popUpTo(AuthStartScreen.route)
        }
    }

    /**
     * Holds visibility as a flow that starts hidden; the toggle reads the current value and writes
     * its inverse through setVisible.
     */
    internal class PinVisibilityState : PasswordControl {

        override val isVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

        // Flips the current visibility.
        override fun toggleVisibility() {
            setVisible(isVisible = !isVisible.value)
        }

        override fun setVisible(isVisible: Boolean) {
            this.isVisible.value = isVisible
        }
    }
}
