/*
 * Records the outcome of a BiometricPrompt authentication by turning each callback into a fixed
 * status string and passing it to BiometricUtil.storeAuthenticationResult. Terminal errors become
 * "BIOMETRIC_ERROR_" followed by the matching constant's name, and any unlisted code becomes
 * "BIOMETRIC_ERROR_UNKNOWN". A rejected attempt gives "AUTHENTICATION_FAILED" and a match gives
 * "SUCCESS". The class is open, so subclasses can override a callback.
 */
package com.belnevio

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import androidx.biometric.BiometricPrompt
import com.belnevio.sse.utilities.BiometricUtil

/**
 * Tells lint to treat this class as targeting API 23, which suppresses warnings about APIs below
 * that level.
 */
@TargetApi(Build.VERSION_CODES.M)
open class DeviceAccessBiometricsCallback: BiometricPrompt.AuthenticationCallback() {
    /**
     * Suppresses lint's check that a when over the error-code IntDef names every constant; the
     * else branch handles any code not listed.
     */
    @SuppressLint("SwitchIntDef")
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Only errorCode decides the stored string; errString is ignored.
        when (errorCode) {
            BiometricPrompt.ERROR_CANCELED -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_CANCELED")
            }
            BiometricPrompt.ERROR_HW_NOT_PRESENT -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_HW_NOT_PRESENT")
            }
            BiometricPrompt.ERROR_HW_UNAVAILABLE -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_HW_UNAVAILABLE")
            }
            // ERROR_LOCKOUT is the temporary lockout after too many attempts, kept apart from the
            // permanent lockout below.
            BiometricPrompt.ERROR_LOCKOUT -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_LOCKOUT")
            }
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_LOCKOUT_PERMANENT")
            }
            BiometricPrompt.ERROR_USER_CANCELED -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_USER_CANCELED")
            }
            BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_NO_BIOMETRICS")
            }
            BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL")
            }
            BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED")
            }
            // Stored separately from USER_CANCELED, so a tap on the prompt's negative button can
            // be told apart from other cancellations.
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_NEGATIVE_BUTTON")
            }
            BiometricPrompt.ERROR_TIMEOUT -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_TIMEOUT")
            }
            BiometricPrompt.ERROR_UNABLE_TO_PROCESS -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_UNABLE_TO_PROCESS")
            }
            BiometricPrompt.ERROR_NO_SPACE -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_NO_SPACE")
            }
            BiometricPrompt.ERROR_VENDOR -> {
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_VENDOR")
            }
            else -> {
                // Any other code, including codes from newer library versions, is stored under
                // this single value.
                BiometricUtil.storeAuthenticationResult("BIOMETRIC_ERROR_UNKNOWN")
            }
        }
    }

    /**
     * Fires for each unrecognised attempt while the prompt stays open, so it can run several times
     * in one session.
     */
    override fun onAuthenticationFailed() {
        BiometricUtil.storeAuthenticationResult("AUTHENTICATION_FAILED")
    }

    /**
     * The result object, including any crypto object, is not used.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        BiometricUtil.storeAuthenticationResult("SUCCESS")
    }
}
