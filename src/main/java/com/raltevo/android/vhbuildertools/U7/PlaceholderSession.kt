package com.raltevo.android.vhbuildertools.U7

import com.raltevo.android.vhbuildertools.async.Promise
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIAuthenticatorSession

/**
 * The app's placeholder authenticator session (BiometricsUIHandler publishes it; TransmitManager
 * hands it to the sign-in flow): it carries the placeholder's name ("rejected" when the journey
 * was refused) and the server's payload, and answers the engine's input request with [input],
 * which the app resolves. Error recovery takes the engine's default.
 */
class PlaceholderSession<T : InputResponseType>(val placeholderName: String, val serverPayload: String) : UIAuthenticatorSession<T> {
    val input = Promise<InputOrControlResponse<T>, Void>()

    override fun promiseInput(): Promise<InputOrControlResponse<T>, Void> = input

    override fun promiseRecoveryForError(
        error: AuthenticationError,
        availableRecoveries: List<AuthenticationErrorRecovery>,
        defaultRecovery: AuthenticationErrorRecovery
    ): Promise<AuthenticationErrorRecovery, Void> = Promise<AuthenticationErrorRecovery, Void>().apply { resolve(defaultRecovery) }

    override fun startSession(
        description: AuthenticatorDescription,
        sessionMode: AuthenticatorSessionMode,
        policyAction: PolicyAction?,
        sessionData: Map<String, Any>?
    ) {
    }

    override fun endSession() {
    }

    override fun changeSessionModeToRegistrationAfterExpiration() {
    }
}
