package com.rsa.cryptoj.asn1

import com.rsa.jsafe.cert.CertRequest
import com.rsa.jsafe.cert.GeneralName
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException
import com.rsa.jsafe.cert.cmp.CMPMessage
import com.rsa.jsafe.cert.cmp.CertRequestMessage
import com.rsa.jsafe.cert.cmp.CertResponseMessage
import com.rsa.jsafe.cert.cmp.HttpCMPServerConfig
import com.rsa.jsafe.cert.cmp.MACProtection
import com.rsa.jsafe.cert.crmf.CRMFParameterSpec
import com.rsa.jsafe.cert.crmf.CRMFProofGenerationParams
import com.rsa.jsafe.cert.crmf.CertTemplateSpec
import com.rsa.jsafe.cert.crmf.POPSigningKeySpec
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.Certificate
import java.util.Date
import javax.net.ssl.SSLSocketFactory
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.cmp.CMPCertificate
import org.bouncycastle.asn1.cmp.CertOrEncCert
import org.bouncycastle.asn1.cmp.CertRepMessage
import org.bouncycastle.asn1.cmp.CertResponse
import org.bouncycastle.asn1.cmp.CertifiedKeyPair
import org.bouncycastle.asn1.cmp.PBMParameter
import org.bouncycastle.asn1.cmp.PKIBody
import org.bouncycastle.asn1.cmp.PKIHeader
import org.bouncycastle.asn1.cmp.PKIMessage
import org.bouncycastle.asn1.cmp.PKIStatus
import org.bouncycastle.asn1.cmp.PKIStatusInfo
import org.bouncycastle.asn1.crmf.CertReqMessages
import org.bouncycastle.asn1.crmf.CertReqMsg
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cert.cmp.GeneralPKIMessage
import org.bouncycastle.cert.cmp.ProtectedPKIMessage
import org.bouncycastle.cert.cmp.ProtectedPKIMessageBuilder
import org.bouncycastle.cert.crmf.CertificateRequestMessage
import org.bouncycastle.cert.crmf.PKMACBuilder
import org.bouncycastle.cert.crmf.jcajce.JcePKMACValuesCalculator
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * CRMF and CMP: a request with signature proof of possession checks in BouncyCastle; an
 * initialization request to a loopback CA (BouncyCastle, PBM-protected answers) returns the
 * certificate; an answer under another secret, or to another nonce, is refused; with two requests, the second
 * answer is checked even when the first carries no certificate.
 */
class CmpTest {
    private val context = DefaultProviderFactory.getDefault()
    private val secret = "shared secret".toCharArray()
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun crmfRequest(): CertRequest {
        val template = CertTemplateSpec().apply {
            setSubject(X500Principal("CN=CMP client"), false)
            publicKey = keys.public
        }
        val spec = CRMFParameterSpec(BigInteger.ZERO, template, POPSigningKeySpec("SHA256withRSA"), null, null)
        return CertRequestFactory(context).fromSpecWithProof(spec, object : CRMFProofGenerationParams {
            override fun getPrivateKey(): PrivateKey = keys.private
            override fun getSharedSecret(): CharArray? = null
            override fun getRandom(): SecureRandom = SecureRandom()
        })
    }

    @Test
    fun crmfRequestWithSignaturePopVerifiesInBouncyCastle() {
        val message = CertificateRequestMessage(CertReqMsg.getInstance(crmfRequest().encoded))
        assertEquals(X500Name("CN=CMP client"), message.certTemplate.subject)
        assertTrue(message.isValidSigningKeyPOP(JcaContentVerifierProviderBuilder().build(keys.public)))
    }

    /** Encodings of the certificates the loopback CA issued. */
    private val issuedByCa = mutableListOf<ByteArray>()

