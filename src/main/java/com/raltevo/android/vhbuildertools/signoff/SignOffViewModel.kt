/*
 * Holds the sign-off dialog's visibility as a state flow and acts on the user's answer. The widget
 * sets visibility to true on a button press. Each answer sets it back to false and logs the choice
 * through LogManager. Confirming also ends the session through SessionTimeoutManager.
 */
package com.raltevo.android.vhbuildertools.signoff

import com.raltevo.android.vhbuildertools.events.userProfileSignOff
import com.raltevo.android.vhbuildertools.auth.SessionTimeoutManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class SignOffViewModel @Inject constructor(
    private val navigationManager: NavigationManager,
    private val sessionMonitor: SessionTimeoutManager,
    private val logManager: LogManager,
) : ViewModel() {

    /**
     * Starts false, so no dialog shows until setDialogVisible(true) is called. Only the read-only
     * view below is exposed.
     */
    private val mutableDialogVisible = MutableStateFlow(false)
    val dialogVisible = mutableDialogVisible.asStateFlow()

    /**
     * Hides the dialog before logging, then records a "No" answer with false and an empty string.
     */
    fun declineSignOff() {
        setDialogVisible(false)
        logManager.apply {
            userProfileSignOff("No", false, "")
        }
    }

    /**
     * The dialog is hidden first. The session is then ended with the thanks message before the
     * "Yes" answer is logged.
     */
    fun confirmSignOff() {
        setDialogVisible(false)
        sessionMonitor.endSession(signedOutThanksMessage)
        logManager.apply {
            userProfileSignOff("Yes", true, "")
        }
    }

    /**
     * Sets the shared session controller back to its initial state, tagged with the sign-in
     * message.
     */
    fun showSignIn() {
        SessionControllerProvider.getInstance()
            .updateState(SessionState.InitialState(signInLogMessage))
    }

    fun setDialogVisible(state: Boolean) {
        mutableDialogVisible.value = state
    }

    companion object {
        private const val thanksLogMessage = "signed out, show thanks"
        val signedOutThanksMessage: String
            get() = thanksLogMessage

        private const val signInLogMessage = "signed out, show signin"

        /** The initial state's reason when the portal asks for the sign-on again. */
        const val reason_esa_login_required = "esa login required"
    }
}
