/*
 * Builds and signs X.509 certificates from a caller's issuer data and creation parameters.
 * createCertificate checks its inputs, encodes any requested extensions, and hands everything to
 * the CertProfile for rule checks. buildSignedCertificate then assembles the TBSCertificate
 * through buildTbsCertificate, signs its DER encoding with signData, and wraps TBS, algorithm and
 * signature into the outer Certificate. The provider and random fields are shared by serial number
 * generation, signing and parsing of the finished bytes.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertComplianceAdjustment;
import com.rsa.jsafe.cert.CertCreationException;
import com.rsa.jsafe.cert.CertCreationParameterSpec;
import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.cert.Version;
import com.rsa.jsafe.cert.X509ExtensionSpec;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance is tied to a single profile, so every certificate it creates passes that profile's
 * validate before any signing happens.
 */
public final class CertBuilder {
    private final ProviderContext provider;
    private final SecureRandom random;
    private final CertProfile profile;

    public CertBuilder(ProviderContext provider, SecureRandom random, CertProfile profile) {
        this.provider = provider;
        this.random = random;
        this.profile = profile;
    }

    public String getName() {
        return profile.getName();
    }

    /**
     * Creates a certificate based on the given parameters
     * @param issuer IssuerInformation object
     * @param params CertCreationParametersSpec object
     * @param changes CertComplianceAdjustment object
     * @return X509Certificate object
     * @throws CertCreationException
     */
    public X509Certificate createCertificate(
            IssuerInformation issuer,
            CertCreationParameterSpec params,
            CertComplianceAdjustment changes) throws CertCreationException {
        // The three null checks run in this order, so when several arguments are null the issuer
        // message is the one reported.
        if (issuer == null) {
            throw new IllegalArgumentException("Issuer information is null");
        }
        if (changes == null) {
            throw new IllegalArgumentException("Certificate compliance adjustments object is null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Certificate creation parameter spec object is null");
        }
        // Later steps read the clones rather than the caller's objects.
        params = (CertCreationParameterSpec)params.clone();
        CertComplianceAdjustment adjustmentsClone = (CertComplianceAdjustment)changes.clone();
        DerNode extensions = null;
        X509ExtensionSpec spec = params.getExtensions();
        if (spec != null && !spec.isEmpty()) {
            // Extensions are encoded before validation so the profile can inspect the DER form
            // alongside the spec; an empty spec leaves extensions null, and no [3] field is
            // written.
            extensions = CertExtensionCodec.encodeExtensions(spec);
        }
        // A rejected request throws here, before any private key operation.
        profile.validate(issuer, params, adjustmentsClone, extensions);

        byte[] generatedCert = buildSignedCertificate(issuer, params, extensions);
        ByteBuffer generatedCertBuffer = ByteBuffer.wrap(generatedCert);

        try {
            // The same bytes are given both wrapped and raw to the certificate implementation; a
            // parse failure there becomes a CertCreationException.
            return new X509CertificateImpl(provider, ProviderList.DEFAULT_DEVICES, generatedCertBuffer, generatedCert);
        } catch (CertificateException ce) {
            throw new CertCreationException(ce);
        }
    }

    private DerNode buildTbsCertificate(
            IssuerInformation issuer,
            CertCreationParameterSpec params,
            final DerNode extensions,
            DerNode sigAlgo) {
        Integer version;
        // A null version drops the optional version field, which is how a V1 certificate is
        // encoded; other versions store their integer value, such as 2 for V3.
        if(params.getVersion() == Version.V1){
            version = null;
        } else {
            version = params.getVersion().getIntValue();
        }
        BigInteger serialNumber = params.getSerialNum() == null ? generateSerialNumber() : params.getSerialNum();

        // A missing start time means now; a missing end time is one year after the start, whether
        // that start was given or defaulted.
        Date notBefore = params.getNotBefore() == null ? new Date() : params.getNotBefore();
        Date notAfter = params.getNotAfter() == null ? addOneYear(notBefore) : params.getNotAfter();

        DerNode validityNode = createValidity(notBefore, notAfter);

        DerNode extensionsNode = null;
        if(extensions != null){
            // Extensions are retagged as the explicit [3] field that TBSCertificate expects.
            extensionsNode = extensions.withTag(Asn1Codec.contextTag(3));
        }

        // Without a subject, a name holding one empty RDN is encoded
        DerNode subjectName;
        if(params.getSubject() != null) {
            subjectName = Asn1Codec.decodeNamedBytesAt("Name", params.getSubject().getEncoded(), 0);
        } else{
            subjectName = Asn1Codec.fromNamedObject("Name",
                    Asn1Codec.fromNamedObject("RDNSequence", new Object[]{
                        Asn1Codec.fromNamedObject("RelativeDistinguishedName", new Object[0])
                    }));
        }

        byte[] spki = params.getSubjectPublicKey().getEncoded();
        DerNode subjectInfo = Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", spki, 0);

        // Components follow the TBSCertificate field order, ending with the two unique-ID fields
        // left null and the extensions.
        DerNode tbsCertificate = Asn1Codec.fromNamedObject("TBSCertificate", new Object[]{
                version, serialNumber, sigAlgo, Asn1Codec.decodeNamedBytesAt
                (     "Name",
                    issuer.getIssuerName().getEncoded(), 0
            ),
                validityNode,
                subjectName,
                subjectInfo,
                null,
                null,
                extensionsNode
        });
        return tbsCertificate;
    }

