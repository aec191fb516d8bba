/*
 * Loads bootstrap data from BootstrapService and serves portal links built from it. loadBootstrap
 * replaces the stored BootstrapResponse only on success. Until a load succeeds, the getters that
 * read it return the default empty response's values, and after a later failure they keep the last
 * good values. The terms-of-use and biometric FAQ links don't depend on loaded data, and the
 * terms-of-use link is picked by the session environment.
 */
package com.raltevo.android.vhbuildertools.constants

import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.ServiceUrls
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.gallazo.authentication.bootstrap.BootstrapResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BootstrapConfig @Inject constructor(
    private val bootstrapService: BootstrapService,
    private val logManager: LogManager,
) {

    /**
     * Starts as an empty default and is replaced only by a successful load.
     */
    private var response: BootstrapResponse = BootstrapResponse()

    /**
     * Whether the last load was refused because this app's version (the X-AppVersion header every
     * call carries) is below what the portal still serves.
     */
    var updateRequired: Boolean = false
        private set

    suspend fun loadBootstrap(): Boolean {
        val bootstrapResponse = bootstrapService.fetchBootstrap()
        val data = bootstrapResponse.data
        // Set on every call, whether or not the load succeeds, from the error list alone. Null
        // errors count as none, which clears an earlier true.
        updateRequired = bootstrapResponse.errors.orEmpty().any { it.field == UPDATE_REQUIRED }
        // A success flag with null data still counts as a failure and is logged.
        return if (bootstrapResponse.isSuccessful() && data != null) {
            this.response = data
            true
        } else {
            logManager.logWarning("BOOTSTRAP", "Failed to load bootstrap ${bootstrapResponse.errorMessage}")
            false
        }
    }

    fun getTermsOfUseUrl(): String {
        val environment = SessionControllerProvider.getDefaultInstance().environment
        // Environments without a case get an empty string.
        return when (environment) {
            Environment.SIT -> "https://portalsit.bank.example/signon/termsOfUse.html?"
            Environment.UAT -> "https://portaluat.bank.example/signon/termsOfUse.html?"
            Environment.PROD -> "https://portal.bank.example/signon/termsOfUse.html?"
            Environment.PROFIX -> "https://portalfix.bank.example/signon/termsOfUse.html?"
            else -> ""
        }
    }

    /**
     * Drops a trailing "/portal" from the base before appending the loaded endpoint: base
     * "host/portal" with endpoint "/unlock" gives "host/unlock". A base without that suffix is
     * used whole.
     */
    fun getAccountUnlockUrl() = ServiceUrls.PortalUrls.toString().removeSuffix("/portal") + response.portalUrls.acctUnlockEndpoint

    fun getForgotPasswordUrl() = ServiceUrls.PortalUrls.toString().removeSuffix("/portal") + response.portalUrls.forgotPwdEndpoint

    fun getBiometricFaqUrl(): String = "https://www.bank.example/mobile/biometric-authentication-faq/"

    fun getCookieConsentLink() = response.cookieConsentLink

    fun getPrivacySecurityLink() = response.privacySecurityLink

    fun getNoticeOfDataCollectionUrl() = response.noticeOfDataCollectionUrl

    fun getPortalUrls() = response.portalUrls

    companion object {
        /** The bootstrap status code of an app version the portal no longer serves (code chosen). */
        const val UPDATE_REQUIRED = "APP_UPDATE_REQUIRED"
    }
}
