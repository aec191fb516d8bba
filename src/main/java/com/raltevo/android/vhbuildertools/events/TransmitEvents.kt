@file:JvmName("GlassboxEvents")
@file:JvmMultifileClass

package com.raltevo.android.vhbuildertools.events

import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.gallazo.authentication.transmit.TransmitManagerImpl
import com.ts.mobile.sdk.AuthenticationError

// The Transmit sign-on events of GlassboxEvents, in a file of their own so that they build with
// TransmitManagerImpl.

fun LogManager.transmitSignOnForPolicy(
    policy: String,
    authType: String,
    outcome: String,
    error: AuthenticationError? = null
) {
    // Only the sign-on policy is reported; calls with any other policy are dropped without
    // logging.
    if (policy == TransmitManagerImpl.signOnPolicy) {
        signOnTransmit(authType, outcome, error)
    }
}

fun LogManager.signOnTransmit(
    authType: String,
    outcome: String,
    error: AuthenticationError? = null
) {
    // A missing error gives an empty errorCode and errorMsg, so both keys are always present.
    logEvent(
        "SignOnTransmit", mapOf(
            "authType" to authType,
            "outcome" to outcome,
            "errorCode" to (error?.errorCode?.name ?: ""),
            "errorMsg" to (error?.message.orEmpty())
        )
    )
}
