package com.gallazo.authentication.transmit

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.raltevo.android.vhbuildertools.U7.PlaceholderSession
import com.raltevo.android.vhbuildertools.async.Promise
import com.raltevo.android.vhbuildertools.biometrics.BiometricStatus
import com.ts.mobile.sdk.AuthenticationOption
import com.ts.mobile.sdk.AuthenticatorSelectionResult
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.DeviceBiometricsInput
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.JsonDataProcessingResult
import com.ts.mobile.sdk.PlaceholderInputResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.StartActivityReason
import com.ts.mobile.sdk.UIAuthenticatorSession
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * A UIHandler class to manage biometrics authentication.
 *
 * @param applicationContext Application context.
 * @param sharedPreferences Application setting for the app.
 * @param biometricsUtil Helper class to return biometrics information.
 */
@Singleton
class BiometricsUIHandler @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    private val sharedPreferences: SharedPreferences,
    private val biometricsUtil: BiometricStatus,
) : DefaultUIHandler() {

    /**
     * Resolved from the runtime class. The class is final, so this is always this class's name,
     * while the inherited defaults still log under the base class name.
     */
    private val tag = this::class.java.simpleName

    /**
     * Matched against authenticatorId with exact string equality in selectAuthenticator. Any
     * difference in case or spelling means no match and an abort.
     */
    private val placeholderAuthenticatorId = "placeholder_pass_pld"
    private val deviceBiometricsAuthenticatorId = "device_biometrics"

    /**
     * This is reset at the start of each selectAuthenticator and set only there. True means
     * biometrics was preferred but no device_biometrics option was offered.
     */
    var fallbackToBiometrics = false
        private set

    /**
     * This starts false, so the placeholder is chosen until setBiometricsEnabled(true). It is
     * separate from the preference written by processJsonData, and neither updates the other.
     */
    private var biometricsEnabled: Boolean = false

    /**
     * Holds the current placeholder authentication session.
     */
    val placeholderLiveData = MutableStateFlow<PlaceholderSession<PlaceholderInputResponse>?>(null)

    /**
     * Sets whether device biometrics should be preferred when selecting an authenticator.
     */
    fun setBiometricsEnabled(enabled: Boolean) {
        // This is read on the next selectAuthenticator. A selection already returned is not
        // affected.
        biometricsEnabled = enabled
    }

    /**
     * Control flow handler for cancellation events. Abort in the case on
     * cancellation.
     *
     * @param validOptions List of possible options.
     * @param session Authentication session in consideration.
     * @return A promise resolved with an abort request.
     */
    override fun controlOptionForCancellationRequestInSession(
        validOptions: List<ControlRequestType>,
        session: UIAuthenticatorSession<InputResponseType>
    ): Promise<ControlRequest, Void> {
        Log.v(tag, "controlOptionForCancellationRequestInSession")
        val completion = Promise<ControlRequest, Void>()
        // Every cancellation aborts, and validOptions is not consulted.
        completion.resolve(ControlRequest.create(ControlRequestType.AbortAuthentication))
        return completion
    }

    /**
     * Build an authenticator session for biometrics challenge.
     *
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @return A UI authenticator session.
     */
    override fun createDeviceBiometricsAuthSession(
        title: String,
        username: String
    ): UIAuthenticatorSession<DeviceBiometricsInput> {
        Log.v(tag, "createDeviceBiometricsAuthSession")
        // A new session is built on every call from the injected biometricsUtil.
        return com.raltevo.android.vhbuildertools.U7.DeviceBiometricsSession(biometricsUtil)
    }

    /**
     * Create a placeholder session and publish it via [placeholderLiveData].
     *
     * @param placeholderName The name of the placeholder authenticator.
     * @param placeholderType The type of the placeholder authenticator.
     * @param title A title to display in the authentication UI.
     * @param username The user name.
     * @param authenticatorConfiguredData The configured data of the authenticator.
     * @param serverPayload The payload sent by the server.
     * @return A new authentication session object.
     */
    override fun createPlaceholderAuthSession(
        placeholderName: String,
        placeholderType: String,
        title: String,
        username: String,
        authenticatorConfiguredData: String,
        serverPayload: String
    ): UIAuthenticatorSession<PlaceholderInputResponse> {
        Log.v(tag, "createPlaceholderAuthSession")
        // Only placeholderName and serverPayload reach the session. The type, title, username and
        // configured data are unused.
        val session = PlaceholderSession<PlaceholderInputResponse>(placeholderName, serverPayload)
        // Each call replaces the previously published session, so observers see only the latest
        // one.
        placeholderLiveData.value = session
        return session
    }

    /**
     * Handle processing a JSON blob: stores whether biometrics is supported.
     *
     * @param jsonData The JSON data to process.
     * @param actionContext The data for the action which triggered the JSON data processing. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise resolved with a successful JsonDataProcessingResult.
     */
    @Throws(JSONException::class)
    override fun processJsonData(
        jsonData: JSONObject,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): Promise<JsonDataProcessingResult, Void> {
        Log.v(tag, "processJsonData $jsonData")
        // This throws JSONException when the key is missing or holds neither a boolean nor the
        // string "true" or "false". The preference is then left unchanged and no result is
        // returned.
        val isBiometricsEnabled = jsonData.getBoolean("biometricsSupported")
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // biometricsEnabled is not touched here.
        sharedPreferences.edit().putBoolean(TransmitPreference.BIOMETRICS_ENABLED.key, isBiometricsEnabled).apply()
        val completion = Promise<JsonDataProcessingResult, Void>()
        // Success is reported for every blob that parsed, whatever the flag's value.
        completion.resolve(JsonDataProcessingResult.create(true))
        return completion
    }

    /**
     * Select the authentication option to use from the available authentication methods.
     *
     * @param options A list of authentication options to choose from.
     * @param actionContext The data for the action which triggered the authenticator selection. May be null.
     * @param clientContext Custom client-provided data. May be null.
     * @return A promise of AuthenticatorSelectionResult: the selected authenticator, or an abort request.
     */
    override fun selectAuthenticator(
        options: List<AuthenticationOption>,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): Promise<AuthenticatorSelectionResult, Void> {
        Log.v(tag, "selectAuthenticator ${options.map { "${it.authenticator.authenticatorId} ${it.authenticator.locked}" } }")

        // Cleared first so that a true left from an earlier selection cannot carry over.
        fallbackToBiometrics = false
        // Prefer device biometrics when biometrics is enabled, otherwise the placeholder authenticator
        var authenticatorId = if (biometricsEnabled) {
            deviceBiometricsAuthenticatorId
        } else {
            placeholderAuthenticatorId
        }

        // The first option with a matching ID wins. Its locked flag is logged but not checked. An
        // empty options list always ends in an abort.
        val authenticatorOption = options.firstOrNull { option ->
            option.authenticator.authenticatorId == authenticatorId
        }

        val completion = Promise<AuthenticatorSelectionResult, Void>()
        if (authenticatorOption != null) {
            // Return the identified authenticator option.
            completion.resolve(AuthenticatorSelectionResult.createSelectionRequest(authenticatorOption.authenticator))
        } else {
            // Remember that device biometrics was wanted but not offered.
            if (authenticatorId == deviceBiometricsAuthenticatorId) {
                // This is not set when the placeholder is missing. That case aborts with the flag
                // left false.
                fallbackToBiometrics = true
            }
            completion.resolve(AuthenticatorSelectionResult.createAbortRequest())
        }
        return completion
    }

    /**
     * Implement the ability for the app to launch an intent on behalf of the SDK.
     *
     * @param intent Intent to be launched.
     * @param reason Reason for the launch of the activity.
     * @param actionContext The data for the action which triggered the activity. May be null.
     * @param clientContext Custom client-provided data. May be null.
     */
    override fun startActivity(
        intent: Intent,
        reason: StartActivityReason,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        Log.v(tag, "startActivity")
        // The intent is started as given, and reason and both contexts are ignored. Because this
        // is an application context, the intent needs FLAG_ACTIVITY_NEW_TASK.
        applicationContext.startActivity(intent)
    }
}
