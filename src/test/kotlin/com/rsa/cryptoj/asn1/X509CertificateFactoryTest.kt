package com.rsa.cryptoj.asn1

import com.rsa.jsafe.provider.CryptoProvider
import java.math.BigInteger
import java.security.SignatureException
import java.security.cert.CertificateFactory
import java.security.cert.X509CRL
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.bouncycastle.asn1.ASN1Encoding
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.CRLReason
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.X509v2CRLBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.cert.X509CRLHolder
import org.bouncycastle.cms.CMSAbsentContent
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.junit.Test

/** The library's CertificateFactory (CertificateFactoryHolder) reads BouncyCastle-made certificates and CRLs. */
class X509CertificateFactoryTest {
    private val factory = CertificateFactory.getInstance("X.509", CryptoProvider())
    private val caKeys = TestPki.keyPair()
    private val ca = TestPki.certificate("CN=Test CA, O=Vantage", caKeys, 1, true)
    private val leafKeys = TestPki.keyPair()
    private val leaf = TestPki.certificate("CN=leaf, O=Vantage", leafKeys, 42, false, ca, caKeys.private)

    @Test
    fun certificateParsesAndVerifiesWithTheCaKey() {
        val parsed = factory.generateCertificate(leaf.encoded.inputStream()) as X509Certificate
        assertTrue(parsed is X509CertificateImpl)
        assertEquals(leaf.subjectX500Principal, parsed.subjectX500Principal)
        assertEquals(ca.subjectX500Principal, parsed.issuerX500Principal)
        assertEquals(BigInteger.valueOf(42), parsed.serialNumber)
        assertEquals(-1, parsed.basicConstraints)
        assertArrayEquals(leaf.encoded, parsed.encoded)
        assertEquals((leafKeys.public as RSAPublicKey).modulus, (parsed.publicKey as RSAPublicKey).modulus)
        parsed.verify(caKeys.public)
        try {
            parsed.verify(leafKeys.public)
            fail("verified with a key that did not sign it")
        } catch (expected: SignatureException) {
        }
    }

    @Test
    fun certificateVerifiesAgainWithTheCaKeyFromAnotherSource() {
        val parsed = factory.generateCertificate(leaf.encoded.inputStream()) as X509Certificate
        parsed.verify(factory.generateCertificate(ca.encoded.inputStream()).publicKey)
        parsed.verify(caKeys.public)
    }

    @Test
    fun crlListsItsOneRevokedSerial() {
        val revoked = TestPki.crl(ca, caKeys.private, BigInteger.valueOf(42))
        val crl = factory.generateCRL(revoked.encoded.inputStream()) as X509CRL
        assertEquals(ca.subjectX500Principal, crl.issuerX500Principal)
        crl.verify(caKeys.public)
        assertTrue(crl.isRevoked(leaf))
        assertFalse(crl.isRevoked(ca))
        val entry = crl.getRevokedCertificate(BigInteger.valueOf(42))
        assertNotNull(entry)
        assertEquals(java.security.cert.CRLReason.KEY_COMPROMISE, entry.revocationReason)
        assertNull(crl.getRevokedCertificate(BigInteger.ONE))
        assertEquals(1, crl.revokedCertificates.size)
    }

    @Test
    fun pkiPathReadsBackInTheOrderItWasMade() {
        val encoded = factory.generateCertPath(listOf(leaf, ca)).encoded
        assertEquals(listOf(leaf, ca), factory.generateCertPath(encoded.inputStream()).certificates)
    }

    @Test
    fun pkcs7BundleReadsBackItsCertificatesAndCrls() {
        val certs = CertificateFactory.getInstance("X.509").generateCertPath(listOf(leaf, ca)).getEncoded("PKCS7")
        assertEquals(listOf(leaf, ca), factory.generateCertPath(certs.inputStream(), "PKCS7").certificates)
        assertEquals(listOf(leaf, ca), factory.generateCertificates(certs.inputStream()).toList())
        val revoked = TestPki.crl(ca, caKeys.private, BigInteger.valueOf(42))
        val crls = CMSSignedDataGenerator().apply { addCRL(X509CRLHolder(revoked.encoded)) }
            .generate(CMSAbsentContent()).toASN1Structure().getEncoded(ASN1Encoding.DER)
        assertEquals(listOf(revoked), factory.generateCRLs(crls.inputStream()).toList())
    }

    @Test
    fun crlEntryRevokedForAaCompromisePrintsItsReason() {
        val revoked = TestPki.crl(ca, caKeys.private, BigInteger.valueOf(42), reason = CRLReason.aACompromise)
        val crl = factory.generateCRL(revoked.encoded.inputStream()) as X509CRL
        assertTrue(crl.getRevokedCertificate(BigInteger.valueOf(42)).toString().contains("aACompromise"))
    }

    @Test
    fun indirectCrlEntryWithoutIssuerExtensionReportsTheIssuerBeforeIt() {
        // The second entry inherits the first one's certificateIssuer (RFC 5280, 5.3.3)
        val other = X500Name("CN=Other CA, O=Vantage")
        val builder = X509v2CRLBuilder(JcaX509CertificateHolder(ca).subject, Date())
        builder.addCRLEntry(BigInteger.ONE, Date(), Extensions(Extension(Extension.certificateIssuer, true,
            GeneralNames(GeneralName(other)).encoded)))
        builder.addCRLEntry(BigInteger.TWO, Date(), CRLReason.keyCompromise)
        val crl = factory.generateCRL(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(caKeys.private))
            .encoded.inputStream()) as X509CRL
        assertEquals(X500Principal(other.encoded), crl.getRevokedCertificate(BigInteger.TWO).certificateIssuer)
    }
}
