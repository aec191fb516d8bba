package com.gallazo.authentication.transmit

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.U7.PlaceholderSession
import com.ts.mobile.sdk.PlaceholderInputResponse

/**
 * Interface for managing Transmit operations
 */
interface TransmitManager {
    /**
     * Requests an authentication token using biometric credentials stored in Transmit
     *
     * @return The result of the biometric authentication
     */
    suspend fun authenticateWithBiometrics(): BiometricsAuthResult

    /**
     * Authenticates using an existing SV token
     *
     * @param svToken The SV token
     * @return The result of the authentication
     */
    suspend fun authenticateWithSvToken(svToken: String): BiometricsAuthResult

    /**
     * Verifies the given transmit key
     *
     * @param transmitKey The transmit key to verify
     * @return True if the transmit key is valid, false otherwise
     */
    suspend fun verifyTransmitKey(transmitKey: String): Boolean

    /**
     * Requests placeholder input values for a given transmit key
     */
    suspend fun requestPlaceholderInput(transmitKey: String): PlaceholderSession<PlaceholderInputResponse>

    /**
     * Authenticates using a transmit key
     */
    suspend fun authenticateWithTransmitKey(transmitKey: String): BiometricsAuthResult

    /**
     * Deletes the given transmit key
     */
    fun deleteTransmitKey(transmitKey: String)

    /**
     * Sealed interface representing the possible results of biometric authentication
     */
    @Keep
    sealed interface BiometricsAuthResult {
        /**
         * Successful authentication
         * @property token The authentication token
         */
        @Keep
        data class Success(val token: String) : BiometricsAuthResult

        /**
         * Authentication was cancelled by the user
         */
        @Keep
        object Cancelled : BiometricsAuthResult

        /**
         * Biometrics are not enrolled on the device
         */
        @Keep
        object NotEnrolled : BiometricsAuthResult

        /**
         * Biometrics are disabled/unavailable on the device
         */
        @Keep
        object Disabled : BiometricsAuthResult

        /**
         * Biometrics are locked temporarily
         */
        @Keep
        object TempLock : BiometricsAuthResult

        /**
         * Biometrics are locked permanently
         */
        @Keep
        object PermLock : BiometricsAuthResult

        /**
         * Unexpected error with a message
         * @property reason The error message
         */
        @Keep
        class Unexpected(val reason: String) : BiometricsAuthResult {
            /**
             * Shows only the reason, e.g. reason "timeout" gives "Unexpected(timeout)". Because
             * this is a plain class rather than a data class, equality is by identity, so two
             * Unexpected values with the same reason are not equal.
             */
            override fun toString(): String {
                return "Unexpected($reason)"
            }
        }

        /**
         * Biometric enrollment failed
         */
        @Keep
        object EnrollmentError : BiometricsAuthResult

        /**
         * Biometric unenrollment failed
         */
        @Keep
        object UnenrollmentError : BiometricsAuthResult
    }

    /**
     * Checks if the given transmit key exists
     *
     * @param transmitKey The transmit key to check
     * @return True if the key exists, false otherwise
     */
    fun hasTransmitKey(transmitKey: String): Boolean

    /**
     * Checks if biometric authentication is available on the device
     *
     * @return True if biometrics are available
     */
    fun isBiometricsAvailable(): Boolean
}
