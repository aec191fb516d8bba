/*
 * Holds the current one-time code and its seconds left as state flows, filled from the injected
 * TokenManager whenever the screen calls refreshOtp.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject

@HiltViewModel
class MobileTokenViewModel @Inject constructor(private val rsaTokenManager: TokenManager) :
    ViewModel() {

    private val otpState = MutableStateFlow("")
    val otpFlow = otpState.asStateFlow()

    private val timeRemainingState = MutableStateFlow(0)
    val timeRemainingFlow = timeRemainingState.asStateFlow()

    fun refreshOtp() {
        val result = rsaTokenManager.getCurrentOtp()

        // A null result blanks the code, which the screen treats as nothing to show, and leaves
        // the last time remaining as it was.
        if (result == null) {
            otpState.value = ""
            return
        }
        otpState.value = result.otp
        timeRemainingState.value = result.timeRemaining
    }
}
