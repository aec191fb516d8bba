package com.belnevio.sse.core.crypto

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableEntryException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.ShortBufferException

interface ICrypto {

    /**
     * ## Generates an RSA key pair and stores it in the secure Keychain/Keystore.
     * - **Parameter alias**: The unique text label used to identify this key in the system.
     * - **Return Value**: The generated `RsaKeyPair`.
     */
    fun generateRsaKeyPair(alias: String): RsaKeyPair

    /**
     * ## Encrypts data using a provided AES key.
     * - **Parameter secretKey**: The AES key (of `SecretKey` type) to use for encryption.
     * - **Parameter data**: The plain data (of `ByteArray` type) to be encrypted.
     * - **Return Value**: The encrypted data (of `ByteArray` type).
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        ShortBufferException::class
    )
    /**
     * This overload and the alias overload below both take a nullable first argument, so a Kotlin
     * call passing a bare null as the first argument does not compile because it is ambiguous.
     * Cast the null to SecretKey? or String? to pick one. Output from this overload is meant for
     * decryptAes(secretKey, data), which takes no separate IV, unlike the three-argument
     * decryptAes.
     */
    fun encryptAes(secretKey: SecretKey, data: ByteArray): ByteArray

    /**
     * ## Encrypts data using an AES key identified by an existing alias.
     * - **Parameter keyAlias**: The unique text label (alias) of the AES key stored in the key store.
     * - **Parameter data**: The plain data (of `ByteArray` type) to be encrypted.
     * - **Return Value**: The encrypted data (of `ByteArray` type).
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        ShortBufferException::class
    )
    /**
     * Unlike the SecretKey overload, this one also declares KeyStoreException, because the key is
     * looked up by alias. Passing null as keyAlias has the same ambiguity as above and needs a
     * String? cast.
     */
    fun encryptAes(keyAlias: String, data: ByteArray): ByteArray

    /**
     * ## Encrypts data using a newly generated AES key.
     * - **Parameter data**: The plain data (of `ByteArray` type) to be encrypted.
     * - **Return Value**: An `AesEncryptionResult` object containing the **IV**, the **secret key**, and the **encrypted payload**.
     */
    fun encryptAes(data: ByteArray): AesEncryptionResult

    /**
     * ## Decrypts data using a provided AES key.
     * - **Parameter secretKey**: The AES key (of `SecretKey` type) to use for decryption.
     * - **Parameter data**: The encrypted data (of `ByteArray` type) to be decrypted.
     * - **Return Value**: The decrypted plain data (of `ByteArray` type).
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The return type is non-null, while every encryptAes overload returns a nullable value. A
     * failed decryption therefore cannot come back as null and must surface as one of the declared
     * exceptions. ShortBufferException is declared for encryptAes but not here. A bare null first
     * argument is ambiguous with the alias overload below.
     */
    fun decryptAes(secretKey: SecretKey, data: ByteArray): ByteArray

    /**
     * ## Decrypts data using an AES key with an explicitly provided Initialization Vector (IV).
     * - **Parameter secretKey**: The AES key (of `SecretKey` type) to use for decryption.
     * - **Parameter iv**: The Initialization Vector (IV) used for encryption.
     * - **Parameter data**: The encrypted data (of `ByteArray` type) to be decrypted.
     * - **Return Value**: The decrypted plain data (of `ByteArray` type).
     */
    fun decryptAes(secretKey: SecretKey, iv: ByteArray, data: ByteArray): ByteArray

    /**
     * ## Decrypts data using an AES key identified by its alias.
     * - **Parameter keyAlias**: The unique text label (alias) of the AES key stored in the key store.
     * - **Parameter data**: The encrypted data (of `ByteArray` type) to be decrypted.
     * - **Return Value**: The decrypted plain data (of `ByteArray` type).
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableEntryException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * This is the only alias overload that declares UnrecoverableEntryException. Java callers of
     * encryptAes(keyAlias, data) are not made to handle it, so that case is not in that method's
     * declared failures.
     */
    fun decryptAes(keyAlias: String, data: ByteArray): ByteArray

    /**
     * This method is used to delete any Keychain/Android Keystore key for the provided alias.
     * @param keyAlias String
     */
    fun destroyKey(keyAlias: String)

    /**
     * ## Generates a new AES key and stores it, associated with the given alias.
     * - **Parameter keyAlias**: The unique text label to be assigned to the newly generated AES key.
     */
    fun generateAesKey(keyAlias: String)


    /**
     * ## Encrypts data using an RSA public key.
     * - **Parameter publicKeyBytes**: The encoded RSA public key to be used for encryption.
     * - **Parameter data**: The plain data (of `ByteArray` type) to be encrypted.
     * - **Return Value**: The encrypted data (of `ByteArray` type).
     */
    fun encryptRsa(publicKeyBytes: ByteArray, data: ByteArray): ByteArray

    /**
     * ## Decrypts data using an RSA key.
     * - **Parameter key**: The key (of `Key` type) to use for decryption.
     * - **Parameter data**: The encrypted data (of `ByteArray` type) to be decrypted.
     * - **Return Value**: The decrypted plain data (of `ByteArray` type).
     */
    fun decryptRsa(key: Key, data: ByteArray): ByteArray

    /**
     * ## Generates a digital signature for the given data using an RSA private key.
     * - **Parameter privateKey**: The private key (of `PrivateKey` type) to be used to sign the data.
     * - **Parameter data**: The plain data (of `ByteArray` type) to be signed.
     * - **Return Value**: The digital **signature** (of `ByteArray` type).
     */
    fun signWithRsa(privateKey: PrivateKey, data: ByteArray): ByteArray

    /**
     * ## Verifies a digital signature using a public key.
     * - **Parameter publicKeyBytes**: The encoded public key to be used for verification.
     * - **Parameter data**: The original plain data (of `ByteArray` type) that was signed.
     * - **Parameter signatureBytes**: The digital **signature** (of `ByteArray` type) to be verified.
     * - **Return Value**: `true` if the signature is valid, `false` otherwise.
     */
    fun verifySignature(
        publicKeyBytes: ByteArray,
        data: ByteArray,
        signatureBytes: ByteArray
    ): Boolean

    /**
     * Verifies a digital signature against the provided opaque object (data and its signature) using the specified public key.
     *
     * @param publicKeyBytes The encoded public key to be used for verification.
     * @param data A [ByteArray] representing the data object that was signed.
     * @param signatureBytes A [ByteArray] containing the digital signature.
     * @return [Boolean] Returns `true` if the signature is valid, `false` otherwise.
     */
    fun verifyOpaqueObjectSignature(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean

    /**
     * ## Checks if a key exists in the key store for the given alias.
     * - **Parameter alias**: The unique text label for which to check for a key's existence.
     * - **Return Value**: `true` if a key is found under the `alias`, `false` otherwise.
     */
    fun keyAliasExists(alias: String): Boolean
}
