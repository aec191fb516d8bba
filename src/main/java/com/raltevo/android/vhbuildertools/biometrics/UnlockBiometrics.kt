package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context

/**
 * Utility function to quickly authenticate with the device credentials.
 */
suspend fun BiometricAuthenticator.unlockBiometrics(context: Context): Boolean = authenticate(context, "Unlock Biometrics", subTitle = "Enter your device credentials to unlock.")
