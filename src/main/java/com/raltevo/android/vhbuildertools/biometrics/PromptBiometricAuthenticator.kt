/*
 * Shows the androidx BiometricPrompt and suspends the caller until one of its callbacks reports a
 * result: success maps to true, and errors or a failed attempt map to false.
 */
package com.raltevo.android.vhbuildertools.biometrics

import android.content.Context
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PromptBiometricAuthenticator: BiometricAuthenticator {

    override suspend fun authenticate(
        context: Context,
        title: String,
        subTitle: String?,
        description: String?
    ): Boolean {
        // Returns false without prompting when the context is not a FragmentActivity, which
        // BiometricPrompt needs to host its UI.
        val fragmentActivity = context as? FragmentActivity ?: return false
        // suspendCoroutine turns the callback API into a suspension, and the first callback to run
        // supplies the Boolean.
        return suspendCoroutine { continuation ->
            val executor = ContextCompat.getMainExecutor(context)

            val biometricPrompt = BiometricPrompt(
                fragmentActivity,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    // The error code is not inspected, so user cancellation, lockout and every
                    // other error all give false.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        continuation.resume(false)
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        // Tells the user that the attempt was rejected before the caller receives
                        // false.
                        Toast.makeText(fragmentActivity, "Authentication failed", Toast.LENGTH_SHORT).show()
                        continuation.resume(false)
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        continuation.resume(true)
                    }
                }
            )

            // Accepts only the device credential.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .setTitle(title)
                .setSubtitle(subTitle)
                .setDescription(description)
                .build()

            // Called last, after the callback is set up, so every result goes to the continuation
            // captured above.
            biometricPrompt.authenticate(promptInfo)
        }
    }
}
