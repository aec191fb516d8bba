/*
 * Provides AES-GCM, RSA-OAEP and RSA signature operations over a KeyStore that the constructor
 * reads from keystore.jks in the app files directory, or starts empty when that file is absent.
 * Methods that add or delete entries write the whole store back to that file through saveKeyStore.
 * RSA key pairs are kept as key entries with a self-signed certificate. AES keys are kept as
 * certificate entries instead: storeAesKeyEntry splices the key bytes between fixed header and
 * footer text, and aesKeyFromCertificate cuts them back out on the XXX markers. Every public
 * method is @Synchronized on the instance, which also serialises access to the shared keyStore
 * field.
 */
package com.belnevio.sse.core.crypto

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.ext.base64Decode
import com.belnevio.sse.ext.bio
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.MGF1ParameterSpec
import java.security.spec.RSAKeyGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.ShortBufferException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Implementation of cryptographic operations backed by a KeyStore loaded from the app's files directory.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class SseLegacyCryptoImpl @Throws(
    IOException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    CertificateException::class
) constructor(context: Context) : ICrypto {
    companion object {
        /**
         * Tag length in bits for every GCMParameterSpec built here; it makes GCM output 16 bytes
         * longer than the plaintext.
         */
        private const val GCM_AUTHENTICATION_BITS = 128

        /**
         * PEM text placed before the encoded AES key; it ends with the XXX marker that
         * aesKeyFromCertificate splits on.
         */
        private val CERTIFICATE_HEADER =
            ("""
        -----BEGIN CERTIFICATE-----
        MIICkjCCAfugAwIBAgIBADANBgkqhkiG9w0BAQIFADA7MQswCQYDVQQGEwJVUzEN
        MAsGA1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2Y2UwHhcN
        MTExMTE4MTExNDA0WhcNMzIxMDI4MTExNDA0WjA7MQswCQYDVQQGEwJVUzENMAsG
        A1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2Y2UwgZ8wDQYJ
        KoZIhvcNAQEBBQADgY0AMIGJAoGBAPGyB9tugUGgxtdeqe0qJEwf9x1Gy4BOi1yR
        wzDZY4H5LquvIfQ2V3J9X1MQENVsFvkvp65ZcFcy+ObOucXUUPFcd/iw2DVb5QXA
        ffyeVqWD56GPi8Qe37wrJO3L6fBhN9oxp/BbdRLgjU81zx8qLEyPODhPMxV4OkcA
        SDwZTSxxAgMBAAGjgaUwgaIwHQYDVR0OBBYEFLOAtr/YrYj9H04EDLA0fd14jisF
        MGMGA1UdIwRcMFqAFLOAtr/YrYj9H04EDLA0fd14jisFoT+kPTA7MQswCQYDVQQG
        EwJVUzENMAsGA1UEChMESmF2YTEdMBsGA1UECxMUU3VuSlNTRSBUZXN0IFNlcml2
        Y2WCAQAwDwYDVR0TAQH/BAUwAwEB/zALBgNVHQ8EBAMCAQYwDQYJKoZIhvcNAQEC
        BQADgYEAr8ExpXu/FTIRiMzPm0ubqwME4lniilwQUiEOD/4BQADgYEAr8ExpXu/F
        TIRiMzPmubZZZZZZZZZZZZZZXXX
        """.trimIndent() + "\n").toByteArray(charset("UTF-8"))

        /**
         * Text placed after the key; it opens with a newline and the second XXX marker, so the key
         * text is the piece between the two markers.
         */
        private val CERTIFICATE_FOOTER =
            ("\n" + """
        XXXRGvtM=
        -----END CERTIFICATE-----
        """.trimIndent()).toByteArray(charset("UTF-8"))
    }

    /**
     * Loaded once in init and changed only inside synchronized methods.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())

    /**
     * A missing file yields an empty store via load(null); an existing one is read with no
     * password, matching saveKeyStore, which also stores with null.
     */
    init {
        if (!File(context.filesDir.path + "/keystore.jks").exists()) {
            keyStore.load(null)
        } else {
            FileInputStream(context.filesDir.path + "/keystore.jks").use { keyStore.load(it, null) }
        }
    }

    @Synchronized
    override fun destroyKey(keyAlias: String) {
        val keyStore = keyStore
        try {
            keyStore.deleteEntry(keyAlias)
            saveKeyStore(MMECore.instance.appContext, keyStore)
        } catch (t: PackageManager.NameNotFoundException) {
            // Ignored
        } catch (e: Exception) {
            e.bio()
        }
    }

    @Synchronized
    override fun generateAesKey(keyAlias: String) {
        val keyStore = keyStore
        if (keyStore.containsAlias(keyAlias)) {
            return
        }
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256)
        val secretKey = keyGenerator.generateKey()
        storeAesKeyEntry(keyAlias, secretKey)
        saveKeyStore(MMECore.instance.appContext, keyStore)
    }

    @Synchronized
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
     * Looks the key up by alias, rebuilds it from its certificate and delegates to
     * encryptAes(SecretKey, ByteArray), so the output carries the IV prefix.
     */
    override fun encryptAes(keyAlias: String, data: ByteArray): ByteArray {
        val cert = keyStore.getCertificate(keyAlias)
        val secretKey = aesKeyFromCertificate(cert)
        return encryptAes(secretKey, data)
    }

    @Synchronized
    override fun decryptAes(keyAlias: String, data: ByteArray): ByteArray {
        val cert = keyStore.getCertificate(keyAlias)
        val secretKey = aesKeyFromCertificate(cert)
        return decryptAes(secretKey, data)
    }

    @Synchronized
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
     * Output is a 12-byte IV followed by ciphertext and tag. For 100 input bytes, getOutputSize
     * gives 116 and the array is 128 bytes: bytes 0..11 hold the IV, and doFinal writes from
     * offset 12.
     */
    override fun encryptAes(secretKey: SecretKey, data: ByteArray): ByteArray {
        val iv = generateGcmIv()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmParameterSpec(iv))
        val encryptedData = ByteArray(cipher.getOutputSize(data.size) + 12)
        iv.copyInto(encryptedData, 0, 0, 12)
        cipher.doFinal(data, 0, data.size, encryptedData, 12)
        return encryptedData
    }

    @Synchronized
    override fun encryptAes(data: ByteArray): AesEncryptionResult {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val iv = generateGcmIv()
        val random = SecureRandom()
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256, random)
        val aesKey = keyGenerator.generateKey()
        val spec = gcmParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, spec)
        val encryptedData = ByteArray(cipher.getOutputSize(data.size))
        cipher.doFinal(data, 0, data.size, encryptedData)
        return AesEncryptionResult(iv, aesKey, encryptedData)
    }

    @Synchronized
    override fun decryptAes(secretKey: SecretKey, data: ByteArray): ByteArray {
        // Takes the IV from the first 12 bytes and decrypts the rest. GCM checks the tag in
        // doFinal, so altered data or a wrong key makes it throw instead of returning bytes.
        val iv = data.copyOfRange(0, 12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec(iv))
        return cipher.doFinal(data, 12, data.size - 12)
    }

    @Synchronized
    override fun decryptAes(secretKey: SecretKey, iv: ByteArray, data: ByteArray): ByteArray {
        // Any failure is reported through bio() and then rethrown unchanged, so the caller still
        // sees it.
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec(iv))
            cipher.doFinal(data)
        } catch (e: Exception) {
            e.bio()
            throw e
        }
    }

    @Synchronized
    override fun generateRsaKeyPair(alias: String): RsaKeyPair {
        val keyStore = keyStore
        return if (!keyStore.containsAlias(alias)) {
            val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
            val spec = RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4)
            keyPairGenerator.initialize(spec)

            val keyPair = keyPairGenerator.generateKeyPair()
            val now = Calendar.getInstance()
            now.add(Calendar.HOUR_OF_DAY, -26) // Set beginning 26 hours in the past

            val expire = Calendar.getInstance()
            // Validity ends 100 years from now.
            expire.add(Calendar.YEAR, 100)

            // The certificate is signed with the pair's own private key, so no outside issuer key
            // is involved.
            val contentSigner: ContentSigner = JcaContentSignerBuilder("SHA256WithRSAEncryption").build(keyPair.private)
            val certBuilder = JcaX509v3CertificateBuilder(
                X500Name("CN=Subject"),
                BigInteger.ONE,
                now.time,
                expire.time,
                X500Name("CN=CA"),
                keyPair.public
            )
            val certHolder = certBuilder.build(contentSigner)
            val certificates = arrayOf(JcaX509CertificateConverter().getCertificate(certHolder))
            keyStore.setKeyEntry(alias, keyPair.private, null, certificates)

            saveKeyStore(MMECore.instance.appContext, keyStore)

            RsaKeyPair(keyPair.public, keyPair.private)
        } else {
            RsaKeyPair(keyStore.getCertificate(alias).publicKey, keyStore.getKey(alias, null) as PrivateKey)
        }
    }

    @Synchronized
    override fun keyAliasExists(alias: String): Boolean {
        return keyStore.isKeyEntry(alias)
    }

    @Synchronized
    override fun encryptRsa(publicKeyBytes: ByteArray, data: ByteArray): ByteArray {
        val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val factory = KeyFactory.getInstance("RSA")
        val key = factory.generatePublic(publicKeySpec)

        val cipher = Cipher.getInstance("RSA/NONE/OAEPPadding")
        val oaepParams = OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)
        cipher.init(Cipher.ENCRYPT_MODE, key, oaepParams)
        return cipher.doFinal(data)
    }

    @Synchronized
    override fun decryptRsa(key: Key, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/NONE/OAEPPadding")
        val oaepParams = OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)
        cipher.init(Cipher.DECRYPT_MODE, key, oaepParams)
        return cipher.doFinal(data)
    }

    @Synchronized
    override fun verifySignature(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean {
        val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val factory = KeyFactory.getInstance("RSA")
        val key = factory.generatePublic(publicKeySpec)

        val signature = Signature.getInstance("SHA256withRSA")
        signature.initVerify(key)
        signature.update(data)
        return signature.verify(signatureBytes)
    }

    @Synchronized
    override fun signWithRsa(privateKey: PrivateKey, data: ByteArray): ByteArray {
        val signature = Signature.getInstance("SHA256WithRSA/PSS", BouncyCastleProvider())
        signature.initSign(privateKey)
        signature.update(data)
        return signature.sign()
    }

    @Synchronized
    override fun verifyOpaqueObjectSignature(publicKeyBytes: ByteArray, data: ByteArray, signatureBytes: ByteArray): Boolean {
        val signature = Signature.getInstance("SHA256WithRSA/PSS", BouncyCastleProvider())
        signature.initVerify(rsaPublicKeyFromBytes(publicKeyBytes))
        signature.update(data)
        return signature.verify(signatureBytes)
    }

    /**
     * The bytes must be an X.509 SubjectPublicKeyInfo encoding, or generatePublic throws.
     */
    private fun rsaPublicKeyFromBytes(publicKeyBytes: ByteArray): PublicKey {
        val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val factory = KeyFactory.getInstance("RSA")
        return factory.generatePublic(publicKeySpec)
    }

    private fun gcmParameterSpec(iv: ByteArray): AlgorithmParameterSpec {
        return GCMParameterSpec(GCM_AUTHENTICATION_BITS, iv, 0, iv.size)
    }

    /**
     * Returns 12 random bytes, the IV size that every encrypt and decrypt here slices by.
     */
    private fun generateGcmIv(): ByteArray {
        return ByteArray(12).also {
            SecureRandom().nextBytes(it)
        }
    }

    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class
    )
    /**
     * Overwrites the whole file with the current store. Every caller is a synchronized method, so
     * two writes never overlap.
     */
    private fun saveKeyStore(context: Context, keyStore: KeyStore) {
        FileOutputStream(context.filesDir.path + "/keystore.jks").use { fos ->
            keyStore.store(fos, null)
        }
    }

    @Synchronized
    private fun storeAesKeyEntry(keyAlias: String, secretKey: SecretKey) {
        val secretKeyEncoded = secretKey.encoded
        val cert = Base64.encode(secretKeyEncoded + ByteArray(28), Base64.NO_PADDING or Base64.NO_WRAP)
        val baos = ByteArrayOutputStream()
        baos.write(CERTIFICATE_HEADER)
        baos.write(cert)
        baos.write(CERTIFICATE_FOOTER)
        val certBytes = baos.toByteArray()
        baos.close()

        val factory = CertificateFactory.getInstance("X.509")
        val bais = ByteArrayInputStream(certBytes)
        val fakeCert = factory.generateCertificate(bais)
        keyStore.setCertificateEntry(keyAlias, fakeCert)
    }

    @Synchronized
    private fun aesKeyFromCertificate(cert: Certificate): SecretKey {
        val encoded = Base64.encodeToString(cert.encoded, Base64.DEFAULT)
        val certParts = encoded.split("XXX".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()

        val keyBytes = certParts[1].replace("\n", "").base64Decode()

        return SecretKeySpec(keyBytes.dropLast(28).toByteArray(), "AES")
    }
}
