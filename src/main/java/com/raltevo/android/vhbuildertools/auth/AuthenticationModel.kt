package com.raltevo.android.vhbuildertools.auth

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.MotionEvent
import androidx.biometric.BiometricManager
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.controlplane.ControlPlaneImpl
import com.raltevo.android.vhbuildertools.inauth.InAuthTask
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.NavigationManager
import com.raltevo.android.vhbuildertools.navigation.PasswordControl
import com.raltevo.android.vhbuildertools.push.PushNotificationHelper
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.gallazo.authentication.LoginResponse
import com.gallazo.authentication.transmit.TransmitManager
import com.gallazo.authentication.transmit.TransmitManager.BiometricsAuthResult
import com.gallazo.library.session.UserInfo
import com.gallazo.library.session.UserSession
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The sign-on form's state and its sign-on: the portal checks the company ID, user ID and
 * password; on success the device's Transmit key for the session is bound, the session becomes
 * authenticated with the user's details and the app goes to Home, otherwise the portal's message
 * is shown and the form stays. The device's remembered user (the session UserSessionRepository
 * keeps) fills the form's IDs and brings its biometric enrolment: biometric sign-on through
 * Transmit, and the switch to another account.
 */
@HiltViewModel
class AuthenticationModel @Inject constructor(
    private val gateway: AuthGateway,
    private val inAuthTask: InAuthTask,
    private val bootstrapConfig: BootstrapConfig,
    private val navigationManager: NavigationManager,
    private val logManager: LogManager,
    @ApplicationContext private val context: Context,
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val controlPlane: ControlPlaneImpl,
    private val pushNotificationHelper: PushNotificationHelper,
    private val userSessionRepository: UserSessionRepository,
    private val transmitManager: TransmitManager,
) : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** One text field of the form: its text and the error shown under it (blank: none). */
    data class Field(val text: String = "", val errorText: String = "")

    private val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    private val mutableCompanyId = MutableStateFlow(Field())
    val companyId: StateFlow<Field> = mutableCompanyId.asStateFlow()
    private val mutableUserId = MutableStateFlow(Field())
    val userId: StateFlow<Field> = mutableUserId.asStateFlow()
    private val mutablePassword = MutableStateFlow(Field())
    val password: StateFlow<Field> = mutablePassword.asStateFlow()

    /** Field errors are shown once a sign-on was tried with a field missing. */
    private val mutableShowFieldErrors = MutableStateFlow(false)
    val showFieldErrors: StateFlow<Boolean> = mutableShowFieldErrors.asStateFlow()

    private val mutableErrorMessage = MutableStateFlow("")
    val errorMessage: StateFlow<String> = mutableErrorMessage.asStateFlow()
    private val mutableAccountMessage = MutableStateFlow("")
    val accountMessage: StateFlow<String> = mutableAccountMessage.asStateFlow()
    private val mutableAccessSuspended = MutableStateFlow(false)
    val accessSuspended: StateFlow<Boolean> = mutableAccessSuspended.asStateFlow()
    private val mutableWebUrl = MutableStateFlow("")
    val webUrl: StateFlow<String> = mutableWebUrl.asStateFlow()

    private val mutableSwitchingUser = MutableStateFlow(false)
    val switchingUser: StateFlow<Boolean> = mutableSwitchingUser.asStateFlow()
    private val mutableBiometricsEnrolled = MutableStateFlow(false)
    val biometricsEnrolled: StateFlow<Boolean> = mutableBiometricsEnrolled.asStateFlow()
    private val mutablePasswordSignOnSelected = MutableStateFlow(false)
    val passwordSignOnSelected: StateFlow<Boolean> = mutablePasswordSignOnSelected.asStateFlow()
    private val mutableBiometricsChecked = MutableStateFlow(false)
    val biometricsChecked: StateFlow<Boolean> = mutableBiometricsChecked.asStateFlow()
    private val mutableMobileTokenEnabled = MutableStateFlow(false)
    val mobileTokenEnabled: StateFlow<Boolean> = mutableMobileTokenEnabled.asStateFlow()
    private val mutableBiometricsChanged = MutableStateFlow(false)
    val biometricsChanged: StateFlow<Boolean> = mutableBiometricsChanged.asStateFlow()
    private val mutableBiometricsLocked = MutableStateFlow(false)
    val biometricsLocked: StateFlow<Boolean> = mutableBiometricsLocked.asStateFlow()

    val passwordVisibility: PasswordControl = object : PasswordControl {
        override val isVisible = MutableStateFlow(false)

        override fun toggleVisibility() {
            isVisible.value = !isVisible.value
        }

        override fun setVisible(isVisible: Boolean) {
            this.isVisible.value = isVisible
        }
    }

    /** Set when a touch reached the form through another window drawn over it (tap-jacking). */
    private var obscuredTouch = false
    private var devConsoleTaps = 0

    init {
        // Test credentials chosen in the developer console fill the form.
        scope.launch {
            TestCredsState.selectedCreds.collect { creds ->
                if (creds.uid.isNotEmpty()) {
                    onCompanyIdChange(creds.cid)
                    onUserIdChange(creds.uid)
                    onPasswordChange(creds.pw)
                }
            }
        }
        scope.launch {
            userSessionRepository.session.collect { remembered ->
                mutableBiometricsEnrolled.value = remembered?.enrolledInBiometrics == true
                if (!switchingUser.value) fillRememberedUser()
            }
        }
    }

    private fun fillRememberedUser() {
        val remembered = userSessionRepository.session.value ?: return
        onCompanyIdChange(remembered.companyId)
        onUserIdChange(remembered.userId)
    }

    fun onScreenShown() {
        mutableWebUrl.value = ""
        logManager.logInfo(TAG, "sign on shown")
    }

    fun onCompanyIdChange(text: String) {
        mutableCompanyId.value = Field(text, if (text.isBlank()) "Enter your company ID" else "")
    }

    fun onUserIdChange(text: String) {
        mutableUserId.value = Field(text, if (text.isBlank()) "Enter your user ID" else "")
    }

    fun onPasswordChange(text: String) {
        mutablePassword.value = Field(text, if (text.isEmpty()) "Enter your password" else "")
    }

    fun onObscuredTouch(event: MotionEvent) {
        if (event.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED != 0) obscuredTouch = true
    }

    /** Signs on with the form's credentials; a missing field shows the field errors instead. */
    fun signOn() {
        onCompanyIdChange(companyId.value.text)
        onUserIdChange(userId.value.text)
        onPasswordChange(password.value.text)
        if (listOf(companyId, userId, password).any { it.value.errorText.isNotEmpty() }) {
            mutableShowFieldErrors.value = true
            return
        }
        mutableShowFieldErrors.value = false
        mutableLoading.value = true
        scope.launch {
            try {
                signOn(companyId.value.text.trim(), userId.value.text.trim(), password.value.text)
            } finally {
                mutableLoading.value = false
            }
        }
    }

    private suspend fun signOn(company: String, user: String, secret: String) {
        val login = gateway.login(company, user, secret, obscuredTouch, inAuthTask.fetchPayload())
        val data = login.data
        if (data == null) {
            mutableErrorMessage.value = login.errorMessage?.takeIf { it.isNotBlank() } ?: SIGN_ON_FAILED
            return
        }
        // The session's Transmit key, which sign-off logs out (SessionTimeoutManager), is bound here.
        transmitManager.verifyTransmitKey(data.transmitKey())
        startSession(data, company, user)
    }

    private suspend fun startSession(data: LoginResponse, company: String, user: String) {
        val info = gateway.getUserInfo().data
        val config = gateway.getSessionConfig().data
        config?.let { sessionTimeoutManager.configure(it, TIMEOUT_WARNING_MILLIS) }
        SessionControllerProvider.defaultInstance.updateState(
            SessionState.AuthenticatedState(
                UserSession(
                    sessionData = data.sessionData,
                    userInfo = info?.toUserInfo() ?: UserInfo("", ""),
                    lastLogin = config?.lastLogin.orEmpty(),
                    isSwitchUser = switchingUser.value,
                    enrolledInBiometrics = biometricsEnrolled.value && !switchingUser.value,
                    companyName = config?.compName ?: company,
                    email = config?.email.orEmpty(),
                    companyId = company,
                    userId = user,
                )
            )
        )
        mutablePassword.value = Field()
        mutableSwitchingUser.value = false
        // A switched-to account is not remembered: the form keeps the device's user.
        fillRememberedUser()
        // The device's push token goes to the portal once signed on (postSignon/pnsregister).
        scope.launch { pushNotificationHelper.registerFcmToken() }
        // Home's content is the experience chosen for this user.
        controlPlane.selectProvider(company, user)
        goHome()
    }

    /** HomeScreen's route; the sign-on screens are dropped so back does not return to them. */
    fun goHome() = navigationManager.navigate("Home") { popUpTo(navigationManager.routes.popUpToRoute) { inclusive = true } }

    fun signOnWithPassword() {
        mutablePasswordSignOnSelected.value = true
    }

    /** Biometric sign-on needs an enrolment this device holds; without one the password form is used. */
    fun signOnWithBiometrics() {
        mutablePasswordSignOnSelected.value = !hasStoredCredentials()
        val remembered = userSessionRepository.session.value?.takeIf { it.enrolledInBiometrics } ?: return
        mutableLoading.value = true
        scope.launch {
            try {
                signOnWithBiometrics(remembered)
            } finally {
                mutableLoading.value = false
            }
        }
    }

    /**
     * Transmit checks the device's biometrics for the remembered user's key and answers a token,
     * with which the portal signs the user on; a locked or changed enrolment shows its dialog.
     */
    private suspend fun signOnWithBiometrics(remembered: UserSession) {
        val key = remembered.sessionData.transmitKey
        when (val result = transmitManager.authenticateWithTransmitKey(key)) {
            is BiometricsAuthResult.Success -> {
                val login = gateway.bioLogin(key, remembered.sessionData.token, result.token, inAuthTask.fetchPayload())
                val data = login.data
                if (data == null) {
                    mutableErrorMessage.value = login.errorMessage?.takeIf { it.isNotBlank() } ?: SIGN_ON_FAILED
                } else {
                    startSession(data, remembered.companyId, remembered.userId)
                }
            }
            BiometricsAuthResult.TempLock, BiometricsAuthResult.PermLock -> mutableBiometricsLocked.value = true
            BiometricsAuthResult.NotEnrolled, BiometricsAuthResult.Disabled -> mutableBiometricsChanged.value = true
            BiometricsAuthResult.Cancelled -> Unit
            else -> mutableErrorMessage.value = SIGN_ON_FAILED
        }
    }

    /** The device remembers the first user's IDs (with the session, once biometrics were set up). */
    fun hasStoredCredentials(): Boolean = userSessionRepository.session.value != null

    fun isCredentialEntryRequired(): Boolean = !hasStoredCredentials()

    fun isBiometricsSupported(): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /** The mobile token is offered once the user holds one, which only a signed-on session can add. */
    fun isMobileTokenAvailable(): Boolean = mobileTokenEnabled.value

    fun biometricsLabel(): String = "Sign On with Biometrics"

    fun onBiometricsCheckedChange(checked: Boolean) {
        mutableBiometricsChecked.value = checked
    }

    fun onMobileTokenCheckedChange(checked: Boolean) {
        mutableMobileTokenEnabled.value = checked
    }

    /** The form asks for the other account's company and user ID. */
    fun switchUser() {
        mutableSwitchingUser.value = true
        onCompanyIdChange("")
        onUserIdChange("")
    }

    fun cancelSwitchUser() {
        mutableSwitchingUser.value = false
        fillRememberedUser()
    }

    fun forgotPassword() {
        mutableWebUrl.value = bootstrapConfig.getForgotPasswordUrl()
    }

    fun unlockAccount() {
        mutableWebUrl.value = bootstrapConfig.getAccountUnlockUrl()
    }

    fun resetPassword() {
        mutableAccessSuspended.value = false
        forgotPassword()
    }

    fun closeAccessSuspended() {
        mutableAccessSuspended.value = false
    }

    /** The sign-on web page hands back a URL (a redirect) when it leaves the page: the form shows again. */
    fun onWebEvent(redirectUrl: String) {
        if (redirectUrl.isNotBlank()) mutableWebUrl.value = ""
    }

    fun dismissAccountMessage() {
        mutableAccountMessage.value = ""
    }

    fun dismissError() {
        mutableErrorMessage.value = ""
    }

    fun dismissBiometricsChanged() {
        mutableBiometricsChanged.value = false
    }

    fun dismissBiometricsLocked() {
        mutableBiometricsLocked.value = false
    }

    /** Biometrics locked by too many attempts unlock with the device credential, in the security settings. */
    fun unlockBiometrics(context: Context) {
        mutableBiometricsLocked.value = false
        context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun onDevConsoleTap() {
        devConsoleTaps++
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        private const val TAG = "AuthenticationModel"
        const val SIGN_ON_FAILED = "We're unable to sign you on. Please try again."
        /** How long before the session expires the timeout warning shows. */
        const val TIMEOUT_WARNING_MILLIS = 60_000L
    }
}
