/*
 * Holds the click actions and visibility checks behind the footer links, plus the device info
 * shown as the version. Each open method takes a Context and may log an analytics event through
 * LogManager before asking BrowserUtil to open a URL read from BootstrapConfig. The visibility
 * checks read the same config, so a row appears only when its URL is set. Session state is read
 * from SessionControllerProvider's default instance at the time of each call. The class also acts
 * as a CoroutineScope by delegating to an injected scope.
 */
package com.raltevo.android.vhbuildertools.footer

import android.content.Context
import androidx.lifecycle.ViewModel
import com.raltevo.android.vhbuildertools.analytics.cookieConsent
import com.raltevo.android.vhbuildertools.constants.BootstrapConfig
import com.raltevo.android.vhbuildertools.device.DeviceProfile
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.util.BrowserUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * ViewModel behind the footer links and device info
 */
@HiltViewModel
class SignOnViewModel @Inject constructor(
    private val scope: CoroutineScope,
    private val bootstrapRepository: BootstrapConfig,
    private val browserUtil: BrowserUtil,
    private val logManager: LogManager,
    private val deviceProfile: DeviceProfile
) : ViewModel(), CoroutineScope {
    /**
     * Coroutines launched on this object run in the injected scope's context rather than
     * viewModelScope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun openTermsOfUse(context: Context) {
        // The analytics screen name depends on the session state at the moment of the tap:
        // InitialState logs "SignOnScreen", and any other state logs "ProfileScreen".
        if (SessionControllerProvider.defaultInstance.sessionState.value is SessionState.InitialState) {
            logManager.cookieConsent("SignOnScreen")
        }else {
            logManager.cookieConsent("ProfileScreen")
        }
        // The URL opens whichever branch ran, and it is not checked for emptiness here.
        browserUtil.openUrl(context, bootstrapRepository.getCookieConsentLink())
    }

    fun openDataCollection(context: Context) {
        // This uses the same event name as openPrivacyPolicy, so only the optionTapped value tells
        // the two taps apart.
        val analyticsEvents = mapOf("optionTapped" to "Data Collection")
        logManager.logEvent("SignOnT&CInteraction",analyticsEvents)
        browserUtil.openUrl(context, bootstrapRepository.getNoticeOfDataCollectionUrl())
    }

    fun getDeviceInfo(): String {
        return deviceProfile.deviceInfo
    }

    fun isSignedOut(): Boolean{
        return (SessionControllerProvider.defaultInstance.sessionState.value is
                SessionState.AuthenticatedState)
    }

    /**
     * This uses isNotEmpty, so unlike shouldShowCookieConsent, a whitespace-only link still counts
     * as set.
     */
    fun hasTermsUrl() = bootstrapRepository.getCookieConsentLink().isNotEmpty()

    /** The footer's Terms of Use row opens cookieConsentLink (openTermsOfUse), so it shows when that link is set. */
    fun shouldShowTermsOfUse() = hasTermsUrl()

    /** The footer's cookie-consent row opens termsOfUseUrl (openOptionalLink), so it shows when that URL is set. */
    fun shouldShowCookieConsent() = bootstrapRepository.getTermsOfUseUrl().isNotBlank()

    fun openPrivacyPolicy(context: Context) {
        val analyticsEvents = mapOf("optionTapped" to "Privacy")
        logManager.logEvent("SignOnT&CInteraction", analyticsEvents)
        browserUtil.openUrl(context, bootstrapRepository.getPrivacySecurityLink())
    }

    fun openOptionalLink(context: Context) {
        // Together, the two checks amount to isNotBlank, the same test shouldShowCookieConsent
        // uses. An empty or whitespace-only value makes the tap do nothing.
        if (bootstrapRepository.getTermsOfUseUrl().isNotEmpty() &&
            !bootstrapRepository.getTermsOfUseUrl().isBlank()
        ){
            browserUtil.openUrl(context, bootstrapRepository.getTermsOfUseUrl())
        }
    }
}
