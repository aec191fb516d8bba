/*
 * Wraps the authentication SDK's promise-based calls in suspend functions for key binding,
 * password sign-on, biometric sign-on, and biometric enrollment and removal. Most flows start an
 * SDK call, attach a PromiseCallback, and then either resume a suspendCoroutine continuation or
 * write to transmitUIHandler.placeholderLiveData, which requestPlaceholderInput waits on.
 * BiometricAuthCallback is shared by the biometric sign-on, enrollment and deregistration flows
 * and turns SDK rejections into BiometricsAuthResult values, using toBiometricsAuthResult for
 * configuration errors. After a successful SDK step, the enrollment flows read the session token
 * and call BioEnrollApi, while password sign-on posts the returned JWT to a validation endpoint.
 * The session-based methods need the current session state to be AuthenticatedState.
 */
package com.gallazo.authentication.transmit

import android.content.Context
import android.content.SharedPreferences

import com.raltevo.android.vhbuildertools.mno.ProveMnoFlow
import com.raltevo.android.vhbuildertools.mno.ProveMnoManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.environment.ApiClient
import com.raltevo.android.vhbuildertools.environment.ApiError
import com.raltevo.android.vhbuildertools.environment.HttpMethod
import com.raltevo.android.vhbuildertools.environment.FieldError
import com.raltevo.android.vhbuildertools.environment.ApiRequest
import com.raltevo.android.vhbuildertools.environment.ApiResponse
import com.raltevo.android.vhbuildertools.auth.BioEnrollApi
import com.raltevo.android.vhbuildertools.auth.UserSessionRepository
import com.raltevo.android.vhbuildertools.events.signOnTransmit
import com.raltevo.android.vhbuildertools.events.transmitSignOnForPolicy
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider
import com.raltevo.android.vhbuildertools.session.SessionState
import com.raltevo.android.vhbuildertools.transmit.TransmitWrapper
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorProperty
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.PlaceholderInputResponse
import com.ts.mobile.sdk.TransmitSDKXm
import com.gallazo.library.network.Status
import com.gallazo.vanmo.authentication.R

import java.net.URLEncoder

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * All collaborators are injected. transmitUIHandler is the mutable state shared with the UI: its
 * placeholder value and biometrics flag are read and written by several methods here.
 */
