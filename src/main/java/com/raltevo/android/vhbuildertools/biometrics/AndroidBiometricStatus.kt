/*
 * Answers two yes/no questions about strong biometrics by asking the platform BiometricManager,
 * built once from the given context, for its canAuthenticate code with BIOMETRIC_STRONG and
 * comparing it with one specific result code.
 */
package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricManager

class AndroidBiometricStatus(private val context: Context): BiometricStatus {

    private val tag = AndroidBiometricStatus::class.simpleName
    private val biometricManager = BiometricManager.from(context)

    override fun isNotEnrolled(): Boolean {
        val biometricStatus = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )

        Log.v(tag, "biometricsNotEnrolled $biometricStatus")
        // Only the none-enrolled code gives true; other failures, such as missing hardware, also
        // give false.
        return biometricStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }

    override fun canAuthenticate(): Boolean {
        val canAuth = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )

        Log.v(tag,"canAuthenticate $canAuth")
        return canAuth == BiometricManager.BIOMETRIC_SUCCESS
    }

}
