package com.gallazo.authentication.transmit

/**
 * The app's Transmit preferences. BIOMETRICS_ENABLED is written by BiometricsUIHandler and read by
 * TransmitManagerImpl under its biometricsSupportKey.
 */
enum class TransmitPreference(val key: String) {
    BIOMETRICS_ENABLED("deviceSupportsBiometricsKey"),
}
