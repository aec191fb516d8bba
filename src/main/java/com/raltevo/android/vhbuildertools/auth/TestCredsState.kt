package com.raltevo.android.vhbuildertools.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltevo.android.vhbuildertools.biometrics.BiometricStatus
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.authentication.devconsole.TestCreds
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The sign-on state that the App settings toggles and the developer console share: the signed-on
 * user's biometric sign-on, whether this device can turn it on, and (app-wide, in the companion)
 * the test credentials the console sets.
 */
@HiltViewModel
class TestCredsState @Inject constructor(private val biometricStatus: BiometricStatus) : ViewModel() {

    /** The signed-on user signs on with biometrics: the session's enrolment. */
    val biometricsEnabled: StateFlow<Boolean> = SessionControllerProvider.defaultInstance.state
        .map { it.enrolledInBiometrics() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SessionControllerProvider.defaultInstance.state.value.enrolledInBiometrics())

    /** The device has biometrics, enrolled or still to be set up in its settings. */
    fun canEnableBiometrics(): Boolean = biometricStatus.canAuthenticate() || biometricStatus.isNotEnrolled()

    /** The mobile-token toggle is shown in App settings and takes taps: nothing switches either off. */
    fun isMobileTokenToggleEnabled(): Boolean = true

    fun isDynamicControlEnabled(): Boolean = true

    private fun SessionState.enrolledInBiometrics() =
        (this as? SessionState.AuthenticatedState)?.userSession?.enrolledInBiometrics == true

    companion object {
        /** The test credentials chosen in the developer console; selectedCreds is the same flow. */
        val testCredsFlow = MutableStateFlow(TestCreds("", "", "", "no test creds"))
        val selectedCreds: MutableStateFlow<TestCreds> get() = testCredsFlow
    }
}
