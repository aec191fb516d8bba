package com.rsa.cryptoj.asn1

import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.cert.X509CRL
import java.security.cert.X509Certificate
import java.util.Date
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.x509.AccessDescription
import org.bouncycastle.asn1.x509.AuthorityInformationAccess
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.CRLReason
import org.bouncycastle.asn1.x509.DistributionPoint
import org.bouncycastle.asn1.x509.DistributionPointName
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.X509v2CRLBuilder
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder
import org.bouncycastle.cert.ocsp.CertificateStatus
import org.bouncycastle.cert.ocsp.OCSPReq
import org.bouncycastle.cert.ocsp.OCSPResp
import org.bouncycastle.cert.ocsp.OCSPRespBuilder
import org.bouncycastle.cert.ocsp.RespID
import org.bouncycastle.cert.ocsp.RevokedStatus
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/** Test certificates, CRLs and an OCSP responder, made with BouncyCastle. */
object TestPki {
    val now = Date()
    private val yearAgo = Date(now.time - 365L * 86400000)
    private val inAYear = Date(now.time + 365L * 86400000)

    fun keyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /** A certificate of subject for key, signed by issuerKey under issuer's name (self-signed without issuer). */
    fun certificate(subject: String, key: KeyPair, serial: Long, ca: Boolean,
                    issuer: X509Certificate? = null, issuerKey: PrivateKey = key.private,
                    crlUrl: String? = null, ocspUrl: String? = null, ocspSigning: Boolean = false): X509Certificate {
        val issuerName = issuer?.let { JcaX509CertificateHolder(it).subject } ?: X500Name(subject)
        val builder = JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial), yearAgo, inAYear,
            X500Name(subject), key.public)
        if (ca) {
            builder.addExtension(Extension.basicConstraints, true, BasicConstraints(true))
            builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign))
        } else {
            builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
        }
        if (crlUrl != null) {
            val name = GeneralNames(GeneralName(GeneralName.uniformResourceIdentifier, crlUrl))
            builder.addExtension(Extension.cRLDistributionPoints, false,
                CRLDistPoint(arrayOf(DistributionPoint(DistributionPointName(name), null, null))))
        }
        if (ocspUrl != null) {
            builder.addExtension(Extension.authorityInfoAccess, false, AuthorityInformationAccess(
                AccessDescription.id_ad_ocsp, GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)))
        }
        if (ocspSigning) {
            builder.addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_OCSPSigning))
            builder.addExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nocheck, false, DERNull.INSTANCE)
        }
        return JcaX509CertificateConverter().getCertificate(
            builder.build(JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)))
    }

    /** A CRL of issuer revoking the serial numbers given (for reason, keyCompromise unless told). */
    fun crl(issuer: X509Certificate, issuerKey: PrivateKey, vararg revoked: BigInteger,
            reason: Int = CRLReason.keyCompromise): X509CRL {
        val builder = X509v2CRLBuilder(JcaX509CertificateHolder(issuer).subject, yearAgo)
        builder.setNextUpdate(inAYear)
        for (serial in revoked) builder.addCRLEntry(serial, yearAgo, reason)
        return JcaX509CRLConverter().getCRL(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)))
    }

    /** A web server on a free loopback port serving the bytes put under each path. */
    class WebServer : AutoCloseable {
        val files = mutableMapOf<String, ByteArray>()
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

        init {
            server.createContext("/") { exchange ->
                val body = files[exchange.requestURI.path]
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                exchange.responseBody.use { if (body != null) it.write(body) }
            }
            server.start()
        }

        override fun close() = server.stop(0)
    }

    /**
     * An OCSP responder on a free loopback port: each request's certificates are answered good, or
     * revoked when their serial number is in revoked; responses are signed by responder, carry its
     * certificate and echo the request's nonce.
     */
    class OcspResponder(private val responder: X509Certificate, private val responderKey: PrivateKey) : AutoCloseable {
        val revoked = mutableSetOf<BigInteger>()
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val url: String get() = "http://127.0.0.1:${server.address.port}/ocsp"

        init {
            server.createContext("/ocsp") { exchange ->
                val body = answer(OCSPReq(exchange.requestBody.readBytes()))
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
        }

        private fun answer(request: OCSPReq): ByteArray {
            val builder = BasicOCSPRespBuilder(RespID(JcaX509CertificateHolder(responder).subject))
            for (single in request.requestList) {
                val status = if (single.certID.serialNumber in revoked) RevokedStatus(yearAgo, CRLReason.keyCompromise)
                    else CertificateStatus.GOOD
                builder.addResponse(single.certID, status, yearAgo, inAYear, null)
            }
            request.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce)?.let { builder.setResponseExtensions(Extensions(it)) }
            val basic = builder.build(JcaContentSignerBuilder("SHA256withRSA").build(responderKey),
                arrayOf(JcaX509CertificateHolder(responder)), now)
            return OCSPRespBuilder().build(OCSPResp.SUCCESSFUL, basic).encoded
        }

        override fun close() = server.stop(0)
    }
}
