package com.gallazo.authentication.transmit

import com.raltevo.android.vhbuildertools.U7.PlaceholderSession
import com.ts.mobile.sdk.PlaceholderInputResponse

/**
 * Test double for TransmitManager where a test needs none of its SDK work (the app binds
 * TransmitManagerImpl): no key is ever bound, biometrics are unavailable and each biometric
 * sign-on reports Disabled.
 */
class StandInTransmitManager : TransmitManager {
    override suspend fun authenticateWithBiometrics() = TransmitManager.BiometricsAuthResult.Disabled

    override suspend fun authenticateWithSvToken(svToken: String) = TransmitManager.BiometricsAuthResult.Disabled

    override suspend fun verifyTransmitKey(transmitKey: String): Boolean = hasTransmitKey(transmitKey)

    override suspend fun requestPlaceholderInput(transmitKey: String): PlaceholderSession<PlaceholderInputResponse> =
        PlaceholderSession("rejected", "")

    override suspend fun authenticateWithTransmitKey(transmitKey: String) = TransmitManager.BiometricsAuthResult.Disabled

    override fun deleteTransmitKey(transmitKey: String) {}

    override fun hasTransmitKey(transmitKey: String): Boolean = false

    override fun isBiometricsAvailable(): Boolean = false
}
