package com.gallazo.authentication.transmit

import com.raltevo.android.vhbuildertools.U7.b
import com.ts.mobile.sdk.PlaceholderInputResponse
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stand-in for the Transmit SDK behind TransmitManager (the app's TransmitManagerImpl is not in
 * the build yet: see the ts part). With no SDK on the device no biometric key is ever enrolled,
 * so every key is unknown, biometrics are unavailable and each biometric sign-on reports
 * Disabled. Remove it, with its binding, once TransmitManagerImpl is built and bound.
 */
@Singleton
class StandInTransmitManager @Inject constructor() : TransmitManager {
    override suspend fun authenticateWithBiometrics() = TransmitManager.BiometricsAuthResult.Disabled

    override suspend fun authenticateWithSvToken(svToken: String) = TransmitManager.BiometricsAuthResult.Disabled

    override suspend fun verifyTransmitKey(transmitKey: String): Boolean = hasTransmitKey(transmitKey)

    override suspend fun requestPlaceholderInput(transmitKey: String): b<PlaceholderInputResponse> =
        b("rejected", "")

    override suspend fun authenticateWithTransmitKey(transmitKey: String) = TransmitManager.BiometricsAuthResult.Disabled

    override fun deleteTransmitKey(transmitKey: String) {}

    override fun hasTransmitKey(transmitKey: String): Boolean = false

    override fun isBiometricsAvailable(): Boolean = false
}

@Module
@InstallIn(SingletonComponent::class)
abstract class StandInTransmitModule {
    @Binds
    abstract fun bindTransmitManager(manager: StandInTransmitManager): TransmitManager
}
