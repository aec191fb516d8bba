package com.raltevo.android.vhbuildertools.mobiletoken

import com.raltevo.android.vhbuildertools.auth.AutoHideField
import kotlinx.coroutines.flow.StateFlow

/**
 * Remaining time is a string here, while the view model exposes it as an integer.
 */
interface MobileTokenUiState {
    fun getOtpFlow(): StateFlow<String>
    val eventsFlow: AutoHideField
    fun getTimeRemainingFlow(): StateFlow<String>

    val firstHalfFlow: StateFlow<String>
    val secondHalfFlow: StateFlow<String>
    val errorEventsFlow: AutoHideField
    fun refresh()

    fun setCode(value: String)
    fun setOtp(value: String)
    fun cancelTimer()
}