    private static final int SERIAL_NUMBER_BYTES = 20;

    /**
     * Takes its bytes from the builder's random, or from the provider's default random when none
     * was given.
     */
    private BigInteger generateSerialNumber() {
        byte[] serialNumberBytes = new byte[SERIAL_NUMBER_BYTES];
        if (random == null) {
            RandomFactory.getRandom(provider).nextBytes(serialNumberBytes);
        }
        else {
            random.nextBytes(serialNumberBytes);
        }

        // Clear the high bit of the first octet so the serial number is positive
        serialNumberBytes[0] &= 0x7f;

        // With the first octet below 0x80, the 20 big-endian bytes give a value of at most 159
        // bits.
        return new BigInteger(serialNumberBytes);
    }

    static DerNode createValidity(Date notBefore, Date notAfter) {
        DerNode notBeforeNode = CertUtil.toTime(notBefore);
        DerNode notAfterNode = CertUtil.toTime(notAfter);
        DerNode validity = Asn1Codec.fromNamedObject("Validity", new Object[]{
                notBeforeNode,
                notAfterNode});
        return validity;
    }

    public static Date addOneYear(Date date) {
        // Calendar uses the default time zone, and adding a year to February 29 gives February 28,
        // since the day is clamped to the target month.
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        cal.add(Calendar.YEAR,1);
        return cal.getTime();
    }

    private static final int VERSION_V2 = 1;

    private byte[] buildSignedCertificate(IssuerInformation issuer, CertCreationParameterSpec params,
                                          final DerNode extensions) throws CertCreationException {

        // Signature algorithm
        KnownOids sigAlgOid =
                AlgorithmRegistry.signatureFromName(issuer.getSignatureAlgorithm());
        if (sigAlgOid == null) {
            throw new CertCreationException("Unsupported signing algorithm.");
        }

        DerNode sigAlgAsn1 = null;
        // This one node appears twice: as the TBS signature field and as the outer
        // signatureAlgorithm, so the two always match.
        sigAlgAsn1 = new AlgorithmId(sigAlgOid).toAsn1();

        // To Be Signed Certificate
        DerNode tbsCertificateAsn1
                = buildTbsCertificate(issuer, params, extensions, sigAlgAsn1);

        // Signed Certificate
        byte[] tbsEncoded = Asn1Codec.encodeDer(tbsCertificateAsn1);
        byte[] signature = signData(issuer, tbsEncoded);
        DerNode signatureValueAsn1
                = Asn1Codec.fromObject((Asn1Type)
                        BitStringValue.FALSE_VALUE, (Object) signature);
        DerNode signedCertAsn1 = Asn1Codec.fromNamedObject("Certificate", new Object[]{tbsCertificateAsn1,
            sigAlgAsn1, signatureValueAsn1});
        return Asn1Codec.encodeDer(signedCertAsn1);
    }

    private byte[] signData(IssuerInformation issuer, byte[] data)
            throws CertCreationException {
        try {
            // The algorithm name drives both the OID lookup above and the Signature instance here,
            // so a name without an OID fails earlier with "Unsupported signing algorithm.".
            Signature sig = CryptoFactory.signature(
                            issuer.getSignatureAlgorithm(), provider, ProviderList.DEFAULT_DEVICES);
            sig.initSign(issuer.getIssuerPrivateKey(), random);
            sig.update(data);
            return sig.sign();
        }
        catch (GeneralSecurityException e) {
            throw new CertCreationException(
                    "Could not create certificate with given private key.",
                    e);
        }
    }
}
