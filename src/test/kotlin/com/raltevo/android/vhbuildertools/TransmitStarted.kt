package com.raltevo.android.vhbuildertools

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.gallazo.authentication.transmit.BiometricsUIHandler
import com.raltevo.android.vhbuildertools.biometrics.AndroidBiometricStatus
import com.raltevo.android.vhbuildertools.environment.Environment
import com.raltevo.android.vhbuildertools.environment.LocalEnvironment
import com.raltevo.android.vhbuildertools.transmit.TransmitModule
import org.junit.rules.ExternalResource

/**
 * What the launcher's last startup task does before it opens the host, for a test that opens the
 * host directly: the Transmit SDK, which sign-on binds the session's key with, gets its context,
 * the stand-in server's address and a UI handler, and initialises. (A UI handler of its own: the
 * app's biometric sign-on needs the app's, which only the launcher hands over.)
 */
class TransmitStarted : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val uiHandler = BiometricsUIHandler(app, app.getSharedPreferences("ts", 0), AndroidBiometricStatus(app))
        TransmitModule.provideTransmitWrapper(app, uiHandler, LocalEnvironment.select(app, Environment.PROD)).b()
    }
}