class TransmitManagerImpl(
    private val context: Context,
    private val transmitWrapper: TransmitWrapper,
    private val transmitUIHandler: BiometricsUIHandler,
    private val sharedPreferences: SharedPreferences,
    private val userSessionRepository: UserSessionRepository,
    private val networkManager: ApiClient,
    private val logManager: LogManager,
    private val enrollmentServices: BioEnrollApi,
    private val proveMnoManager: ProveMnoManager,
) : TransmitManager {

    val logTag = "TransmitManagerImpl"

    /**
     * The custom getter reads through the wrapper on every access instead of caching a value at
     * construction, so each SDK call uses whatever instance the wrapper returns at that moment.
     */
    val transmitSdk: TransmitSDKXm get() = transmitWrapper.a()



    /**
     * biometricsSupportKey is the preferences key read by isBiometricsAvailable. The policy names
     * are passed to the SDK as-is and also label the analytics events sent from
     * BiometricAuthCallback.
     */
    companion object Keys {
        val biometricsSupportKey = "deviceSupportsBiometricsKey"
        private const val deregisterPolicy = "AuthenticatorDeRegister"
        private const val enrollmentPolicy = "CEOMobileBiometricEnrollment"
        val signOnPolicy = "CEOMobileSignOn"
    }

    /**
     * Tries to bind at most twice. If the first attempt returns true, that is the result;
     * otherwise the second attempt's result is logged and returned. For example, false then true
     * returns true and logs "retry result = true".
     */
    override suspend fun verifyTransmitKey(transmitKey: String): Boolean {
        with(bindTransmitKey(transmitKey)) {
            if (this) {
                return true
            } else {
                val result = bindTransmitKey(transmitKey)
                logManager.logError(logTag, "first bind attempted failed, retry result = $result")
                return result
            }
        }
    }

    /**
     * Suspends until the SDK bind promise settles. onComplete resumes with true and onReject with
     * false, so a rejection never reaches the caller as an exception. Both paths record an
     * analytics event tagged with the bind auth type.
     */
    private suspend fun bindTransmitKey(transmitKey: String): Boolean {
        logManager.logDebug(logTag, "bind $transmitKey")
        // No timeout is applied, so the caller stays suspended until one of the two callbacks
        // runs.
        return suspendCoroutine { continuation ->
            transmitSdk.bind(
                transmitKey,
                null,
                null
            ).addCallback(object : com.raltevo.android.vhbuildertools.async.PromiseCallback<AuthenticationResult, AuthenticationError> {

                override fun onComplete(authenticationResult: AuthenticationResult) {
                    logManager.logDebug(
                        logTag,
                        "bind successful ${authenticationResult.deviceId}"
                    )

                    logManager.signOnTransmit(
                        context.getString(R.string.transmit_auth_type_bind),
                        context.getString(R.string.transmit_success)
                    )

                    continuation.resume(true)
                }

                // The error is nullable, so the log line shows "null" for the code and message
                // when the SDK gives no error object.
                override fun onReject(authenticationError: AuthenticationError?) {
                    logManager.logError(
                        logTag,
                        "bind error: ${authenticationError?.errorCode} " +
                                "error message:${authenticationError?.message}"
                    )
                    logManager.signOnTransmit(
                        context.getString(R.string.transmit_auth_type_bind),
                        context.getString(R.string.transmit_fail),
                        authenticationError
                    )

                    continuation.resume(false)
                }
            })
        }
    }

    /**
     * Starts password sign-on with stringIn as the user identifier under the sign-on policy, then
     * returns the first non-null PlaceholderSession published on the UI handler. The rejection
     * callback below writes a "rejected" session. The success callback only validates the JWT and
     * never writes that value, so on success the result must come from another writer of
     * placeholderLiveData.
     */
    override suspend fun requestPlaceholderInput(stringIn: String): com.raltevo.android.vhbuildertools.U7.PlaceholderSession<PlaceholderInputResponse> {
        logManager.logDebug(logTag, "authenticate '$stringIn'")
        if (stringIn.isBlank()) {

        }
        // Cleared before the SDK call so that first() below cannot return a session left over from
        // an earlier call.
        transmitUIHandler.placeholderLiveData.value = null

        transmitSdk.authenticate(
            stringIn,
            signOnPolicy,
            null,
            null
        ).addCallback(object : com.raltevo.android.vhbuildertools.async.PromiseCallback<AuthenticationResult, AuthenticationError> {

            override fun onComplete(
                authenticationResult: AuthenticationResult
            ) {
                logManager.logDebug(logTag, "authenticate.onComplete")

                logManager.signOnTransmit(
                    context.getString(R.string.transmit_auth_type_password),
                    context.getString(R.string.transmit_success)
                )

                // The callback is not a suspend context, so a main-thread coroutine is launched to
                // call the suspending validateJwtToken. Its outcome is only logged and is not
                // returned to the caller of requestPlaceholderInput.
                MainScope().launch {
                    logManager.logDebug(logTag, "at Transmit authenticate Complete")
                    val token = authenticationResult.token
                    logManager.logDebug(logTag, "JWT received")

                    // Validate the JWT token with the web service
                    val response = validateJwtToken(token!!, stringIn)
                    logManager.logDebug(logTag, "validateJwtToken = $response")

                    // A failed validation is only logged. It does not publish a placeholder value
                    // and does not change what the waiting caller receives.
                    if (!response.isSuccess) {
                        logManager.logError(logTag, "validateJwtToken FAILED")
                    }
                }
            }

            override fun onReject(authenticationError: AuthenticationError?) {
                logManager.logDebug(logTag, "authenticate.onReject $authenticationError")

                logManager.signOnTransmit(
                    context.getString(R.string.transmit_auth_type_password),
                    context.getString(R.string.transmit_fail),
                    authenticationError
                )

                // Writes the rejection only when nothing has been published yet, so a session the
                // UI handler already delivered is not overwritten. The non-null "rejected" value
                // is what releases the first() call below.
                if (transmitUIHandler.placeholderLiveData.value == null) {
                    transmitUIHandler.placeholderLiveData.value =
                        com.raltevo.android.vhbuildertools.U7.PlaceholderSession("rejected", "")
                }
            }
        })

        // Suspends until the value is non-null. The predicate already ensures this, so the !! only
        // narrows the type.
        return transmitUIHandler.placeholderLiveData.first {
            it != null
        }!!
    }

    /**
     * Runs logout only when the SDK reports a binding for this key; otherwise it does nothing. The
     * call is fire-and-forget: both callbacks only log, and the method returns before logout
     * completes.
     */
    override fun deleteTransmitKey(transmitKey: String) {
        if (transmitSdk.isBoundForUser(transmitKey)) {
            transmitSdk.logout().addCallback(object : com.raltevo.android.vhbuildertools.async.PromiseCallback<Boolean, AuthenticationError> {
                override fun onComplete(result: Boolean?) {
                    logManager.logDebug(logTag, "transmit logout complete")
                }

                override fun onReject(authenticationError: AuthenticationError?) {
                    logManager.logError(
                        logTag,
                        "transmit logout failed $authenticationError"
                    )
                }
            })
        }
    }

    override fun hasTransmitKey(transmitKey: String): Boolean = transmitSdk.isBoundForUser(transmitKey)

    /**
     * Turns the UI handler's biometrics flag on for the duration of the SDK authentication and off
     * again once the callback has resumed. The result value comes entirely from
     * BiometricAuthCallback.
     */
    override suspend fun authenticateWithTransmitKey(transmitKey: String): TransmitManager.BiometricsAuthResult {
        logManager.logDebug(logTag, "authenticateWithBiometrics")

        transmitUIHandler.setBiometricsEnabled(true)
        val authenticationError: TransmitManager.BiometricsAuthResult =
            suspendCoroutine { continuation ->
                transmitSdk.authenticate(
                    transmitKey,
                    signOnPolicy,
                    null,
                    null
                ).addCallback(BiometricAuthCallback(continuation, signOnPolicy))
            }

        transmitUIHandler.setBiometricsEnabled(false)
        return authenticationError
    }

    /**
     * An inner class, so it can use the outer logManager, context and transmitUIHandler. Each
     * instance resumes its continuation exactly once, from whichever callback the SDK calls.
     * policy is used only to label the analytics event.
     */
    inner class BiometricAuthCallback(
        private val cont: Continuation<TransmitManager.BiometricsAuthResult>,
        private val policy: String
    ) : com.raltevo.android.vhbuildertools.async.PromiseCallback<AuthenticationResult, AuthenticationError> {
        override fun onComplete(authenticationResult: AuthenticationResult) {
            logManager.logDebug(
                logTag,
                "authenticateWithBiometrics onComplete"
            )
            logManager.transmitSignOnForPolicy(
                policy,
                context.getString(R.string.transmit_auth_type_biometric),
                context.getString(R.string.transmit_success)
            )
            val token = authenticationResult.token
            cont.resume(TransmitManager.BiometricsAuthResult.Success(token))
        }

        override fun onReject(authenticationError: AuthenticationError?) {
            logManager.logDebug(
                logTag,
                "authenticateWithBiometrics onReject ${authenticationError?.errorCode}"
            )
            logManager.transmitSignOnForPolicy(
                policy,
                context.getString(R.string.transmit_auth_type_biometric),
                context.getString(R.string.transmit_fail),
                authenticationError
            )

            // The fallbackToBiometrics flag takes priority: when it is set, every rejection
            // becomes Disabled whatever the error code. Otherwise UserCanceled maps to Cancelled,
            // InvalidInput to TempLock, and ExternalConfigError or Internal go through
            // toBiometricsAuthResult. Every other code, including a null error, becomes Unexpected
            // with the code's text, so a null error yields Unexpected("null").
            val result =
                if (transmitUIHandler.fallbackToBiometrics) {
                    TransmitManager.BiometricsAuthResult.Disabled
                } else {
                    // Any exception thrown while mapping becomes Unexpected with its message, so
                    // the continuation is still resumed and the awaiting caller does not hang.
                    try {
                        when (authenticationError?.errorCode) {
                            AuthenticationErrorCode.UserCanceled -> {
                                TransmitManager.BiometricsAuthResult.Cancelled
                            }
                            AuthenticationErrorCode.AuthenticatorExternalConfigError,
                            AuthenticationErrorCode.Internal ->
                                toBiometricsAuthResult(authenticationError)
                            AuthenticationErrorCode.InvalidInput -> TransmitManager.BiometricsAuthResult.TempLock

                            else -> {
                                TransmitManager.BiometricsAuthResult.Unexpected(authenticationError?.errorCode.toString())
                            }
                        }
                    } catch (Ex: Exception) {
                        logManager.logError(logTag, "exception in onReject ${Ex.message}", Ex)
                        TransmitManager.BiometricsAuthResult.Unexpected(
                            Ex.message ?: "null exception message"
                        )
                    }
                }
            logManager.logDebug(logTag, "RESULT = $result")
            // This is the only resume on the reject path. Without it, the suspendCoroutine in the
            // calling flow would never return.
            cont.resume(result)
        }
    }

    /**
     * Reads the external-configuration reason symbol from the error. The three OS biometric
     * reasons map to NotEnrolled, TempLock and PermLock. The six listed symbols become Unexpected
     * carrying the symbol's name. Any other value, including no symbol, becomes Unexpected("null
     * reason for <code>"); for example, an Internal error with no reason gives "null reason for
     * Internal".
     */
    private fun toBiometricsAuthResult(error: AuthenticationError): TransmitManager.BiometricsAuthResult {
        val symbol = error.getPublicSymbolicProperty(
            AuthenticationErrorProperty.AuthenticatorExternalConfigErrorReason
        )

        logManager.logDebug(logTag, "SYMBOL $symbol")

        return when (symbol) {
            AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled -> TransmitManager.BiometricsAuthResult.NotEnrolled
            AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary -> TransmitManager.BiometricsAuthResult.TempLock
            AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent -> TransmitManager.BiometricsAuthResult.PermLock

            AuthenticationErrorPropertySymbol.AuthenticatorInvalidInputErrorDescriptionTotpIncorrectCheckDigit,
            AuthenticationErrorPropertySymbol.InvalidIdTokenErrorReasonExpiredToken,
            AuthenticationErrorPropertySymbol.InvalidIdTokenErrorReasonBadToken,
            AuthenticationErrorPropertySymbol.AuthenticationErrorReasonAttestationReverificationFailed,
            AuthenticationErrorPropertySymbol.AuthenticationErrorReasonCredentialFiltered,
            AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonGeneratedKeyIsNotSecure -> {
                TransmitManager.BiometricsAuthResult.Unexpected(symbol.toString())
            }
            else -> {
                logManager.logDebug(logTag, "UNEXPECTED $symbol")
                TransmitManager.BiometricsAuthResult.Unexpected(
                    "null reason for ${error.errorCode}"
                )
            }
        }
    }

    /**
     * Returns false when the key has never been written. This method only reads the preference and
     * never sets it.
     */
    override fun isBiometricsAvailable(): Boolean =
        sharedPreferences.getBoolean(biometricsSupportKey, false)

    /**
     * Runs the enrollment policy and, only on Success, registers the "device_biometrics"
     * authenticator with the backend using the session token and svToken. Backend success returns
     * the original Success, backend failure returns EnrollmentError, and any non-Success SDK
     * result is returned unchanged without a backend call. The cast throws ClassCastException when
     * the session is not AuthenticatedState.
     */
    override suspend fun authenticateWithSvToken(svToken: String): TransmitManager.BiometricsAuthResult {
        val sessionState =
            SessionControllerProvider.getDefaultInstance().sessionState.value as SessionState.AuthenticatedState
        // The token is captured from the session state at entry, before the SDK call suspends.
        val deviceToken = sessionState.userSession.sessionData.token

        val initialResult: TransmitManager.BiometricsAuthResult =
            suspendCoroutine { continuation ->
                transmitSdk.invokePolicy(
                    enrollmentPolicy,
                    null,
                    null
                ).addCallback(BiometricAuthCallback(continuation, enrollmentPolicy))
            }
        logManager.logDebug(logTag, "enrollBiometrics $initialResult")

        if (initialResult is TransmitManager.BiometricsAuthResult.Success) {
            //We now have deviceToken and svToken, now call registerBiometricsEnrollment
            val deviceKey = "device_biometrics"
            val response = registerBiometrics(
                deviceKey, deviceToken, svToken
            )
            // The enrollment event is tracked only after the backend accepts the registration, not
            // when the SDK step alone succeeds.
            if (response.isSuccess) {
                logManager.logDebug(logTag, "registerBiometricsEnrollment success")
                proveMnoManager.trackEvent(ProveMnoFlow.BiometricsEnrollmentFlow)
                return initialResult
            }
            logManager.logError(logTag, "registerBiometricsEnrollment failed ${response.errorMessage}")
            return TransmitManager.BiometricsAuthResult.EnrollmentError
        }

        return initialResult
    }

    /**
     * Invokes the deregistration policy for the "device_biometrics" authenticator. On Success it
     * marks the session as not enrolled, publishes the new AuthenticatedState, optionally persists
     * it, and then calls the backend unenroll. A failed backend call is only logged, and the SDK
     * result is returned in every case. It needs an AuthenticatedState session, because the cast
     * throws otherwise.
     */
    override suspend fun authenticateWithBiometrics(): TransmitManager.BiometricsAuthResult {
        val sessionState =
            SessionControllerProvider.getDefaultInstance().sessionState.value as SessionState.AuthenticatedState
        val deviceToken = sessionState.userSession.sessionData.token

        val initialResult: TransmitManager.BiometricsAuthResult =
            suspendCoroutine { continuation ->
                val payload = JSONObject().apply {
                    put("authid", "device_biometrics")
                }
                transmitSdk.invokePolicy(
                    deregisterPolicy,
                    payload,
                    null
                ).addCallback(BiometricAuthCallback(continuation, deregisterPolicy))
            }
        logManager.logDebug(logTag, "unenrollBiometrics $initialResult")

        if (initialResult is TransmitManager.BiometricsAuthResult.Success) {
            // The local session is updated before the backend unenroll, so the app shows
            // biometrics as removed even if that network call later fails.
            val sessionData = sessionState.userSession.copy(
                enrolledInBiometrics = false
            )
            SessionControllerProvider.getDefaultInstance().updateSessionState(
                SessionState.AuthenticatedState(sessionData)
            )
            // The change is written to the repository only when sameUserLoggedIn is set. Otherwise
            // it stays only in the in-memory session state.
            if (sessionState.userSession.sessionData.sameUserLoggedIn) {
                userSessionRepository.updateSession(sessionData)
            }
            val response = unregisterBiometrics("device_biometrics", deviceToken)
            if (!response.isSuccess) {
                logManager.logError(logTag, "unregisterBiometricsEnrollment failed ${response.errorMessage}")
            }
            return initialResult
        }
        return initialResult
    }

    /**
     * Thin pass-through to BioEnrollApi, kept so the enrollment flow reads in terms of register
     * and unregister.
     */
    private suspend fun registerBiometrics(
        authId: String,
        token: String,
        svToken: String
    ): ApiResponse<String> {
        return enrollmentServices.enroll(authId, token, svToken)
    }

    private suspend fun unregisterBiometrics(
        authId: String,
        token: String
    ): ApiResponse<String> {
        return enrollmentServices.unenroll(authId, token)
    }

    /**
     * Posts the JWT to the portal validation endpoint and maps the outcome to ApiResponse. The uid
     * is form-encoded, so a key such as "a b@c" becomes uid=a+b%40c, and aid is fixed to
     * mobileapp. The token is placed directly into the JSON body string.
     */
    private suspend fun validateJwtToken(JWTToken: String, transmitKey: String): ApiResponse<String> {

        val url =
            "/transmit/validateJwtToken?uid=" + URLEncoder.encode(transmitKey, "UTF-8") + "&aid=mobileapp"

        //Call the web service here
        val apiRequest = ApiRequest(
            HttpMethod.POST,
            com.raltevo.android.vhbuildertools.environment.ServiceUrls.PortalUrls,
            url,
            body = "{\"token\":\"$JWTToken\"}"
        )
        // Every exception, whether from the network call, reading the body or JSON parsing, is
        // caught below and turned into an httpCode of -1.
        return try {
            val okHttpResponse = networkManager.execute(apiRequest)
            // Reading the body stream is blocking, so it runs on the IO dispatcher. A missing body
            // becomes an empty string.
            val body = withContext(Dispatchers.IO) {
                okHttpResponse.body?.string() ?: ""
            }

            if (okHttpResponse.isSuccessful) {
                // Even for a 2xx response, a status object that reports failure turns the result
                // into an error response carrying the status code and message. A body with no
                // "status" object makes getJSONObject throw, which ends in the -1 path.
                if (apiRequest.expectsStatus) {
                    val status = networkManager.jsonParser.adapter(Status::class.java).fromJson(
                        JSONObject(body).getJSONObject("status").toString()
                    )!!

                    if (!status.isSuccess) {
                        networkManager.logManager.logEvent(
                            "VanMoAPIError",
                            mapOf(
                                "httpCode" to okHttpResponse.code,
                                "errorCode" to status.statusCode,
                                "errorMsg" to status.message,
                                "source" to apiRequest.source
                            )
                        )
                        return ApiResponse(
                            httpCode = okHttpResponse.code,
                            errors = listOf(
                                FieldError(status.statusCode, status.message)
                            )
                        )
                    }
                }
                if (body != null) {
                    // The successful result carries the raw body text, the HTTP code and the
                    // response headers.
                    ApiResponse(
                        httpCode = okHttpResponse.code,
                        body = body,
                        headers = okHttpResponse.headers.toMap()
                    )
                } else {
                    val bodyType = networkManager.jsonParser.adapter(String::class.java)

                    ApiResponse<String>(
                        httpCode = okHttpResponse.code,
                        body = bodyType.fromJson(body as String)!!,
                        headers = okHttpResponse.headers.toMap()
                    )
                }
            } else {
                // A non-2xx response logs an error event and returns no body, with an ApiError
                // built from the HTTP code and reason phrase.
                networkManager.logManager.logEvent(
                    "VanMoAPIError",
                    mapOf(
                        "httpCode" to okHttpResponse.code, "errorMsg" to okHttpResponse.message,
                        "source" to apiRequest.source
                    )
                )
                ApiResponse(
                    httpCode = okHttpResponse.code,
                    body = null,
                    error = ApiError(okHttpResponse.code, okHttpResponse.message),
                    headers = okHttpResponse.headers.toMap()
                )
            }
        } catch (ex: Exception) {
            networkManager.logManager.logError(
                networkManager.tag,
                "NetworkManager exception",
                ex
            )
            networkManager.logManager.logEvent(
                "VanMoAPIError",
                mapOf("httpCode" to -1, "errorMsg" to (ex.message ?: ""), "source" to apiRequest.source)
            )
            // Exception results use -1 as the HTTP code and an empty message when the exception
            // has none, and they carry no headers.
            ApiResponse(
                httpCode = -1,
                body = null,
                error = ApiError(-1, ex.message ?: "")
            )
        }
    }
}
