/*
 * Static helpers for X.509 work on DER trees. One group finds and decodes certificate extensions:
 * getExtensionValue gives an OCTET STRING wrapper, getExtensionOctets strips it, and
 * parseExtension decodes the content with the type name registered for the OID. Another group
 * edits X.500 names by decoding the principal's bytes, changing the list of RDNs and encoding a
 * new X500Principal. decryptEnvelopedContent unwraps a content key with an RSA private key and
 * then decrypts the content; unwrapCertificate and unwrapPrivateKey feed its output into a
 * certificate parser or a PKCS#8 key factory. The rest covers time encoding, key identifiers, CA
 * detection and trust anchor lookup.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CertUtil {
    // Dates before this point are encoded as UTCTime, later ones as GeneralizedTime
    private static final long UTC_TIME_LIMIT = Date.UTC(2050 - 1900, 0, 1, 0, 0, 0);

    /**
     * Returns null when the extension is absent. Otherwise it decodes the inner value with the
     * ASN.1 type that AlgorithmRegistry names for the OID.
     */
    public static DerNode parseExtension(X509Extension ext, KnownOids oidName) {
        byte[] extensionValue = CertUtil.getExtensionOctets(ext, oidName);
        if (null == extensionValue) {
            return null;
        }
        return Asn1Codec.decodeNamedBytesAt
                (AlgorithmRegistry.oidNames.get(oidName), extensionValue, 0);
    }

    public static boolean isExtensionPresent(X509Extension ext, KnownOids oidName) {
        // True when the OID appears in either the critical or the non-critical set.
        return isCriticalExtension(ext, oidName) || isNonCriticalExtension(ext, oidName);
    }

    public static boolean isCriticalExtension(X509Extension ext, KnownOids oidName) {
        Set<String> oids = ext.getCriticalExtensionOIDs();
        boolean isPresent = false;
        // X509Extension returns a null set when the object has no extensions, which is read here
        // as not present.
        if (oids != null) {
            isPresent = oids.contains(oidName.toString());
        }
        return isPresent;
    }

    public static boolean isNonCriticalExtension(X509Extension ext, KnownOids oidName) {
        Set<String> oids = ext.getNonCriticalExtensionOIDs();
        boolean isPresent = false;
        if (oids != null) {
            isPresent = oids.contains(oidName.toString());
        }
        return isPresent;
    }

    public static boolean hasBothExtensionSets(X509Extension ext) {
        Set<String> criticalOids = ext.getCriticalExtensionOIDs();
        Set<String> nonCriticalOids = ext.getNonCriticalExtensionOIDs();
        // True only when neither set is null; an empty set still counts.
        return criticalOids != null && nonCriticalOids != null;
    }

    public static DerNode toRdnSequence(X500Principal principal) {
        String typeName = "RDNSequence";
        return Asn1Codec.decodeNamedBytesAt(
                typeName,
                principal.getEncoded(),
                0);
    }


    /**
     * Adds a new last RDN holding one common-name attribute with a random hex PrintableString; the
     * earlier RDNs are kept in their order.
     */
    public static X500Principal withRandomCommonName(X500Principal principal) {
        String typeName = "RelativeDistinguishedName";
        Object[] components = {new Object[]{KnownOids.COMMON_NAME.asObjectIdentifier(),
                Asn1Codec.fromObject(CharacterStringType.printableString, generateRandomId())}};

        DerNode rdn = Asn1Codec.fromNamedObject(typeName, components);

        return appendRdn(principal, rdn);
    }

    /**
     * Uses the default random from RandomFactory, not a caller-supplied one.
     */
    private static String generateRandomId() {
        byte[] randomBytes = new byte[32];
        RandomFactory.getRandom().nextBytes(randomBytes);
        return ByteUtil.toHex(randomBytes);
    }

    public static DerNode parseExtensionValue(byte[] der, KnownOids oidName) {
        OctetStringValue octets = (OctetStringValue)
                Asn1Codec.decodeBytesAt
                        (OctetStringType.INSTANCE, der, 0);
        byte[] octetsContent = octets.getValue();

        String typeName = AlgorithmRegistry.oidNames.get(oidName);
        return Asn1Codec.decodeNamedBytes(typeName, octetsContent);
    }

    public static byte[] getExtensionOctets(X509Extension ext, KnownOids oidName) {
        byte[] der = ext.getExtensionValue(oidName.toString());
        if (null == der) {
            return null;
        }

        // Only the outer OCTET STRING is removed here; the returned bytes are still the
        // extension's own DER value.
        OctetStringValue octets = (OctetStringValue)
                Asn1Codec.decodeBytesAt
                        (OctetStringType.INSTANCE, der, 0);

        return octets.getValue();
    }
    
    /**
     * Formats a iPAddress into a readable String
     *
     * @param        ipAddressBytes is the IP address in bytes
     * @exception InvalidNameException if the address is neither 4 nor 16 bytes long
     */
    public String formatIpAddress(byte[] ipAddressBytes) throws InvalidNameException {
        StringBuffer sb = new StringBuffer();

        if (ipAddressBytes.length == 4) {
            // The & 0xff turns a signed byte into 0 to 255, so a byte of -64 prints as 192 rather
            // than -64.
            sb.append(ipAddressBytes[0] & 0xff).append(".");
            sb.append(ipAddressBytes[1] & 0xff).append(".");
            sb.append(ipAddressBytes[2] & 0xff).append(".");
            sb.append(ipAddressBytes[3] & 0xff);
        } else if (ipAddressBytes.length == 16) {
            // Sixteen bytes are printed as eight two-byte hex groups; the colon goes after every
            // group except the one starting at index 14, so there is no trailing separator.
            for (int i = 0; i < 16; i += 2) {
                sb.append(ByteUtil.toHex(ipAddressBytes, i, 2));
                if (i != 14) {
                    sb.append(":");
                }
            }
        } else {
            throw new InvalidNameException("Invalid IPAddress");
        }
        return sb.toString();
    }

    public static DerNode toTime(Date date) {
        // Any time strictly before the limit becomes UTCTime; a time exactly at the limit or later
        // becomes GeneralizedTime.
        if (date.getTime() < UTC_TIME_LIMIT) {
            return new UtcTimeValue(date);
        } else {
            return new GeneralizedTime(date);
        }
    }

    public static AnyValue getAttributeValue(X500Principal x500Principal, KnownOids ko) {
        String typeName = "Name";
        byte[] der = x500Principal.getEncoded();

        // Walks every attribute of every RDN in encoding order and returns the value of the first
        // one whose type equals the requested OID, or null if none does.
        DerNode diNode = Asn1Codec.decodeNamedBytesAt(typeName, der, 0);
        for (int i = 0; i < diNode.getComponentCount(); i++) {
            DerNode rdnNode = diNode.getComponent(i);
            for (int j = 0; j < rdnNode.getComponentCount(); j++) {
                DerNode atvNode = rdnNode.getComponent(j);
                DerNode typeNode = atvNode.getComponent("type");
                ObjectIdentifier typeId = (ObjectIdentifier) typeNode;
                if (typeId.equals(ko.asObjectIdentifier())) {
                    return (AnyValue) atvNode.getComponent("value");
                }
            }
        }
        return null;
    }

    public static DerNode toExtensionsSequence(X509Extension ext) {
        if (ext == null)
            return null;
        // Critical entries come before non-critical ones; within each group the order is that of
        // the returned set. Each value is passed as the DER OCTET STRING that getExtensionValue
        // returns.
        List<DerNode> extNodeList = new ArrayList<DerNode>();
        Set<String> criticalOids = ext.getCriticalExtensionOIDs();
        for (String oid : criticalOids) {
            Object[] extComponents = new Object[3];
            extComponents[0] = oid;
            extComponents[1] = Boolean.TRUE;
            extComponents[2] = ext.getExtensionValue(oid);

            DerNode extNode = Asn1Codec.fromNamedObject("Extension", extComponents);
            extNodeList.add(extNode);
        }

        Set<String> nonCriticalOids = ext.getNonCriticalExtensionOIDs();
        for (String oid : nonCriticalOids) {
            Object[] extComponents = new Object[3];
            extComponents[0] = oid;
            extComponents[1] = Boolean.FALSE;
            extComponents[2] = ext.getExtensionValue(oid);

            DerNode extNode = Asn1Codec.fromNamedObject("Extension", extComponents);
            extNodeList.add(extNode);
        }

        DerNode extensions = Asn1Codec.fromNamedObject("Extensions", extNodeList);
        return extensions;
    }

    public static X509Certificate unwrapCertificate(
            ProviderContext ctx,
            final PrivateKey privateKey,
            final DerNode envelopedData) throws GeneralSecurityException {
        // decrypt certificate data
        byte[] decrypted = decryptEnvelopedContent(ctx, privateKey, envelopedData);
        ByteBuffer data = ByteBuffer.wrap(decrypted);

        // parse certificate data
        return X509CertificateCache.parseCached(ctx, ProviderList.DEFAULT_DEVICES, data);
    }

    public static PrivateKey unwrapPrivateKey
            (ProviderContext ctx, final PrivateKey privateKey, final DerNode envelopedData, final String alg) throws GeneralSecurityException
    {
        // Decrypt enveloped data
        byte[] content = decryptEnvelopedContent(ctx, privateKey, envelopedData);

        // Generate private key object
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(content);

        return CryptoFactory.keyFactory(alg, ctx, ProviderList.DEFAULT_DEVICES, null)
                .engineGeneratePrivate(keySpec);
    }

    public static byte[] decryptEnvelopedContent(
            ProviderContext ctx,
            final PrivateKey privateKey,
            final DerNode envelopedData) throws GeneralSecurityException {
        // Get symmetric algorithm parameters
        DerNode encryptionAlgorithm = envelopedData.getComponent(1);
        if (encryptionAlgorithm == null) {
            throw new NoSuchAlgorithmException
                    ("Symmetric algorithm was not specified.");
        }
        AlgorithmId algoId = new AlgorithmId(encryptionAlgorithm);
        KnownOids symmetricOid = algoId.getOid();
        byte[] symmetricEncodedParameters = algoId.getEncodedParameters();
        CipherTransforms.CipherSpec symmetricSpec =
                CipherTransforms.getCipherSpec(symmetricOid, symmetricEncodedParameters);
        if (symmetricSpec == null) {
            throw new NoSuchAlgorithmException
                    ("Specified symmetric algorithm not supported.");
        }
        String[] symmetricAlgorithmName = symmetricSpec.getNames();
        AlgorithmParameterSpec symmetricParameterSpec =
                CipherTransforms.getAlgorithmParameterSpec(symmetricOid, symmetricEncodedParameters);

        // Get the content encryption key
        DerNode node = envelopedData.getComponent(2);
        if (node == null) {
            throw new InvalidAlgorithmParameterException
                    ("Encrypted symmetric key was not specified.");
        }
        byte[] encSymmetricKey = ((AsnBitString) node).getBytes();

        // Get the key encryption algorithm parameters
        DerNode keyEncryptionAlgorithm = envelopedData.getComponent(3);
        if (keyEncryptionAlgorithm == null) {
            throw new NoSuchAlgorithmException
                    ("Key algorithm ID was not specified.");
        }
        algoId = new AlgorithmId(keyEncryptionAlgorithm);
        KnownOids asymmetricOid = algoId.getOid();
        byte[] asymmetricEncodedParameters = algoId.getEncodedParameters();
        String asymmetricAlgorithmName =
                CipherTransforms.getRsaTransformation(asymmetricOid, asymmetricEncodedParameters);
        if (asymmetricAlgorithmName == null) {
            throw new NoSuchAlgorithmException
                    ("Asymmetric algorithm not supported.");
        }

        // Get the content
        node = envelopedData.getComponent(5);
        byte[] encryptedContent = ((AsnBitString) node).getBytes();

        List<DeviceType> devices = ProviderList.DEFAULT_DEVICES;

        // decrypt the symmetric key
        RsaCipherBase keyCipher = (RsaCipherBase) CryptoFactory.cipher(asymmetricAlgorithmName,
                ctx, devices);
        // The content key is recovered first, because the content cipher below cannot be keyed
        // without it.
        keyCipher.engineInit(Cipher.DECRYPT_MODE, privateKey, null);
        byte[] decSymmetricKey = keyCipher.engineDoFinal(encSymmetricKey,
                0, encSymmetricKey.length);

        // Generate the symmetric cipher
        SecretKeySpec ks = new SecretKeySpec(decSymmetricKey, symmetricAlgorithmName[0]);
        RsaCipherSpiBase cipher = (RsaCipherSpiBase)
                CryptoFactory.cipher(symmetricAlgorithmName[0], ctx, devices);
        // The names array holds either the algorithm alone or the algorithm followed by mode and
        // padding. When it has more than one entry, indexes 1 and 2 are both read.
        if (symmetricAlgorithmName.length > 1) {
            cipher.engineSetMode(symmetricAlgorithmName[1]);
            cipher.engineSetPadding(symmetricAlgorithmName[2]);
        }
        // Parameters such as an IV are passed only when the algorithm identifier carried them;
        // otherwise the cipher is set up from the key alone.
        if (symmetricParameterSpec != null) {
            cipher.engineInit(Cipher.DECRYPT_MODE, ks, symmetricParameterSpec, null);
        } else {
            cipher.engineInit(Cipher.DECRYPT_MODE, ks, null);
        }

        // Decrypt and return the data
        return cipher.engineDoFinal(encryptedContent, 0, encryptedContent.length);
    }

    public static byte[] getSubjectKeyIdentifier(X509Extension ext) {
        // Reads the keyIdentifier field of the extension stored under AUTHORITY_KEY_IDENTIFIER and
        // re-encodes it as a standalone KeyIdentifier. Returns null when the extension is absent.
        DerNode rawKeyIdentifier = parseExtension(ext, KnownOids.AUTHORITY_KEY_IDENTIFIER);
        if (rawKeyIdentifier == null) {
            return null;
        }
        DerNode keyIdentifier = rawKeyIdentifier.getComponent("keyIdentifier");
        // pass the keyIdentifier which is an OctetString
        keyIdentifier = Asn1Codec.fromNamedObject("KeyIdentifier",
                (Object) ((OctetStringValue) keyIdentifier).toByteBuffer());
        return Asn1Codec.encodeDer(keyIdentifier);
    }

    public static byte[] computeSubjectKeyId(final PublicKey publicKey, ProviderContext ctx,
                            final List<DeviceType> device) throws NoSuchAlgorithmException {
        // The SHA-1 digest covers only the subjectPublicKey BIT STRING content, not the algorithm
        // identifier or the outer encoding, so the result is always 20 bytes.
        DigestEngine digest = CryptoFactory.messageDigest("SHA1", ctx, device);
        DerNode infoNode = Asn1Codec.decodeNamedBytesAt
                ("SubjectPublicKeyInfo", publicKey.getEncoded(), 0);
        AsnBitString bitAnchor = (AsnBitString) infoNode.getComponent("subjectPublicKey");
        byte[] bits = bitAnchor.getBytes();
        digest.engineUpdate(bits, 0, bits.length);
        return  digest.engineDigest();
    }

    public static boolean isCa(X509Certificate cert) {
        DerNode basicConstraintsNode =
            CertUtil.parseExtension(cert, KnownOids.BASIC_CONSTRAINTS);
        // The certificate counts as a CA only if basic constraints is present and its cA field is
        // present and true; an omitted cA field means false.
        if (basicConstraintsNode != null) {
            AsnBoolean b = (AsnBoolean) basicConstraintsNode.getComponent("cA");
            if (b == null) {
                return false;
            }
            return b.booleanValue();
        }
        return false;
    }

    public static X509Certificate getNextInPath
            (CertPath path, final X509Certificate currentCert) {

        List<? extends Certificate> certs = path.getCertificates();
        // For an empty path, indexOf gives -1, which equals size minus one, so null is returned.
        int index = certs.indexOf(currentCert);
        if (index == (certs.size() - 1)) {
            return null;
        }
        return (X509Certificate) certs.get(index + 1);
    }

    /**
     * Collects every anchor whose name equals the certificate's issuer. The name comes from the
     * anchor's certificate subject when it has one, otherwise from its CA name; several anchors
     * can match at once.
     */
    public static Set<TrustAnchor> findTrustAnchors(final X509Certificate cert,
                                             final Set trustAnchors) {
        Set<TrustAnchor> ret = new HashSet<TrustAnchor>();
        X500Principal certIssuer = cert.getIssuerX500Principal();

        for (TrustAnchor anchor : (Set<TrustAnchor>) trustAnchors) {
            X509Certificate trustedCert = anchor.getTrustedCert();
            if (trustedCert != null) {
                if (trustedCert.getSubjectX500Principal().equals(certIssuer)) {
                    ret.add(anchor);
                }
            } else {
                X500Principal trustAnchorCa = anchor.getCA();
                if (trustAnchorCa.equals(certIssuer)) {
                    ret.add(anchor);
                }
            }
        }
        return ret;
    }

    public static boolean hasAttribute(X500Principal x500Principal, KnownOids ko) {
        byte[] der = x500Principal.getEncoded();
        String typeName = "Name";

        // Same walk as getAttributeValue, but it stops with true at the first matching attribute
        // type.
        DerNode diNode = Asn1Codec.decodeNamedBytesAt(typeName, der, 0);
        for (int i = 0; i < diNode.getComponentCount(); i++) {
            DerNode rdnNode = diNode.getComponent(i);
            for (int j = 0; j < rdnNode.getComponentCount(); j++) {
                DerNode atvNode = rdnNode.getComponent(j);
                DerNode typeNode = atvNode.getComponent("type");
                ObjectIdentifier typeId = (ObjectIdentifier) typeNode;
                if (typeId.equals(ko.asObjectIdentifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static X500Principal appendRdn(X500Principal principal, DerNode rdn) {
        String typeName = "RDNSequence";
        byte[] subjectBytes = principal.getEncoded();

        DerNode subject = Asn1Codec.decodeNamedBytesAt(typeName, subjectBytes, 0);

        // The components are copied into a new list so the decoded sequence is left as it was
        // while the RDN is added.
        List<DerNode> rdns = new ArrayList<DerNode>(((SequenceOfValue) subject).getComponents());

        typeName = "RelativeDistinguishedName";
        // rdn must be a SetOfValue; its attributes are rebuilt as a RelativeDistinguishedName so
        // the new sequence has consistent types.
        DerNode addRdn = Asn1Codec.fromNamedObject(typeName, ((SetOfValue) rdn).getComponents());

        rdns.add(addRdn);

        typeName = "RDNSequence";
        subject = Asn1Codec.fromNamedObject(typeName, rdns);
        return new X500Principal(Asn1Codec.encode(subject));
    }

    public static X500Principal filterAndAppendRdns(X500Principal principal,
                                              final List<DerNode> x500Extensions,
                                              final Set<ObjectIdentifier> allowedOids) {
        String typeName = "RDNSequence";
        byte[] subjectBytes = principal.getEncoded();

        List<DerNode> rdns = new ArrayList<DerNode>();

        DerNode subject = Asn1Codec.decodeNamedBytesAt(typeName, subjectBytes, 0);

        for (int i = 0; i < subject.getComponentCount(); i++) {
            DerNode rdn = subject.getComponent(i);
            // Only the first attribute of each RDN decides whether it is kept, so a multi-valued
            // RDN stays or goes as a whole based on that attribute.
            DerNode atv = rdn.getComponent(0);
            DerNode type = atv.getComponent(0);
            if (allowedOids.contains(type)) {
                rdns.add(rdn);
            }
        }

        // Kept RDNs keep their original order and are followed by the supplied ones, in list
        // order.
        for (DerNode rdn : x500Extensions) {
            typeName = "RelativeDistinguishedName";
            DerNode addRdn = Asn1Codec.fromNamedObject(typeName, ((SetOfValue) rdn).getComponents());
            rdns.add(addRdn);
        }

        typeName = "RDNSequence";
        subject = Asn1Codec.fromNamedObject(typeName, rdns);
        return new X500Principal(Asn1Codec.encode(subject));
    }
    public static Set<DecodedGeneralName> getPolicies(X509Extension extension, boolean inhibit) {
        DerNode constraints;
        // When inhibit is true the subject alternative name extension is read, otherwise the
        // issuer alternative name. An absent extension gives a count of zero and an empty set.
        if (inhibit) {
            constraints = CertUtil.parseExtension(extension, KnownOids.SUBJECT_ALT_NAME);
        } else {
            constraints = CertUtil.parseExtension(extension, KnownOids.ISSUER_ALT_NAME);
        }
        Set<DecodedGeneralName> policies = new HashSet<>();
        int nSkipCerts;

        if (constraints == null) {
            nSkipCerts = 0;
        } else {
            nSkipCerts = constraints.getComponentCount();
        }

        for (int i = 0; i < nSkipCerts; i++) {
            policies.add(new DecodedGeneralName(constraints.getComponent(i)));
        }

        return policies;
    }

    /**
     * Returns the first directoryName in the GeneralNames sequence, or null if none is a
     * directoryName.
     */
    public static X500Principal getDirectoryName(DerNode generalNames) {
        for (int i = 0; i < generalNames.getComponentCount(); i++) {
            DecodedGeneralName generalName = new DecodedGeneralName(generalNames.getComponent(i));
            // type 4 is a directoryName
            if (generalName.getType() == 4) {
                return generalName.getDirectoryName();
            }
        }
        return null;
    }
}
