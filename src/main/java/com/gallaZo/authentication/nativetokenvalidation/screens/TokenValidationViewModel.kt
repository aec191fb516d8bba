/*
 * Runs the passcode validation screen for a step-up flow. updatePasscode stores each edit and
 * clears the error state. validatePasscode checks the text is non-empty and alphanumeric, then
 * sends it unchanged, with the flow id, to the network service. The returned status is mapped to
 * one action: an inline error, navigation to the error, PIN setup or revalidation screens, or
 * publishing Success to the repository. The cancel and exit dialogs are plain boolean flows set by
 * the open and dismiss methods. cancelStepUp reports Cancelled.
 */
package com.gallazo.authentication.nativetokenvalidation.screens

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.events.tokenValidation
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import com.raltevo.android.vhbuildertools.token.PinSetupRepository
import com.raltevo.android.vhbuildertools.token.SavedStateReader
import com.raltevo.android.vhbuildertools.token.TokenNetworkService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.vanmo.authentication.R
import com.gallazo.authentication.nativetokenvalidation.screens.TokenValidationScreen.TokenValidationRoute
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class TokenValidationViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val navigationManager: NavigationManager,
    val nativeTokenValidationService: TokenNetworkService,
    val nativeTokenValidationRepository: PinSetupRepository,
    savedStateHandle: SavedStateHandle,
    val logManager: LogManager
) : ViewModel() {
    val flowId: String = SavedStateReader().getFlowId(savedStateHandle)
    /**
     * Read once from the saved state at construction and not updated afterwards.
     */
    val isSetupPinComplete: Boolean = SavedStateReader().isSetupPinComplete(savedStateHandle)

    /**
     * Requires at least one ASCII letter or digit, with no length bound, unlike the 4 to 8 rule in
     * NativeTokenValidationViewModel: "12345678901" passes, "ab-1" fails.
     */
    private val passcodeRegex = "^[a-zA-Z0-9]+$".toRegex()
    private val _passcodeInputFlow = MutableStateFlow("")
    val passcodeInputFlow = _passcodeInputFlow.asStateFlow()

    private val _errorMessageFlow = MutableStateFlow("")
    val errorMessageFlow = _errorMessageFlow.asStateFlow()

    val loading = MutableStateFlow(false)
    val showError = MutableStateFlow(false)
    val showCancelDialog = MutableStateFlow(false)
    val showExitDialog = MutableStateFlow(false)

    val visibilityToggle: PasswordControl = VisibilityToggle()

    /**
     * Clearing the error before storing the text hides a previous error as soon as the user edits;
     * no length or pattern check happens here.
     */
    fun updatePasscode(passcode: String) {
        showError.value = false
        _errorMessageFlow.value = ""
        _passcodeInputFlow.value = passcode
    }

    fun openExitDialog() {
        showExitDialog.value = true
    }

    fun openCancelDialog() {
        showCancelDialog.value = true
    }

    /**
     * Hides the cancel dialog and publishes Cancelled to the repository, which is how this screen
     * ends the step-up.
     */
    fun cancelStepUp() {
        showCancelDialog.value = false
        nativeTokenValidationRepository.updateResult(StepUpResult.Cancelled)
    }

    /**
     * loading is raised first, and each local rejection lowers it again without sending anything.
     */
    fun validatePasscode() {
        loading.value = true
        // Empty input is checked first because the "+" pattern would also reject "", and it needs
        // a different message.
        if (passcodeInputFlow.value.isEmpty()) {
            _errorMessageFlow.value = context.getString(R.string.token_val_VMOB7058)
            showError.value = true
            loading.value = false
        } else if (!passcodeRegex.matches(passcodeInputFlow.value)) {
            _errorMessageFlow.value = context.getString(R.string.token_val_VMOB1223)
            showError.value = true
            loading.value = false
        } else {

            viewModelScope.launch {

                // The passcode is sent exactly as typed, with no one-time code appended.
                val thirdPartyResponse = nativeTokenValidationService.validatePasscode(
                    flowId,
                    passcodeInputFlow.value
                )
                if (thirdPartyResponse.isSuccess) {
                    val body = thirdPartyResponse.body

                    // Logging and branching happen only for a non-null body; a null body falls
                    // through the elvis to showSystemError. The when returns Unit, never null, so
                    // the elvis does not fire after a handled status.
                    body?.let {
                        logManager.tokenValidation(
                            context.getString(R.string.token_val_general),
                            it.status,
                            it.messages?.firstOrNull()
                        )
                        when (body.status) {
                            // A rejected token stays on screen: the input is emptied and an inline
                            // error is shown.
                            TokenStatus.RSA_TOKEN_VALIDATION_FAILED -> {
                                _passcodeInputFlow.value = ""
                                _errorMessageFlow.value =
                                    context.getString(R.string.token_val_invalid_passcode_error)
                                showError.value = true
                                loading.value = false

                            }

                            TokenStatus.MAX_ATTEMPTS_EXCEEDED -> {

                                _passcodeInputFlow.value = ""
                                loading.value = false
                                // Account has been locked
                                navigationManager.navigate(
                                    "TokenValidationErrorScreen?errorCode=" + ErrorType.AccessSuspended.code
                                )
                            }

                            // Navigates to PIN setup for the same flow and pops up to and
                            // including the route from buildPopUpRoute, so back from PIN setup
                            // does not return to that entry. The input is kept here.
                            TokenStatus.RSA_PIN_SETUP_REQUIRED -> {
                                loading.value = false

                                navigationManager.navigate(
                                    TokenPinSetupScreen.buildRoute(flowId)
                                ) {
                                    popUpTo(
                                        TokenValidationRoute.buildPopUpRoute(flowId)
                                    ) { inclusive = true }
                                }
                            }

                            // Revalidation empties the input before leaving, so the field is blank
                            // on return.
                            TokenStatus.RSA_REVALIDATION_REQUIRED -> {
                                loading.value = false
                                _passcodeInputFlow.value = ""
                                navigationManager.navigate("TokenReValidationScreen")
                            }

                            // Success only publishes the result to the repository and does not
                            // navigate.
                            TokenStatus.SUCCESSFULLY_COMPLETED -> {
                                nativeTokenValidationRepository.updateResult(
                                    StepUpResult.Success()
                                )
                            }

                            else -> showSystemError()
                        }
                    } ?: showSystemError()
                } else {
                    // An unsuccessful response gets the same handling as showSystemError, written
                    // out inline, and nothing is logged.
                    loading.value = false
                    _passcodeInputFlow.value = ""
                    navigationManager.navigate(
                        "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code
                    )
                }
            }
        }
    }

    fun dismissExitDialog() {
        showExitDialog.value = false
    }

    /**
     * Shared by unrecognised statuses and null bodies. It lowers loading and empties the input
     * before routing to the error screen with the SystemError code.
     */
    private fun showSystemError() {
        loading.value = false
        _passcodeInputFlow.value = ""
        navigationManager.navigate(
            "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code
        )
    }

    fun dismissCancelDialog() {
        showCancelDialog.value = false
    }

    /**
     * Keeps a private backing flow, exposed as the same object through isVisible, that starts
     * hidden; toggleVisibility writes the inverse of its current value.
     */
    class VisibilityToggle : PasswordControl {
        private val _isVisible = MutableStateFlow(false)
        override val isVisible: MutableStateFlow<Boolean> = _isVisible

        override fun setVisible(value: Boolean) {
            _isVisible.value = value
        }

        override fun toggleVisibility() {
            setVisible(!_isVisible.value)
        }
    }
}
