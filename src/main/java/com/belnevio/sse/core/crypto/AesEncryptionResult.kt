package com.belnevio.sse.core.crypto

import javax.crypto.SecretKey

/**
 * Result of an AES encryption operation, containing all data needed for decryption.
 *
 * @property iv The initialization vector used for encryption
 * @property aesKey The AES secret key
 * @property encryptedData The ciphertext
 */
data class AesEncryptionResult(
    val iv: ByteArray,
    val aesKey: SecretKey,
    val encryptedData: ByteArray
)
