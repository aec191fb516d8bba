package com.rsa.cryptoj.asn1

import com.rsa.jsafe.cert.ObjectID
import com.rsa.jsafe.cert.pkcs10.PKCS10ParameterSpec
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.bouncycastle.asn1.DERIA5String
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DERSet
import org.bouncycastle.asn1.crmf.OptionalValidity
import org.bouncycastle.asn1.pkcs.Attribute
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** ASN.1 by named type (the definitions resource): decode, re-encode, build. */
class Asn1CodecTest {
    private val notBefore = Date(1700000000000L)
    private val notAfter = Date(1800000000000L)

    private val issuer = X500Name("CN=Test CA, O=Vantage, C=US")

    private fun certificate(): ByteArray {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val builder = JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(123456789L),
            notBefore, notAfter, X500Name("CN=leaf"), keys.public)
        builder.addExtension(Extension.basicConstraints, true, BasicConstraints(true))
        builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign))
        return builder.build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)).encoded
    }

    @Test
    fun certificateDecodesByNameAndReencodesToTheSameDer() {
        val der = certificate()
        val cert = Asn1Codec.decodeNamedBytes("Certificate", der)
        val tbs = cert.getField("tbsCertificate")
        assertEquals(3, (tbs.getField("version") as IntegerValue).toInt() + 1)
        assertEquals(BigInteger.valueOf(123456789L), (tbs.getField("serialNumber") as IntegerValue).toBigInteger())
        assertEquals(X500Principal(issuer.encoded), X500Principal(Asn1Codec.encodeDer(tbs.getField("issuer"))))
        assertEquals(notBefore, (tbs.getField("validity").getField("notBefore") as TimeValue).date)
        assertEquals(notAfter, (tbs.getField("validity").getField("notAfter") as TimeValue).date)
        assertEquals(2, tbs.getField("extensions").size())
        assertTrue(cert.isDer)
        assertArrayEquals(der, Asn1Codec.encodeDer(cert))
        // SSL-J's copy of the library reads the same definitions text, in its own parser
        assertArrayEquals(der, com.rsa.sslj.asn1.Asn1Utils.encodeDer(com.rsa.sslj.asn1.Asn1Utils.decodeNamed("Certificate", der)))
    }

    @Test
    fun indefiniteLengthBerReencodesAsDer() {
        // SEQUENCE (indefinite) { OCTET STRING (constructed, indefinite) { 01 02, 03 }, INTEGER 5 }
        val ber = bytes(0x30, 0x80, 0x24, 0x80, 0x04, 0x02, 1, 2, 0x04, 0x01, 3, 0, 0, 0x02, 0x01, 5, 0, 0)
        val type = SequenceType(arrayOf(Asn1Identifier("octets", OctetStringType.INSTANCE, 0),
            Asn1Identifier("number", IntegerType.INSTANCE, 0)))
        val value = Asn1Codec.decodeBytes(type, ber)
        assertFalse(value.isDer)
        val der = Asn1Codec.encodeDer(value)
        assertArrayEquals(bytes(0x30, 0x08, 0x04, 0x03, 1, 2, 3, 0x02, 0x01, 5), der)
        assertTrue(Asn1Codec.decodeBytes(type, der).isDer)
    }

    @Test
    fun sslSetOfIsReencodedInDerOrder() {
        // SET OF ANY { OCTET STRING 80, OCTET STRING 7F, INTEGER 128 }: DER sorts the encodings as unsigned bytes
        val ber = bytes(0x31, 0x0a, 0x04, 0x01, 0x80, 0x04, 0x01, 0x7f, 0x02, 0x02, 0x00, 0x80)
        assertArrayEquals(bytes(0x31, 0x0a, 0x02, 0x02, 0x00, 0x80, 0x04, 0x01, 0x7f, 0x04, 0x01, 0x80),
            com.rsa.sslj.asn1.Asn1Utils.encodeDer(com.rsa.sslj.asn1.Asn1Utils.decodeNamed("AttributeValues", ber)))
    }

    @Test
    fun anIndefiniteLengthValueMayEndADefiniteLengthOne() {
        // SEQUENCE (length 7) { OCTET STRING (constructed, indefinite) { 03 } }
        val ber = bytes(0x30, 0x07, 0x24, 0x80, 0x04, 0x01, 3, 0, 0)
        val type = SequenceType(arrayOf(Asn1Identifier("octets", OctetStringType.INSTANCE, 0)))
        assertArrayEquals(bytes(0x30, 0x03, 0x04, 0x01, 3), Asn1Codec.encodeDer(Asn1Codec.decodeBytes(type, ber)))
    }

    @Test
    fun anEmailAttributeIsWrittenAndReadAsIa5String() {
        val ia5 = Attribute(PKCSObjectIdentifiers.pkcs_9_at_emailAddress, DERSet(DERIA5String("user@example.com"))).encoded
        assertArrayEquals(ia5, DirectoryAttribute(KnownOids.EMAIL, listOf<Any>("user@example.com")).encoded)
        assertEquals(setOf("user@example.com"), DirectoryAttribute(ia5).values)
    }

    @Test
    fun valuesBuiltByNameEncodeAsTheStandardDefinesThem() {
        val algorithm = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
            arrayOf(KnownOids.SHA256_WITH_RSA.oid, NullValue()))
        assertArrayEquals(AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE).encoded,
            Asn1Codec.encodeDer(algorithm))
        // notBefore [0] Time: the CHOICE's tag is explicit around the UTCTime
        val validity = Asn1Codec.fromNamedObject("OptionalValidity", arrayOf(UtcTimeValue(notBefore), null))
        assertArrayEquals(OptionalValidity(Time(notBefore), null).encoded, Asn1Codec.encodeDer(validity))
        assertEquals(notBefore, (Asn1Codec.decodeNamedBytes("OptionalValidity", Asn1Codec.encodeDer(validity))
            .getField("notBefore") as TimeValue).date)
    }

    @Test
    fun anOaepIdentifierReportsItsMaskGenerationAlgorithmAndItsHash() {
        val oaep = PkcsAlgorithmId.create(ModuleRegistry.getDefaultModule(DefaultProviderFactory.getDefault()),
            "RSA/PKCS1V2OAEPPad/SHA1/MGF1/SHA256/SpecifiedParams")
        assertEquals("MGF1", oaep.mgfAlgorithm)
        assertEquals("SHA256", oaep.mgfDigest)
    }

    @Test
    fun aSetOfIsWrittenInDerOrder() {
        // DER orders the elements' encodings as unsigned octets: 04 01 01 before 04 01 80
        val set = Asn1Codec.fromObject(SetOfType(OctetStringType.INSTANCE),
            arrayOf(OctetStringValue(bytes(0x80)), OctetStringValue(bytes(1))))
        assertArrayEquals(bytes(0x31, 0x06, 0x04, 0x01, 1, 0x04, 0x01, 0x80), Asn1Codec.encodeDer(set))
    }

    @Test
    fun definitionsAddedFirstLeaveTheBuiltinOnes() {
        // A registry like TypeRegistry.builtin before its first use
        val registry = TypeRegistry::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.newInstance(true)
        registry.printTo(StringBuffer("Extra ::= INTEGER"))
        assertTrue(registry.isRegistered("Extra"))
        assertTrue(registry.isRegistered("Certificate"))
    }

    @Test
    fun aPkcs10RequestFurtherOnInABufferValidates() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val der = JcaPKCS10CertificationRequestBuilder(X500Name("CN=leaf"), keys.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)).encoded
        val buffer = ByteBuffer.wrap(bytes(0, 0) + der).position(2) as ByteBuffer
        Pkcs10CertRequest(DefaultProviderFactory.getDefault(), buffer).validateRequest()
    }

    @Test
    fun aPkcs10RequestFromASpecCarriesItsOtherAttributes() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val email = com.rsa.jsafe.cert.Attribute(ObjectID(PKCSObjectIdentifiers.pkcs_9_at_emailAddress.id),
            DERSet(DERIA5String("leaf@example.com")).encoded)
        val spec = PKCS10ParameterSpec(X500Principal("CN=leaf"), keys.public, "SHA256withRSA", false, listOf(email))
        val request = Pkcs10CertRequest(DefaultProviderFactory.getDefault(), spec, keys.private, null)
        assertEquals(1, PKCS10CertificationRequest(request.encoded).getAttributes(PKCSObjectIdentifiers.pkcs_9_at_emailAddress).size)
    }

    @Test(expected = Asn1Exception::class)
    fun aMissingMandatoryComponentIsRejected() {
        // Validity with notBefore only
        Asn1Codec.decodeNamedBytes("Validity", Asn1Codec.encodeDer(
            Asn1Codec.fromObject(SequenceOfType(UtcTimeType.instance), arrayOf(UtcTimeValue(notBefore)))))
    }

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
}
