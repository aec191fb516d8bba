/*
 * Abstracts a soft-token store: checking, importing, naming and clearing tokens, and reading the
 * current one-time password.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import com.rsa.securidlib.Otp

interface TokenManager {
    fun hasToken(): Boolean
    fun getCurrentOtp(): Otp?

    fun clearTokens()
    fun importToken(url: String, activationCode: String, allowUntrustedCert: Boolean): String?
    fun setNickname(serialNumber: String, nickname: String)
    val nickname: String?
}
