package com.raltevo.android.vhbuildertools.U7

import com.raltevo.android.vhbuildertools.async.Promise
import com.raltevo.android.vhbuildertools.biometrics.BiometricStatus
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.DeviceBiometricsInput
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIAuthenticatorSession

/**
 * The app's device-biometrics session (BiometricsUIHandler builds one per journey): when the
 * device can authenticate with strong biometrics it hands the engine the input that starts the
 * system prompt (the SDK's default texts), else it aborts the journey. Error recovery takes the
 * engine's default.
 */
class DeviceBiometricsSession(private val biometricsUtil: BiometricStatus) : UIAuthenticatorSession<DeviceBiometricsInput> {

    override fun promiseInput(): Promise<InputOrControlResponse<DeviceBiometricsInput>, Void> =
        Promise<InputOrControlResponse<DeviceBiometricsInput>, Void>().apply {
            resolve(
                if (biometricsUtil.canAuthenticate()) {
                    InputOrControlResponse.createInputResponse(DeviceBiometricsInput.createFull(null, null, null, null))
                } else {
                    InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.AbortAuthentication))
                }
            )
        }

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
