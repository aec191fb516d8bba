package com.rsa.cryptoj.asn1

import com.rsa.jsafe.provider.CryptoProvider
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.KeyStore
import java.security.interfaces.RSAPrivateKey
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * A PKCS #12 store of the library's KeyStore (Pkcs12KeyStoreSpi) and the JDK's read each other;
 * the library's PKCS #15 store (Pkcs15KeyStore) loads back what it wrote.
 */
class Pkcs12KeyStoreTest {
    companion object {
        init {
            // The library's PKCS #12 default is PBES2 with DES-EDE, which the JDK doesn't read;
            // its setting for PKCS #12 PBE, which the JDK does (read once, in this test's own JVM).
            System.setProperty("com.rsa.cryptoj.pkcs12.defaultpbe", "PKCS12PBE")
        }
    }

    private val password = "store pass".toCharArray()
    private val caKeys = TestPki.keyPair()
    private val ca = TestPki.certificate("CN=CA, O=Vantage", caKeys, 1, true)
    private val leafKeys = TestPki.keyPair()
    private val leaf = TestPki.certificate("CN=leaf, O=Vantage", leafKeys, 2, false, ca, caKeys.private)

    private fun written(store: KeyStore): ByteArray {
        store.load(null, null)
        store.setKeyEntry("leaf", leafKeys.private, password, arrayOf(leaf, ca))
        return ByteArrayOutputStream().also { store.store(it, password) }.toByteArray()
    }

    private fun assertHoldsTheEntry(store: KeyStore) {
        val key = store.getKey("leaf", password) as RSAPrivateKey
        assertEquals((leafKeys.private as RSAPrivateKey).privateExponent, key.privateExponent)
        assertEquals(listOf(leaf, ca), store.getCertificateChain("leaf").toList())
    }

    @Test
    fun storeWrittenByTheLibraryLoadsInTheJdk() {
        val bytes = written(KeyStore.getInstance("PKCS12", CryptoProvider()))
        assertHoldsTheEntry(KeyStore.getInstance("PKCS12", "SUN").apply { load(bytes.inputStream(), password) })
    }

    @Test
    fun storeWrittenByTheJdkLoadsInTheLibrary() {
        val bytes = written(KeyStore.getInstance("PKCS12", "SUN"))
        assertHoldsTheEntry(KeyStore.getInstance("PKCS12", CryptoProvider()).apply { load(bytes.inputStream(), password) })
        try {
            KeyStore.getInstance("PKCS12", CryptoProvider()).load(bytes.inputStream(), "wrong".toCharArray())
            fail("loaded with a wrong password")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun pkcs15StoreWrittenWithAPasswordLoadsBack() {
        val bytes = written(KeyStore.getInstance("PKCS15", CryptoProvider()))
        assertHoldsTheEntry(KeyStore.getInstance("PKCS15", CryptoProvider()).apply { load(bytes.inputStream(), password) })
        try {
            KeyStore.getInstance("PKCS15", CryptoProvider()).load(bytes.inputStream(), "wrong".toCharArray())
            fail("loaded with a wrong password")
        } catch (expected: IOException) {
        }
    }

    @Test
    fun pkcs15StoreWrittenWithAPasswordPassesItsProbe() {
        val bytes = written(KeyStore.getInstance("PKCS15", CryptoProvider()))
        assertTrue(Pkcs15KeyStore(DefaultProviderFactory.getDefaultContext(), ProviderList.DEFAULT).engineProbe(bytes.inputStream()))
    }

    @Test
    fun pkcs15StoreTakesACertificateWithoutKeyUsage() {
        val plain = JcaX509CertificateConverter().getCertificate(JcaX509v3CertificateBuilder(X500Name("CN=plain"),
            BigInteger.TEN, TestPki.now, Date(TestPki.now.time + 86400000), X500Name("CN=plain"), leafKeys.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(leafKeys.private)))
        val store = KeyStore.getInstance("PKCS15", CryptoProvider()).apply { load(null, null) }
        store.setKeyEntry("plain", leafKeys.private, password, arrayOf(plain))
        val bytes = ByteArrayOutputStream().also { store.store(it, password) }.toByteArray()
        val loaded = KeyStore.getInstance("PKCS15", CryptoProvider()).apply { load(bytes.inputStream(), password) }
        assertEquals(listOf(plain), loaded.getCertificateChain("plain").toList())
    }
}
