/*
 * Works out the device's mobile token state and installs a token from the service response.
 * determineMobileTokenStatus answers Checking when the local token manager already holds a token.
 * Otherwise it asks the enrollment service and maps the reply to a MobileTokenStatus. Both import
 * entry points fetch install data from the soft token service and then share importSeedFile. That
 * method imports the token into the token manager, names it after the user and registers the
 * mobiletoken enrollment under the current session token.
 */
package com.gallazo.authentication.mobiletoken

import android.content.SharedPreferences
import android.util.Log
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.auth.BioEnrollApi
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.mobiletoken.SoftTokenService
import com.raltevo.android.vhbuildertools.mobiletoken.TokenManager
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single shared instance; apart from the nested Error object it keeps no changing state of its
 * own.
 */
@Singleton
class MobileTokenRepository @Inject constructor(
    private val mobileTokenServices: SoftTokenService,
    private val logManager: LogManager,
    private val rsaTokenManager: TokenManager,
    private val sharedPrefs : SharedPreferences,
    private val enrollmentServices: BioEnrollApi
    ) {

    private val tag = "MobileTokenRepository"

    /**
     * Every status is an object, so callers can match on it with when or is.
     */
    sealed interface MobileTokenStatus {
        // Shared singleton; code and message are overwritten on every failed status check
        object Error : MobileTokenStatus {
            var code = "-1"
            var message = ""
        }
        object NotEnrolled : MobileTokenStatus
        object Checking : MobileTokenStatus
        object NotEligible : MobileTokenStatus
        object Enrolled : MobileTokenStatus
    }

    /**
     * A token already held locally means the service is never called; only a device without one
     * reaches the enrollment check.
     */
    suspend fun determineMobileTokenStatus() : MobileTokenStatus {
        return if (rsaTokenManager.hasToken()) {
            MobileTokenStatus.Checking
        } else {
            val serviceResult: ApiResponse<MobileTokenEnrollmentStatus> = mobileTokenServices.checkEnrollment()
            logManager.logVerbose(tag, "determineMobileTokenStatus ${serviceResult.statusCode}")
            if (!serviceResult.isSuccess) {
                logManager.logError(tag, "fetchMobileTokenStatus failed: ${serviceResult.error}")
                return MobileTokenStatus.Error.apply {
                    // When the response carries no error the code falls back to -1; an error code
                    // of 401 becomes the string "401".
                    code = ((serviceResult.error?.code) ?: -1).toString()
                    message = "fetchMobileTokenStatus failed: ${serviceResult.error}"
                }
            }
            // A successful response is taken to carry data, and the non-null assertion throws if
            // it does not.
            val mobileTokenEnrollmentStatus = serviceResult.data!!
            // Eligibility is tested first, so an ineligible account reports NotEligible even when
            // its soft token is flagged enrolled.
            val tokenEnrollmentStatus = when {
                !mobileTokenEnrollmentStatus.isEligible -> {
                    MobileTokenStatus.NotEligible
                }
                mobileTokenEnrollmentStatus.isSoftTokenEnrolled -> {
                    MobileTokenStatus.Enrolled
                }
                else -> {
                    MobileTokenStatus.NotEnrolled
                }
            }
            logManager.logVerbose(tag, "TokenEnrollment: $tokenEnrollmentStatus")
            return tokenEnrollmentStatus
        }
    }

    /**
     * Differs from importSeedWithToken only in the service call that produces the install data.
     */
    suspend fun importSeedWithPin(pin: String, svToken: String) : ImportSeedResult {
        val serviceResult = mobileTokenServices.installToken(pin, svToken)
        return importSeedFile(serviceResult, svToken)
    }

    suspend fun importSeedWithToken(svToken: String) : ImportSeedResult {
        val serviceResult: ApiResponse<InstallMobileTokenResult> = mobileTokenServices.reinstallToken(svToken)
        return importSeedFile(serviceResult, svToken)
    }

    /**
     * The steps run in a fixed order: check the response, import the token from baseUrl and
     * activationCode, set its nickname to userId, then enroll with the session token and svToken.
     * A failure at either of the first two steps returns Failure before any later step runs.
     */
    private suspend fun importSeedFile(serviceResult: ApiResponse<InstallMobileTokenResult>, svToken: String) : ImportSeedResult {
        Log.v(tag, "importSeedFile ${serviceResult.statusCode}")
        if (!serviceResult.isSuccess) {
            logManager.logError(tag, "importSeedFile ${serviceResult.error}")
            return ImportSeedResult.Failure(
                serviceResult.error?.code.toString(), serviceResult.error?.message ?: ""
            )
        }
        val result = serviceResult.data!!
        Log.v(tag, "START IMPORT")
        val token: String? = rsaTokenManager.importToken(result.baseUrl, result.activationCode,false)
        Log.v(tag, "FINISH IMPORT $token")

        // A null or blank token id counts as a failed import and is reported with code -1.
        return if (token.isNullOrBlank()) {
            logManager.logError(tag, "token import failed")
            ImportSeedResult.Failure("-1","token import failed")
        } else {
            Log.v(tag, "setNickname $token ${result.userId}")
            rsaTokenManager.setNickname(token, result.userId)
            // Needs an authenticated session; any other session state makes this cast throw.
            val state = (
                    SessionControllerProvider.getDefaultInstance().getSessionState().value as SessionState.AuthenticatedState).userSession
            val sessionToken = state.sessionData.token
            enrollmentServices.enroll("mobiletoken", sessionToken, svToken)
            ImportSeedResult.Success
        }
    }
}
