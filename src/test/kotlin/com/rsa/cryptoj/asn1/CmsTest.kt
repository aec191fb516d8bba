package com.rsa.cryptoj.asn1

import com.rsa.jsafe.cms.CMSException
import com.rsa.jsafe.cms.ContentType
import com.rsa.jsafe.cms.KeyContainer
import com.rsa.jsafe.cms.RecipientInfo
import com.rsa.jsafe.cms.SignedDataDecoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.cert.X509Certificate
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaCertStore
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSAuthEnvelopedData
import org.bouncycastle.cms.CMSAuthEnvelopedDataGenerator
import org.bouncycastle.cms.CMSEnvelopedData
import org.bouncycastle.cms.CMSProcessableByteArray
import org.bouncycastle.cms.CMSSignedDataGenerator
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransAuthEnvelopedRecipient
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient
import org.bouncycastle.cms.jcajce.JcePasswordRecipientInfoGenerator
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.OutputAEADEncryptor
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** CMS: enveloped data the library writes opens in BouncyCastle; BouncyCastle's signed data verifies here. */
class CmsTest {
    private val context = DefaultProviderFactory.getDefault()
    private val content = "The quick brown fox jumps over the lazy dog".toByteArray()
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val certificate: X509Certificate = JcaX509CertificateConverter().getCertificate(
        JcaX509v3CertificateBuilder(X500Name("CN=CMS signer"), BigInteger.TEN, Date(System.currentTimeMillis() - 60000),
            Date(System.currentTimeMillis() + 86400000), X500Name("CN=CMS signer"), keys.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))

    @Test
    fun envelopedDataToAnRsaRecipientOpensInBouncyCastle() {
        val encoded = ByteArrayOutputStream()
        val contentInfo = CmsContentInfoEncoder(encoded, null, context)
        val recipients = arrayOf<RecipientInfo>(KeyTransRecipientInfoImpl(certificate, "RSA", null, 0))
        val parameters = EnvelopeParameters(recipients, "AES/CBC/PKCS5Padding", 128, null, null, null)
        val envelope = EnvelopedDataEncoder(contentInfo.getContentOutputStream(ContentType.ENVELOPED_DATA), null, parameters, context)
        envelope.getContentOutputStream(ContentType.DATA).use { it.write(content) }

        val recipient = CMSEnvelopedData(encoded.toByteArray()).recipientInfos.recipients.single()
        assertArrayEquals(content, recipient.getContent(JceKeyTransEnvelopedRecipient(keys.private)))
    }

    @Test
    fun authEnvelopedDataToAnRsaRecipientOpensInBouncyCastle() {
        val encoded = ByteArrayOutputStream()
        val contentInfo = CmsContentInfoEncoder(encoded, null, context)
        val recipients = arrayOf<RecipientInfo>(KeyTransRecipientInfoImpl(certificate, "RSA", null, 0))
        val parameters = AuthEnvelopedParameters(recipients, "AES/CCM/NoPadding", 128, null, null, null, null)
        val envelope = AuthEnvelopedDataEncoder(contentInfo.getContentOutputStream(ContentType.AUTH_ENVELOPED_DATA), null, parameters, context)
        envelope.getContentOutputStream(ContentType.DATA).use { it.write(content) }

        val recipient = CMSAuthEnvelopedData(encoded.toByteArray()).recipientInfos.recipients.single()
        assertArrayEquals(content, recipient.getContent(JceKeyTransAuthEnvelopedRecipient(keys.private).setProvider(BouncyCastleProvider())))
    }

    @Test
    fun bouncyCastleAuthEnvelopedDataReadsByteByByte() {
        val password = "password".toCharArray()
        val generator = CMSAuthEnvelopedDataGenerator()
        generator.addRecipientInfoGenerator(JcePasswordRecipientInfoGenerator(CMSAlgorithm.AES128_CBC, password).setProvider(BouncyCastleProvider()))
        val encoded = generator.generate(CMSProcessableByteArray(content),
            JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_GCM).setProvider(BouncyCastleProvider()).build() as OutputAEADEncryptor).encoded

        val reader = CmsContentInfoReader(ByteArrayInputStream(encoded), null, context).contentDecoder as AuthEnvelopedDataReader
        reader.decryptContentEncryptionKey(reader.recipientInfos.single(), KeyContainer(password))
        val stream = reader.contentInputStream
        assertArrayEquals(content, generateSequence { stream.read().takeIf { it != -1 }?.toByte() }.toList().toByteArray())
        stream.close()
        assertTrue(reader.verify())
    }

    private fun bouncyCastleSignedData(): ByteArray {
        val generator = CMSSignedDataGenerator()
        generator.addSignerInfoGenerator(JcaSignerInfoGeneratorBuilder(JcaDigestCalculatorProviderBuilder().build())
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private), certificate))
        generator.addCertificates(JcaCertStore(listOf(certificate)))
        return generator.generate(CMSProcessableByteArray(content), true).encoded
    }

    /** Reads the ContentInfo's SignedData to its end and verifies its one signer. */
    private fun verify(signedData: ByteArray, read: (ByteArray) -> Unit = {}): Boolean {
        val verifier = CmsContentInfoReader(ByteArrayInputStream(signedData), null, context).contentDecoder as SignedDataDecoder
        read(verifier.contentBytes)
        return verifier.verify(verifier.signerInfos.single(), null)
    }

    @Test
    fun bouncyCastleSignedDataVerifiesAndATamperedOneIsRefused() {
        val signedData = bouncyCastleSignedData()
        assertTrue(verify(signedData) { assertArrayEquals(content, it) })

        val at = String(signedData, Charsets.ISO_8859_1).indexOf("quick")
        val tampered = signedData.copyOf().also { it[at] = 'Q'.code.toByte() }
        val result = runCatching { verify(tampered) }
        assertTrue(result.exceptionOrNull() is CMSException || result.getOrNull() == false)
    }
}
