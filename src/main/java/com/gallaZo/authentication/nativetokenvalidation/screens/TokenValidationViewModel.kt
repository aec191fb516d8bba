package com.gallazo.authentication.nativetokenvalidation.screens

import android.content.Context
import com.raltevo.android.vhbuildertools.I9.d
import com.raltevo.android.vhbuildertools.J7.S
import com.raltevo.android.vhbuildertools.L9.L
import com.raltevo.android.vhbuildertools.L9.N
import com.raltevo.android.vhbuildertools.L9.h
import com.raltevo.android.vhbuildertools.L9.x
import com.raltevo.android.vhbuildertools.Y7.x2
import com.raltevo.android.vhbuildertools.logging2.k
import com.raltevo.android.vhbuildertools.t2.s
import com.raltevo.android.vhbuildertools.auth.f
import com.gallazo.library.stepup.StepUpResult
import com.gallazo.vanmo.authentication.R
import com.gallazo.authentication.nativetokenvalidation.network.TokenStatus
import javax.inject.Inject

internal class TokenValidationViewModel @Inject constructor(
    private val context: Context,
    internal val navigationManager: com.raltevo.android.vhbuildertools.k8.a,
    internal val nativeTokenValidationService: com.raltevo.android.vhbuildertools.K7.b,
    internal val nativeTokenValidationRepository: com.raltevo.android.vhbuildertools.K7.a,
    internal val flowId: String,
    private val rsaTokenManager: S,
    internal val logManager: k
) : com.raltevo.android.vhbuildertools.t2.r() {

    /**
     * A PIN is 4 to 8 ASCII letters or digits. For example, "ab12" passes, while "ab-1" and any
     * 9-character entry fail.
     */
    private val pinPattern = Regex("^[a-zA-Z0-9]{4,8}$")

    private val _pinInput = N.a("")
    internal val pinInputFlow: L<String> = h.b(_pinInput)

    private val _errorMessage = N.a("")
    internal val errorMessageFlow: L<String> = h.b(_errorMessage)

    internal val showStepUpDialog = N.a(false)

    internal val showPinHelp = N.a(false)
    internal val isValidating = N.a(false)
    internal val hasError = N.a(false)
    internal val pinTooLong = N.a(false)
    internal val pinVisibility: x2 = PinVisibilityState()

    internal fun onPinChanged(pin: String) {
        // Any edit clears a previous error so stale messages don't linger while typing.
        hasError.value = false
        _errorMessage.value = ""
        _pinInput.value = pin
        // This only raises the flag. It stays set until clearPinTooLong resets it.
        if (_pinInput.value.length > 8) pinTooLong.value = true
    }

    internal fun openPinHelp() = run { showPinHelp.value = true }
    internal fun hidePinHelp() = run { showPinHelp.value = false }
    internal fun openStepUpDialog() = run { showStepUpDialog.value = true }
    internal fun hideStepUpDialog() = run { showStepUpDialog.value = false }
    internal fun cancelStepUp() = run {
        hideStepUpDialog()
        nativeTokenValidationRepository.c(StepUpResult.Cancelled)
    }

    internal fun clearPinTooLong() = run { pinTooLong.value = false }

    internal fun submitPin() {
        // isValidating is raised before the checks, so every early return below must lower it
        // again.
        isValidating.value = true
        // An empty PIN gets its own message, separate from a malformed one.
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

        // The PIN is prepended to the token's otp. For example, "ab12" and "567890" give
        // "ab12567890".
        val passcode = pinInputFlow.value + rsaTokenManager.b()?.otp
        s.a(this).d {
            val response = nativeTokenValidationService.b(flowId, passcode)
            if (response.h()) {
                val validatedData = response.c()
                if (validatedData != null) {
                    com.raltevo.android.vhbuildertools.x7.b.o(
                        logManager,
                        context.getString(R.string.mobile_token_val_mobile),
                        validatedData.status,
                        validatedData.messages?.firstOrNull(),
                    )

                    // Every branch except success lowers isValidating and clears the PIN. On
                    // success both are left as they are.
                    when (validatedData.status) {
                        TokenStatus.SUCCESSFULLY_COMPLETED -> {
                            nativeTokenValidationRepository.c(StepUpResult.Success())
                        }

                        TokenStatus.RSA_REVALIDATION_REQUIRED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            val route = "TokenReValidationScreen"
                            navigationManager.i(route)
                        }

                        TokenStatus.MAX_ATTEMPTS_EXCEEDED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            navigationManager.i(
                                "TokenValidationErrorScreen?errorCode=" + ErrorType.AccessSuspended.code,
                            )
                        }

                        // A failed token check stays on this screen with an inline error instead
                        // of navigating away.
                        TokenStatus.RSA_TOKEN_VALIDATION_FAILED -> {
                            isValidating.value = false
                            _pinInput.value = ""
                            _errorMessage.value =
                                context.getString(R.string.mobile_token_val_VMOB1160)
                            hasError.value = true
                        }

                        else -> {
                            // Any status not handled above goes to the system error screen.
                            isValidating.value = false
                            _pinInput.value = ""
                            navigationManager.i(
                                "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code,
                            )
                        }
                    }
                } else {
                    // A successful response with no data is treated the same as an unknown status.
                    isValidating.value = false
                    _pinInput.value = ""
                    navigationManager.i(
                        "TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code,
                    )
                }
            } else {
                // A failed response also ends on the system error screen.
                isValidating.value = false
                _pinInput.value = ""
                navigationManager.i("TokenValidationErrorScreen?errorCode=" + ErrorType.SystemError.code)
            }
        }
    }

    internal fun navigateToNextScreen() {
        val route = TokenValidationScreen.buildRoute(flowId)
        navigationManager.i(route) {
            // Back-stack entries above this destination are removed before the new route is shown.
            popUpTo(f.c.a())
        }
    }

    /**
     * Holds PIN visibility for this screen only. It starts hidden.
     */
    internal class PinVisibilityState : x2 {

        override val isVisible: x<Boolean> = N.a(false)

        // Flips the current visibility.
        override fun a() {
            setVisible(visible = !isVisible.value)
        }

        fun setVisible(visible: Boolean) {
            isVisible.value = visible
        }
    }
}
