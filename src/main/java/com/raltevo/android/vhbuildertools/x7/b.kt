package com.raltevo.android.vhbuildertools.x7

import com.raltevo.android.vhbuildertools.events.signOnTransmit
import com.raltevo.android.vhbuildertools.events.transmitSignOnForPolicy
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.ts.mobile.sdk.AuthenticationError

/** The Transmit sign-on events of GlassboxEvents under the short names TransmitManagerImpl calls. */
object b {
    @JvmStatic fun q(logManager: LogManager, authType: String, outcome: String) =
        logManager.signOnTransmit(authType, outcome)

    @JvmStatic fun p(logManager: LogManager, authType: String, outcome: String, error: AuthenticationError?) =
        logManager.signOnTransmit(authType, outcome, error)

    @JvmStatic fun i(logManager: LogManager, policy: String, authType: String, outcome: String) =
        logManager.transmitSignOnForPolicy(policy, authType, outcome)

    @JvmStatic fun h(logManager: LogManager, policy: String, authType: String, outcome: String, error: AuthenticationError?) =
        logManager.transmitSignOnForPolicy(policy, authType, outcome, error)
}
