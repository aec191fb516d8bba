package com.rsa.cryptoj.asn1

import com.rsa.jcp.CertPathWithOCSPParameters
import com.rsa.jcp.OCSPResponderConfig
import com.rsa.jcp.OCSPWithRespondersParameters
import com.rsa.jsafe.provider.CRLDPParameters
import com.rsa.jsafe.provider.CryptoProvider
import com.rsa.jsafe.provider.PKIXWithRevocationParameters
import java.security.cert.CertPathValidator
import java.security.cert.CertPathValidatorException
import java.security.cert.CertPathParameters
import java.security.cert.CertStore
import java.security.cert.CertificateFactory
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXCertPathValidatorResult
import java.security.cert.PKIXParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509CRL
import java.security.interfaces.RSAPublicKey
import java.util.Date
import org.bouncycastle.asn1.x509.GeneralName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** Root → CA → leaf through the library's PKIX CertPathValidator, with CRL and OCSP revocation. */
class PkixValidationTest {
    private val provider = CryptoProvider()
    private val rootKeys = TestPki.keyPair()
    private val root = TestPki.certificate("CN=Root, O=Vantage", rootKeys, 1, true)
    private val caKeys = TestPki.keyPair()
    private val ca = TestPki.certificate("CN=CA, O=Vantage", caKeys, 2, true, root, rootKeys.private)
    private val leafKeys = TestPki.keyPair()
    private val leaf = TestPki.certificate("CN=leaf, O=Vantage", leafKeys, 3, false, ca, caKeys.private)
    private val path = CertificateFactory.getInstance("X.509", provider).generateCertPath(listOf(leaf, ca))
    private val validator = CertPathValidator.getInstance("PKIX", provider)

    private fun parameters(revocation: Boolean, vararg crls: X509CRL) =
        PKIXParameters(setOf(TrustAnchor(root, null))).apply {
            isRevocationEnabled = revocation
            if (crls.isNotEmpty()) {
                addCertStore(CertStore.getInstance("Collection", CollectionCertStoreParameters(crls.toList()), provider))
            }
        }

    private fun assertRevoked(parameters: CertPathParameters) {
        try {
            validator.validate(path, parameters)
            fail("a revoked leaf validated")
        } catch (e: CertPathValidatorException) {
            assertTrue(e.message, e.message!!.contains("revoked"))
        }
    }

    @Test
    fun chainValidatesToItsRoot() {
        val result = validator.validate(path, parameters(false)) as PKIXCertPathValidatorResult
        assertEquals(root, result.trustAnchor.trustedCert)
        assertEquals((leafKeys.public as RSAPublicKey).modulus, (result.publicKey as RSAPublicKey).modulus)
    }

    @Test
    fun pathToAnotherRootOrPastItsValidityFails() {
        val otherRoot = TestPki.certificate("CN=Root, O=Vantage", TestPki.keyPair(), 1, true)
        assertFails(PKIXParameters(setOf(TrustAnchor(otherRoot, null))).apply { isRevocationEnabled = false })
        assertFails(parameters(false).apply { date = Date(leaf.notAfter.time + 86400000L) })
    }

    private fun assertFails(parameters: CertPathParameters) {
        try {
            validator.validate(path, parameters)
            fail("the path validated")
        } catch (expected: CertPathValidatorException) {
        }
    }

    @Test
    fun crlRevokingTheLeafFailsIt() {
        val rootCrl = TestPki.crl(root, rootKeys.private)
        validator.validate(path, parameters(true, rootCrl, TestPki.crl(ca, caKeys.private)))
        assertRevoked(parameters(true, rootCrl, TestPki.crl(ca, caKeys.private, leaf.serialNumber)))
    }

    @Test
    fun crlDownloadedFromTheDistributionPointRevokingTheLeafFailsIt() {
        TestPki.WebServer().use { web ->
            val dpCa = TestPki.certificate("CN=CA, O=Vantage", caKeys, 2, true, root, rootKeys.private, web.url("/root.crl"))
            val dpLeaf = TestPki.certificate("CN=leaf, O=Vantage", leafKeys, 3, false, dpCa, caKeys.private, web.url("/ca.crl"))
            val dpPath = CertificateFactory.getInstance("X.509", provider).generateCertPath(listOf(dpLeaf, dpCa))
            val params = PKIXWithRevocationParameters(setOf(TrustAnchor(root, null)), listOf(CRLDPParameters(null, false, null)))
            web.files["/root.crl"] = TestPki.crl(root, rootKeys.private).encoded
            web.files["/ca.crl"] = TestPki.crl(dpCa, caKeys.private).encoded
            validator.validate(dpPath, params)
            web.files["/ca.crl"] = TestPki.crl(dpCa, caKeys.private, dpLeaf.serialNumber).encoded
            try {
                validator.validate(dpPath, PKIXWithRevocationParameters(setOf(TrustAnchor(root, null)), listOf(CRLDPParameters(null, false, null))))
                fail("a revoked leaf validated")
            } catch (e: CertPathValidatorException) {
                assertTrue(e.message, e.message!!.contains("revoked"))
            }
        }
    }

    @Test
    fun ocspResponderAnsweringRevokedFailsIt() {
        val responderKeys = TestPki.keyPair()
        val responderCert = TestPki.certificate("CN=OCSP responder", responderKeys, 9, false)
        TestPki.OcspResponder(responderCert, responderKeys.private).use { responder ->
            val ocsp = OCSPWithRespondersParameters(listOf(OCSPResponderConfig(responder.url, responderCert)), true, false)
            validator.validate(path, CertPathWithOCSPParameters(parameters(true), ocsp))
            responder.revoked += leaf.serialNumber
            assertRevoked(CertPathWithOCSPParameters(parameters(true), ocsp))
        }
    }

    @Test
    fun aCheckerWithoutPkixParametersChecksADelegatedResponder() {
        val responderKeys = TestPki.keyPair()
        val responderCert = TestPki.certificate("CN=OCSP responder", responderKeys, 9, false, ca, caKeys.private, ocspSigning = true)
        TestPki.OcspResponder(responderCert, responderKeys.private).use { responder ->
            val checked = TestPki.certificate("CN=leaf, O=Vantage", leafKeys, 4, false, ca, caKeys.private, ocspUrl = responder.url)
            val result = OcspRespondersChecker(DefaultProviderFactory.getDefault(), ProviderList.DEFAULT)
                .validateResponse(checked, TrustAnchorEntry(TrustAnchor(ca, null), ca.publicKey), Date())
            assertEquals(result.message, 0, result.statusCode)
        }
    }

    @Test
    fun ipAddressInsideAPermittedNetworkMeetsTheConstraint() {
        fun name(ip: String) = DecodedGeneralName(Asn1Codec.decodeNamedBytes("GeneralName", GeneralName(GeneralName.iPAddress, ip).encoded))
        assertTrue(name("10.0.0.0/8").matchesConstraint(name("10.1.2.3")))
    }
}
