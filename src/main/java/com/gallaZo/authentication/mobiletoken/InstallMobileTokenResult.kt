/*
 * Immutable result values: QR code and serial, base URL, activation code, user id, and three
 * boolean flags.
 */
package com.gallazo.authentication.mobiletoken

import androidx.annotation.Keep

@Keep
data class InstallMobileTokenResult(
    val qrCode: String,
    val qrCodeSerial: String,
    val tokenSetup: Boolean,
    val baseUrl: String,
    val activationCode: String,
    val userId: String,
    val transmit: Boolean,
    val status: Boolean
)
