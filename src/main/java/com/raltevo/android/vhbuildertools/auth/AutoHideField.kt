/*
 * AutoHideField tracks whether a masked field is revealed and hides it again after countdownTime
 * milliseconds. Showing it, through setVisible or toggleVisibility, starts a timer coroutine in
 * the supplied scope. Each new show cancels the previous timer, so at most one is pending.
 * toggleVisibility also logs the resulting state with the field and screen identifiers.
 */
package com.raltevo.android.vhbuildertools.auth

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AutoHideField(
    private val scope: CoroutineScope,
    val countdownTime: Long,
    private val logManager: LogManager,
    private val screenID: String,
    private val fieldName: String
) : PasswordControl {

    /**
     * Fields start hidden.
     */
    private val _isVisible = MutableStateFlow(false)
    private var autoHideJob: Job? = null

    override val isVisible: MutableStateFlow<Boolean>
        get() = _isVisible

    override fun toggleVisibility() {
        // The event is logged after the change, so setTo records the new value.
        setVisible(!_isVisible.value)
        logManager.logEvent(
            "VanmoShowHideField",
            mapOf(
                "setTo" to _isVisible.value,
                "fieldName" to fieldName,
                "screenID" to screenID
            )
        )
    }

    override fun setVisible(isVisible: Boolean) {
        _isVisible.value = isVisible
        if (isVisible) {
            restartAutoHide()
        }
    }

    // Hides the field again once countdownTime has passed while it is visible.
    fun restartAutoHide() {
        // Cancelling first stops an older timer from hiding the field early.
        autoHideJob?.cancel()
        autoHideJob = null
        if (_isVisible.value) {
            autoHideJob = scope.launch {
                delay(countdownTime)
                setVisible(false)
            }
        }
    }
}
