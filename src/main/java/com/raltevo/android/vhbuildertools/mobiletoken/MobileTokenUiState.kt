/*
 * Contract for token screen state: read-only string flows for the code, remaining time and errors,
 * two AutoHideField getters, and calls to refresh, set values and cancel a timer.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import com.raltevo.android.vhbuildertools.auth.AutoHideField
import kotlinx.coroutines.flow.StateFlow

interface MobileTokenUiState {
    fun getOtpFlow(): StateFlow<String>
    fun getEventsFlow(): AutoHideField
    fun getTimeRemainingFlow(): StateFlow<String>

    fun getFirstHalfFlow(): AutoHideField
    fun getSecondHalfFlow(): StateFlow<String>
    fun getErrorEventsFlow(): StateFlow<String>
    fun refresh()

    fun setCode(value: String)
    fun setOtp(value: String)
    fun cancelTimer()
}
