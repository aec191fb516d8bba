/*
 * Device biometric readiness, exposed as two independent boolean checks.
 */
package com.raltevo.android.vhbuildertools.biometrics

interface BiometricStatus {
    fun isNotEnrolled(): Boolean
    fun canAuthenticate(): Boolean
}