    /**
     * A CA on 127.0.0.1 that issues a certificate for the request's key, its answer MAC'd under caSecret and
     * answering the request's sender nonce unless echoNonce is false.
     */
    private fun <T> withCa(caSecret: CharArray, echoNonce: Boolean = true, block: (URL) -> T): T {
        val caKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/cmp") { exchange ->
            val request = ProtectedPKIMessage(GeneralPKIMessage(exchange.requestBody.readBytes()))
            val verified = request.hasPasswordBasedMacProtection() &&
                request.verify(PKMACBuilder(JcePKMACValuesCalculator()), secret)
            val certReq = CertReqMessages.getInstance(request.body.content).toCertReqMsgArray().single()
            val issued = JcaX509v3CertificateBuilder(X500Name("CN=Loopback CA"), BigInteger.valueOf(7), Date(),
                Date(System.currentTimeMillis() + 86400000), certReq.certReq.certTemplate.subject,
                CertificateRequestMessage(certReq).certTemplate.publicKey.let {
                    java.security.KeyFactory.getInstance("RSA").generatePublic(java.security.spec.X509EncodedKeySpec(it.encoded))
                }).build(JcaContentSignerBuilder("SHA256withRSA").build(caKeys.private))
            issuedByCa.add(issued.encoded)
            val status = PKIStatusInfo(if (verified) PKIStatus.granted else PKIStatus.rejection)
            val body = PKIBody(PKIBody.TYPE_INIT_REP, CertRepMessage(null, arrayOf(CertResponse(ASN1Integer(0), status,
                if (verified) CertifiedKeyPair(CertOrEncCert(CMPCertificate(issued.toASN1Structure()))) else null, null))))
            val mac = PKMACBuilder(JcePKMACValuesCalculator()).setParameters(PBMParameter(ByteArray(16) { it.toByte() },
                AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1), 1000, AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA1)))
            val answer = ProtectedPKIMessageBuilder(request.header.recipient, request.header.sender)
                .setTransactionID(request.header.transactionID.octets)
                .setRecipNonce(if (echoNonce) request.header.senderNonce.octets else ByteArray(16))
                .setSenderNonce(ByteArray(16) { 1 })
                .setBody(body).build(mac.build(caSecret)).toASN1Structure().encoded
            exchange.responseHeaders.add("Content-Type", "application/pkixcmp")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        try {
            return block(URL("http://127.0.0.1:${server.address.port}/cmp"))
        } finally {
            server.stop(0)
        }
    }

    /** An initialization request message of the given requests. */
    private fun requestMessage(vararg requests: CertRequest): CertRequestMessage =
        object : CertRequestMessage {
            override fun getRequests(): List<CertRequest> = requests.toList()
            override fun getMessageType() = CMPMessage.Type.INITIALIZATION_REQUEST
            override fun getSender(): GeneralName? = null
            override fun getRecipient(): GeneralName? = null
            override fun getSenderKeyID(): ByteArray? = null
            override fun getRecipientKeyID(): ByteArray? = null
            override fun getTransactionID(): ByteArray = byteArrayOf(1, 2, 3, 4)
            override fun getSenderNonce(): ByteArray? = null
            override fun getRecipientNonce(): ByteArray? = null
            override fun getFreeText(): List<String>? = null
            override fun getGeneralInfo(): List<ByteArray>? = null
            override fun getExtraCertificates(): List<Certificate>? = null
        }

    /** Sends an initialization request for crmfRequest() under the shared secret. */
    private fun initializationRequest(url: URL): CertResponseMessage {
        val session = InitializationRequestContent()
        session.setContext(context)
        session.protectRequest(requestMessage(crmfRequest()), object : MACProtection {
            override fun getAlgorithm() = "PBMHmacSHA1"
            override fun getSharedSecret() = secret
        }, SecureRandom())
        return session.exchange(object : HttpCMPServerConfig {
            override fun getUrl() = url
            override fun getSslSocketFactory(): SSLSocketFactory? = null
        }) as CertResponseMessage
    }

    @Test
    fun initializationRequestReturnsTheCertificateAndAnotherSecretOrNonceIsRefused() {
        val response = withCa(secret) { initializationRequest(it) }
        assertEquals(CMPMessage.Type.INITIALIZATION_RESPONSE, response.messageType)
        assertArrayEquals(issuedByCa.single(), response.certResponse.certificate.encoded)

        val otherSecret = runCatching { withCa("another secret".toCharArray()) { initializationRequest(it) } }
        assertTrue(otherSecret.exceptionOrNull() is CMPInvalidResponseException)
        val otherNonce = runCatching { withCa(secret, echoNonce = false) { initializationRequest(it) } }
        assertTrue(otherNonce.exceptionOrNull()?.message?.contains("nonce") == true)
    }

    /** Requests crmfRequest() (ID 0, with key) and one with ID 1 and no key; both answers are rejections, the second under secondId. */
    private fun twoRequestsAnsweredBy(secondId: Int) {
        val keyless = CertRequestFactory(context).fromSpec(CRMFParameterSpec(BigInteger.ONE,
            CertTemplateSpec().apply { setSubject(X500Principal("CN=CMP client"), false) }, null, null, null))
        val session = InitializationRequestContent()
        session.setContext(context)
        session.processRequestMessage(requestMessage(crmfRequest(), keyless))
        val rejected = PKIStatusInfo(PKIStatus.rejection)
        val name = org.bouncycastle.asn1.x509.GeneralName(X500Name("CN=Loopback CA"))
        val answer = PKIMessage(PKIHeader(PKIHeader.CMP_2000, name, name), PKIBody(PKIBody.TYPE_INIT_REP, CertRepMessage(null,
            arrayOf(CertResponse(ASN1Integer(0), rejected), CertResponse(ASN1Integer(secondId.toLong()), rejected))))).encoded
        session.processResponseMessage(CertResponseBundle(context, Asn1Codec.decodeNamedBytes("PKIMessage", answer), 1, answer))
    }

    @Test
    fun theSecondResponseIsCheckedWhenTheFirstCarriesNoCertificate() {
        twoRequestsAnsweredBy(1)
        val wrongId = runCatching { twoRequestsAnsweredBy(7) }
        assertTrue(wrongId.exceptionOrNull() is CMPInvalidResponseException)
    }
}
