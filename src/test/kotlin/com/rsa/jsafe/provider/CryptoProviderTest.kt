package com.rsa.jsafe.provider

import com.rsa.cryptoj.asn1.CipherTransforms
import com.rsa.cryptoj.asn1.DefaultProviderFactory
import com.rsa.cryptoj.asn1.KnownOids
import com.rsa.cryptoj.asn1.ProviderList
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.RC2ParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.encoders.Hex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The crypto library's JCA provider as its own factory makes it (ProviderFactory: the services of
 * ServiceRegistry over the engine's default module): its ciphers, signatures, MACs and KDFs agree
 * with BouncyCastle and the JDK, and refuse a wrong key or tag.
 */
class CryptoProviderTest {
    private val provider = ProviderFactory.getProvider(DefaultProviderFactory.getDefault(), ProviderList.DEFAULT)
    private val bouncyCastle = BouncyCastleProvider()
    private val aesKey = SecretKeySpec(ByteArray(16) { (it * 5 + 3).toByte() }, "AES")
    private val plain = "AES/CBC through the library's provider, BouncyCastle decrypts".toByteArray()

    @Test
    fun aesCbcEncryptsWhatBouncyCastleDecryptsAndAWrongKeyIsRefused() {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", provider)
        assertEquals("JsafeJCE", cipher.provider.name)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey)
        val encrypted = cipher.doFinal(plain)
        val decrypted = Cipher.getInstance("AES/CBC/PKCS5Padding", bouncyCastle).run {
            init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(cipher.iv))
            doFinal(encrypted)
        }
        assertArrayEquals(plain, decrypted)

        val wrongKey = SecretKeySpec(ByteArray(16) { 1 }, "AES")
        cipher.init(Cipher.DECRYPT_MODE, wrongKey, IvParameterSpec(cipher.iv))
        runCatching { cipher.doFinal(encrypted) }.let {
            assertTrue(it.exceptionOrNull().toString(), it.exceptionOrNull() is BadPaddingException)
        }
    }

    @Test
    fun aesGcmOpensBouncyCastlesCiphertextAndRefusesAChangedTag() {
        val iv = ByteArray(12) { it.toByte() }
        val sealed = Cipher.getInstance("AES/GCM/NoPadding", bouncyCastle).run {
            init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
            doFinal(plain)
        }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding", provider)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        assertArrayEquals(plain, cipher.doFinal(sealed))

        sealed[sealed.size - 1] = (sealed[sealed.size - 1].toInt() xor 1).toByte()
        cipher.init(Cipher.DECRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        runCatching { cipher.doFinal(sealed) }.let {
            assertTrue(it.exceptionOrNull().toString(), it.exceptionOrNull() is BadPaddingException)
        }
    }

    @Test
    fun rc2KeepsRfc2268sEffectiveKeyBitsAndWritesThemAsItsVersion() {
        // RFC 2268's vectors (one block, so CBC with a zero IV is the bare block cipher).
        fun rc2(key: String, effectiveBits: Int) = Cipher.getInstance("RC2/CBC/NoPadding", provider).apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(Hex.decode(key), "RC2"), RC2ParameterSpec(effectiveBits, ByteArray(8)))
        }
        assertEquals("ebb773f993278eff", Hex.toHexString(rc2("0000000000000000", 63).doFinal(ByteArray(8))))
        val cipher = rc2("88bca90e90875a7f0f79c384627bafb2", 128)
        assertEquals("2269552ab0f85ca6", Hex.toHexString(cipher.doFinal(ByteArray(8))))
        // RC2-CBC-Parameter: 128 effective bits are version 58, version 160 is 40 bits.
        assertEquals("300d02013a04080000000000000000", Hex.toHexString(cipher.parameters.encoded))
        val read = java.security.AlgorithmParameters.getInstance("RC2", provider).apply {
            init(Hex.decode("300e020200a004080102030405060708"))
        }
        assertEquals(40, read.getParameterSpec(RC2ParameterSpec::class.java).effectiveKeyBits)
        // An enveloped key's RC2-CBC identifier reads version 58 back as 128 bits too.
        val spec = CipherTransforms.getAlgorithmParameterSpec(KnownOids.RC2_CBC, cipher.parameters.encoded)
        assertEquals(128, (spec as RC2ParameterSpec).effectiveKeyBits)
    }

    @Test
    fun rc2EcbKeepsTheEffectiveKeyBitsOfItsSpec() {
        // RFC 2268's first vector is one block, so ECB gives it too.
        val cipher = Cipher.getInstance("RC2/ECB/NoPadding", provider)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(8), "RC2"), RC2ParameterSpec(63))
        assertEquals("ebb773f993278eff", Hex.toHexString(cipher.doFinal(ByteArray(8))))
    }

    @Test
    fun sha256WithRsaSignsWhatBouncyCastleVerifies() {
        val keyPair = KeyPairGenerator.getInstance("RSA", provider).run {
            initialize(2048)
            generateKeyPair()
        }
        val message = "signed by the library's provider".toByteArray()
        val signature = Signature.getInstance("SHA256withRSA", provider).run {
            initSign(keyPair.private)
            update(message)
            sign()
        }
        // BouncyCastle reads the library's X.509 encoding of the public key.
        val publicKey = KeyFactory.getInstance("RSA", bouncyCastle).generatePublic(X509EncodedKeySpec(keyPair.public.encoded))
        fun bouncyCastleVerifies(data: ByteArray) = Signature.getInstance("SHA256withRSA", bouncyCastle).run {
            initVerify(publicKey)
            update(data)
            verify(signature)
        }
        assertTrue(bouncyCastleVerifies(message))
        assertFalse(bouncyCastleVerifies("another message".toByteArray()))

        val verifier = Signature.getInstance("SHA256withRSA", provider)
        verifier.initVerify(keyPair.public)
        verifier.update("another message".toByteArray())
        assertFalse(verifier.verify(signature))
    }

    @Test
    fun ecAndDsaKeysKeepTheirEncodingsThroughTheProvidersKeyFactories() {
        // Named-curve parameters and the EC private key's optional fields; DSA's p, q, g.
        val pairs = listOf(
            KeyPairGenerator.getInstance("EC", bouncyCastle).run { initialize(ECGenParameterSpec("secp256r1")); generateKeyPair() },
            KeyPairGenerator.getInstance("DSA", bouncyCastle).run { initialize(1024); generateKeyPair() })
        for (pair in pairs) {
            val algorithm = pair.public.algorithm
            val factory = KeyFactory.getInstance(algorithm, provider)
            val public = factory.generatePublic(X509EncodedKeySpec(pair.public.encoded))
            assertArrayEquals(algorithm, pair.public.encoded, public.encoded)
            val private = factory.generatePrivate(PKCS8EncodedKeySpec(pair.private.encoded))
            assertEquals(algorithm, pair.private,
                KeyFactory.getInstance(algorithm, bouncyCastle).generatePrivate(PKCS8EncodedKeySpec(private.encoded)))
        }
    }

    @Test
    fun hmacSha256AndPbkdf2GiveTheJdksBytes() {
        val macKey = SecretKeySpec("a key for the MAC".toByteArray(), "HmacSHA256")
        val data = "authenticated data".toByteArray()
        fun mac(m: Mac) = m.run { init(macKey); doFinal(data) }
        assertArrayEquals(mac(Mac.getInstance("HmacSHA256")), mac(Mac.getInstance("HmacSHA256", provider)))

        val spec = PBEKeySpec("password".toCharArray(), "NaCl salt".toByteArray(), 2048, 256)
        fun derive(factory: SecretKeyFactory) = factory.generateSecret(spec).encoded
        assertArrayEquals(derive(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")),
            derive(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", provider)))
    }
}
