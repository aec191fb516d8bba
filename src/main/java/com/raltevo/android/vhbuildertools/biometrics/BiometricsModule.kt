package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/** The device's biometrics status and prompt, as the biometrics screens and the Transmit UI handler inject it. */
@Module
@InstallIn(SingletonComponent::class)
object BiometricsModule {
    @Provides
    fun provideBiometricStatus(@ApplicationContext context: Context): BiometricStatus = AndroidBiometricStatus(context)

    /** The device prompt that unlocks biometrics with the device credentials. */
    @Provides
    fun provideBiometricAuthenticator(): BiometricAuthenticator = PromptBiometricAuthenticator()
}
