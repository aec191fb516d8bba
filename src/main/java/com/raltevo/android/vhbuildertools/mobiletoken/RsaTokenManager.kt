/*
 * Implements the token interface on top of the SecurID library, with reads and one-time passwords
 * based on the last token the library lists. Each property read queries the library again, so
 * separate calls can see different lists if tokens change in between. Most library failures are
 * logged and turned into null or a no-op rather than thrown.
 */
package com.raltevo.android.vhbuildertools.mobiletoken

import android.content.Context
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.rsa.securidlib.Otp
import com.rsa.securidlib.android.AndroidSecurIDLib
import com.rsa.securidlib.exceptions.SecurIDLibException
import com.rsa.securidlib.tokenstorage.TokenMetadata
import java.util.Collections

class RsaTokenManager(
    private val context: Context,
    private val logManager: LogManager
) : TokenManager {
    private val tag = "RSATokenManagerImpl"
    /**
     * Created with the given context at construction, and every method goes through this single
     * instance.
     */
    private val securIdLib = AndroidSecurIDLib(context)

    /**
     * getNext selects the library's next-code call over its current-code call, and the PIN is sent
     * as its bytes. A SecurIDLibException is logged and yields null, because otp is still unset
     * when the call throws.
     */
    private fun generateOtp(
        tokenSerialNumber: String,
        pin: String,
        getNext: Boolean,
    ): Otp? {
        var otp: Otp? = null
        try {
            if (getNext) {
                otp = securIdLib.getNextOtp(tokenSerialNumber, pin.toByteArray())
            } else {
                otp = securIdLib.getOtp(tokenSerialNumber, pin.toByteArray())
            }
            logManager.logDebug(
                tag,
                "otp generated, time remaining: ${otp.timeRemaining}"
            )
            return otp
        } catch (t: SecurIDLibException) {
            logManager.logError(
                tag,
                "getTokenCode: ${t.message}",
                t
            )
        }
        return otp
    }

    /**
     * Converts the library's enumeration into a list on every read. Any exception, not only
     * library ones, is logged and yields null.
     */
    private val tokenList: java.util.ArrayList<TokenMetadata>?
        get() {
            return try {
                Collections.list(securIdLib.tokenList)
            } catch (t: Exception) {
                logManager.logError(
                    tag,
                    "tokenList: ${t.message}",
                    t
                )
                null
            }
        }

    private val lastToken: TokenMetadata?
        get() {
            var lastToken: TokenMetadata? = null
            try {
                logManager.logInfo(tag, "Soft Token on Device Count: ${tokenList?.size}")
                val tokenList: java.util.ArrayList<TokenMetadata>? = tokenList
                if (tokenList != null) {
                    // An empty list also yields null, so hasToken reports false both when there
                    // are no tokens and when the list is unreadable.
                    lastToken = tokenList.lastOrNull()
                }
            } catch (t: Exception) {
                logManager.logError(
                    tag,
                    "tokenMetadata: ${t.message}",
                    t
                )
            }
            return lastToken
        }

    override val nickname: String?
        get() {
            return lastToken?.nickname
        }

    override fun hasToken(): Boolean {
        return lastToken != null
    }

    override fun getCurrentOtp(): Otp? {
        // With no token this returns null; otherwise it requests the current code, not the next
        // one, for the token's serial.
        val lastToken: TokenMetadata = lastToken ?: return null
        return generateOtp(lastToken.serialNumber, "", false)
    }

    override fun clearTokens() {
        try {
            // A null list is a no-op. A library error partway through stops the deletion and
            // leaves the later tokens in place.
            securIdLib.tokenList?.let {
                while (it.hasMoreElements()) {
                    val element: TokenMetadata = it.nextElement()
                    securIdLib.deleteToken(element.serialNumber)
                }
            }
        } catch (t: SecurIDLibException) {
            logManager.logError(
                tag,
                "clearTokenListIfNeeded: ${t.message}",
                t
            )
        }
    }

    /**
     * Imports over CTKIP with the given activation code and returns the library's result, or null
     * after logging any exception.
     */
    override fun importToken(
        url: String,
        activationCode: String,
        allowUntrustedCert: Boolean
    ): String? {
        try {
            return securIdLib.importTokenFromCtkip(url, activationCode, allowUntrustedCert)
        } catch (t: Exception) {
            logManager.logError(
                tag,
                "importTokenFromCTKIP: ${t.message}",
                t
            )
            return null
        }
    }

    /**
     * Failures are logged and swallowed, so callers get no signal that the nickname was not set.
     */
    override fun setNickname(serialNumber: String, nickname: String) {
        try {
            securIdLib.setTokenNickname(serialNumber, nickname)
        } catch (t: SecurIDLibException) {
            logManager.logError(
                tag,
                "getNickname: ${t.message}",
                t
            )
        }
    }
}
