package com.rsa.crypto

import com.rsa.cryptoj.asn1.DefaultProviderFactory
import com.rsa.cryptoj.asn1.ModuleRegistry
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The crypto engine as the library gets it: the registry's default module, its key builder and its AES/CBC cipher. */
class EngineAesCbcTest {
    private val module = ModuleRegistry.getDefaultModule(DefaultProviderFactory.getDefault())
    private val keyBytes = ByteArray(16) { (it * 7 + 1).toByte() }
    private val plain = "Key built by the engine, AES/CBC, BouncyCastle decrypts".toByteArray()

    private fun encrypt(params: AlgInputParams): Pair<ByteArray, SymmCipher> {
        val key = module.keyBuilder.newSecretKey(keyBytes, 0, keyBytes.size, "AES")
        val cipher = module.newSymmetricCipher("AES/CBC/PKCS5Padding")
        cipher.init(1, key, params, null)
        val out = ByteArray(cipher.getOutputSize(plain.size))
        val n = cipher.doFinal(plain, 0, plain.size, out, 0)
        return out.copyOf(n) to cipher
    }

    private fun bouncyCastleDecrypt(encrypted: ByteArray, iv: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/PKCS5Padding", BouncyCastleProvider()).run {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
            doFinal(encrypted)
        }

    @Test
    fun keyBuilderKeyEncryptsAesCbcThatBouncyCastleDecrypts() {
        assertEquals("Java", module.deviceType)
        val iv = ByteArray(16) { (it * 3).toByte() }
        val (encrypted, _) = encrypt(module.newAlgInputParams().apply { set("iv", iv) })
        assertEquals(64, encrypted.size)
        assertArrayEquals(plain, bouncyCastleDecrypt(encrypted, iv))
    }

    @Test
    fun anIvLeftOutIsMadeAndReportedInTheCiphersParameters() {
        val (encrypted, cipher) = encrypt(module.newAlgInputParams())
        val iv = (cipher.algorithmParams as AlgInputParams).get("iv") as ByteArray
        assertEquals(16, iv.size)
        assertArrayEquals(plain, bouncyCastleDecrypt(encrypted, iv))
    }
}
