/*
 * Represents a PKCS #10 certification request that is either parsed from DER or built and signed
 * from a PKCS10ParameterSpec. Parsing copies the encoding into d, keeps the signed
 * CertificationRequestInfo bytes in e, and a() fills subject, key, algorithm, signature and
 * attributes from d. Building sets the same fields from the spec, encodes them through b() and
 * c(), signs the result in b(PrivateKey) and stores the full encoding in d. Both paths end with d,
 * e, g, h and i set, which validateRequest, equals, hashCode and getEncoded read;
 * challengePassword and extensionRequest live in k and j_3, every other attribute in l.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.CertRequestException;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.ValidateParameters;
import com.rsa.jsafe.cert.ValidationFailedException;
import com.rsa.jsafe.cert.X509ExtensionRequestSpec;
import com.rsa.jsafe.cert.pkcs10.PKCS10ParameterSpec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * A PKCS #10 Certificate Request.
 * 
 */
public class Pkcs10CertRequest implements CertRequest {

    /**
     * The only version accepted on parse and the one always written; PKCS #10 version 1 is encoded
     * as 0.
     */
    private static final int a_4 = 0;

    /**
     * Randomness for signing, possibly null; only b(PrivateKey) reads it.
     */
    private SecureRandom c;

    /**
     * Subject name; on a built request it may carry the generated common name from c(spec).
     */
    private X500Principal f;
    private SubjectPublicKey g;
    private AlgorithmId h;
    /**
     * Raw signature bits, read from the BIT STRING on parse or produced by b(PrivateKey) on build.
     */
    private byte[] i;

    /**
     * Attributes other than challengePassword and extensionRequest; on parse it stays null when
     * the request has no such attribute.
     */
    private List<Attribute> l;
    private final ProviderContext b;
    /**
     * Decoded extensionRequest; while parsing, a non-null value also marks that one was already
     * seen.
     */
    private X509ExtensionRequestSpec j_3;
    /**
     * challengePassword text; while parsing, a non-null value also marks that one was already
     * seen.
     */
    private String k;

    /**
     * Complete DER encoding of the request; equals and hashCode depend only on it.
     */
    private byte[] d;
    /**
     * DER of CertificationRequestInfo, the exact bytes signed in b(PrivateKey) and checked in
     * validateRequest.
     */
    private byte[] e;

    /**
     * Create a signed PKCS #10 request.
     * 
     * @param provider Provider context to use.
     * @param spec PKCS10ParameterSpec.
     * @param key Key to sign request with.
     * @throws CertRequestException
     */
    public Pkcs10CertRequest(ProviderContext provider, PKCS10ParameterSpec spec, PrivateKey key)
            throws CertRequestException {
        // The null SecureRandom is stored in c and later handed to Signature.initSign.
        this(provider, spec, key, null);
    }

    /*
     * Parse and fill in the request parameters from the encoded value.
     */
    private void a() throws CertRequestException {

        // Decoding starts at offset 0 of d, the bytes the parsing constructor copied from its
        // buffer.
        DerNode request = Asn1Codec.decodeNamedBytesAt("CertificationRequest", d, 0);
        DerNode requestInfo = request.getComponentAt(0);
        IntegerValue versionValue = (IntegerValue) requestInfo.getComponentAt(0);
        // Any version other than 0 is refused.
        if (versionValue.toInt() != a_4) {
            throw new CertRequestException("Unsupported PKCS #10 version.");
        }

        // Components 1 and 2 of CertificationRequest are signatureAlgorithm and signature, which
        // lie outside the signed info.
        h = new AlgorithmId(request.getComponentAt(1));
        AsnBitString bitString = (AsnBitString) request.getComponentAt(2);
        i = bitString.getBytes();

        // Public key info and subject
        try {
            // The Name node is re-encoded to DER because X500Principal takes encoded bytes and
            // throws IllegalArgumentException on a bad encoding; that is rethrown as
            // CertRequestException carrying the exception's cause.
            f = new X500Principal(Asn1Codec.encodeDer(requestInfo.getComponentAt(1)));
        } catch (IllegalArgumentException e) {
            throw new CertRequestException("Invalid subject name.", e.getCause());
        }
        try {
            // Any GeneralSecurityException while reading the key becomes CertRequestException.
            g = new SubjectPublicKey(requestInfo.getComponentAt(2), b,
                    ProviderList.DEFAULT);
        } catch (GeneralSecurityException e) {
            throw new CertRequestException("Request contains invalid public key: ", e);
        }

        // Walk attributes
        DerNode attributeNodes = requestInfo.getComponentAt(3);
        // Component 3 is the attributes SET; the DerNode overload sorts it into k, j_3 and l.
        a(attributeNodes);
    }

    private DerNode b() {
        DerNode der;
        // Components follow CertificationRequestInfo order: version, subject, subjectPKInfo,
        // attributes. Subject and key are taken from their own encodings and decoded back into
        // nodes so they can be embedded.
        der = Asn1Codec.fromNamedObject("CertificationRequestInfo", new Object[] {
                a_4,
                Asn1Codec.decodeNamedBytesAt("Name", f.getEncoded(), 0),
                Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", g.getPublicKey()
                        .getEncoded(), 0),
                c(),
        });
        return der;
    }

    /**
     * Collects the info's attribute nodes: the challengePassword from e(), the extensionRequest
     * from d(), then each entry of l re-decoded from its encoding. A HashSet has no fixed
     * iteration order, so the order of l is not kept in the set; with nothing set the result is
     * empty.
     */
    private Set<DerNode> c() {
        Set<DerNode> extractedAttributes = new HashSet<DerNode>();
        if (k != null) {
            DerNode attr = e();
            extractedAttributes.add(attr);
        }

        if (j_3 != null) {
            DerNode extensionsAttribute = d();
            extractedAttributes.add(extensionsAttribute);
        }

        // Forward the remaining attributes
        if (l != null && !l.isEmpty()) {
            for (Attribute attribute : l) {
                extractedAttributes.add(Asn1Codec.decodeNamedBytesAt("Attribute", attribute
                        .getEncoded(), 0));
            }
        }
        return extractedAttributes;
    }

    /**
     * Validates the request.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void validateRequest() throws NoSuchAlgorithmException, ValidationFailedException {
        // h.getName() gives null when the algorithm is not supported. That case is reported as
        // NoSuchAlgorithmException, not as a validation failure.
        String sigAlg = h.getName();
        if (sigAlg == null) {
            throw new NoSuchAlgorithmException(
                    "Signature algorithm specified in PKCS #10 is not supported.");
        }
        Signature sigEngine;

        try {
            // The engine comes from the same provider context b that was used for the key.
            sigEngine = CryptoFactory.signature(sigAlg, b, ProviderList.DEFAULT);
            sigEngine.initVerify(g.getPublicKey());
            sigEngine.update(this.e);
            // A false result is thrown as SignatureException so that the catch below turns it,
            // like every other GeneralSecurityException in this block, into
            // ValidationFailedException.
            if (!sigEngine.verify(i)) {
                throw new SignatureException("Certificate request validation failed!");
            }
        } catch (GeneralSecurityException e) {
            throw new ValidationFailedException("Signature did not verify.", e);
        }
    }

    /**
     * Create a signed PKCS #10 request.
     * 
     * @param provider Provider context to use.
     * @param spec PKCS10ParameterSpec.
     * @param key A Provider recognized private key to sign this request with.
     * @param random SecureRandom to use to sign this request.
     * @throws CertRequestException
     */
    public Pkcs10CertRequest(ProviderContext provider, PKCS10ParameterSpec spec, PrivateKey key,
            SecureRandom random) throws CertRequestException {
        // Order matters. Subject, key, random, algorithm, extensions, password and the other attributes
        // must all be set before a(key), because signing encodes them and uses h and c.
        this.b = provider;

        c(spec);
        b(spec);
        a(random);
        a(spec);
        // A null extensions, password or attribute list simply leaves that attribute out of c().
        j_3 = spec.getExtensions();
        k = spec.getChallengePassword();
        l = spec.getAttributes();
        // Must run last: it builds e from every field set above, signs it, then builds d.
        a(key);
    }

    /*
     * Walk attributes, splitting challengePassword and extensionRequest from
     * the rest
     */
    private void a(DerNode attributeSet) throws CertRequestException {
        int attributeCount = attributeSet.size();
        for (int i = 0; i < attributeCount; i++) {
            DerNode attribute = attributeSet.getComponentAt(i);
            // Attributes are told apart by their type OID in component 0; component 1 is the value
            // SET.
            if (attribute.getComponentAt(0).equals(KnownOids.CHALLENGE_PASSWORD.asObjectIdentifier())) {
                // We have a challengePassword
                b(attribute.getComponentAt(1));

            } else if (attribute.getComponentAt(0).equals(KnownOids.EXTENSION_REQUEST.asObjectIdentifier())) {
                // We have a extensionRequests
                c(attribute.getComponentAt(1));

            } else {
                // Keep any other attribute
                if (l == null) {
                    // Created on the first other attribute, so l stays null when there is none.
                    l = new ArrayList<Attribute>();
                }
                try {
                    // The attribute is rebuilt as a public Attribute with its OID in string form;
                    // a decoding failure is reported without its cause.
                    DirectoryAttribute directoryAttribute = new DirectoryAttribute(attributeSet
                            .getComponentAt(i), false);
                    Attribute attr = new Attribute(new ObjectID(directoryAttribute.getType().getOid()
                            .toString()), directoryAttribute.getValues());
                    l.add(attr);
                } catch (Asn1Exception e) {
                    throw new CertRequestException("Invalid attribute value encountered.");
                }
            }
        }
    }

    private void b(DerNode values) throws CertRequestException {
        // On the first challengePassword k is still null, so a second one in the same request is
        // refused.
        if (k != null) {
            throw new CertRequestException(
                    "Request contained more than one challengePassword attribute.");
        }
        int valueCount = values.size();
        // The value SET must hold exactly one value; zero or two values both fail.
        switch (valueCount) {
            case 1:
                break;
            default:
                throw new CertRequestException(
                        "PKCS #10 request contains invalid challengePassword, expected a single value.");
        }
        // The value is an open type, so its raw encoding is taken and decoded again as a
        // DirectoryString.
        byte[] encoded = ((AnyValue) values.getComponentAt(0)).getEncoded();
        try {
            // DirectoryString is an open type decoded as such
            DerNode challengeValue = Asn1Codec.decodeNamedBytes("DirectoryString", encoded);
            k = challengeValue.toString();
        } catch (Asn1Exception e) {
            throw new CertRequestException("PKCS #10 request contains invalid challengePassword value");
        }
    }

    private void c(DerNode values) throws CertRequestException {
        // Same duplicate rule as b(DerNode), keyed on j_3.
        if (j_3 != null) {
            throw new CertRequestException(
                    "Request contained more than one extensionRequest attribute.");
        }
        int valueCount = values.size();
        switch (valueCount) {
            case 1:
                break;
            default:
                throw new CertRequestException(
                        "PKCS #10 request contains invalid extensionRequest, expected a single value.");
        }
        byte[] encoded = ((AnyValue) values.getComponentAt(0)).getEncoded();
        ExtensionContainer introspector;
        try {
            // Extensions is an open type decoded as such
            DerNode extensionsValue = Asn1Codec.decodeNamedBytes("Extensions", encoded);
            introspector = new ExtensionContainer(extensionsValue, 0);
        } catch (Asn1Exception e) {
            throw new CertRequestException(
                    "PKCS #10 request contains invalid extensionRequest value");
        }
        // The decoded extensions become the spec object that getParameters, toString and d() use.
        j_3 = CertExtensionCodec.decodeExtensions(introspector);
    }

    /**
     * Validates the request. This is not supported in PKCS #10.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void validateRequest(ValidateParameters params) {
        // Every call fails; only the no-argument validateRequest works for PKCS #10.
        throw new UnsupportedOperationException(
                "Validation parameters cannot be used for validating a PKCS #10 request.");
    }

    /**
     * Create and parse a PKCS #10 request from a ByteBuffer containing a DER
     * encoded request.
     * 
     * @param provider Provider context to use.
     * @param in A encoded PKCS #10 request, correctly positioned in the buffer.
     * @throws CertRequestException
     */
    public Pkcs10CertRequest(ProviderContext provider, ByteBuffer in) throws CertRequestException {
        this.b = provider;
        // d takes every byte from the current position to the limit, and get moves the position
        // past them.
        d = new byte[in.remaining()];
        in.get(d);
        ((Buffer) in).position(((Buffer) in).position() - d.length);
        // Stepping back by d.length returned the buffer to where the request starts, so the tag
        // skipped here and the content read next are the bytes already copied into d.
        Asn1Codec.skipTag(in);
        // e receives the element readContentBuffer(in) returns. validateRequest verifies exactly
        // these bytes.
        ByteBuffer signableContent = Asn1Codec.readContentBuffer(in);
        e = new byte[signableContent.remaining()];
        signableContent.get(e);

        // a() works only from d; e is already filled for validateRequest.
        a();
    }

    private void a(PKCS10ParameterSpec spec) throws CertRequestException {
        // Maps the spec's algorithm name to an OID; an unknown name gives null and is refused
        // here, before any signing.
        KnownOids signatureAlgorithmOid = AlgorithmRegistry.signatureFromName(spec.getSignAlg());
        if (signatureAlgorithmOid == null) {
            throw new CertRequestException("Unsupported signing algorithm.");
        }
        h = new AlgorithmId(signatureAlgorithmOid);
    }

    private void b(PKCS10ParameterSpec spec) throws CertRequestException {
        try {
            // Both key failures give the same message, each keeping its cause.
            g = new SubjectPublicKey(spec.getPublicKey(), b, ProviderList.DEFAULT);
        } catch (InvalidKeySpecException e) {
            throw new CertRequestException("Parameters contain invalid subject key.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CertRequestException("Parameters contain invalid subject key.", e);
        }
    }

    /**
     * When auto-generation is enabled and the subject has no serialNumber attribute, it gets a
     * random common name. Otherwise it is used as given.
     */
    private void c(PKCS10ParameterSpec spec) {
        if (spec.isSubjectSerialNumAutoGenEnabled()
                && !CertUtil.hasAttribute(spec.getSubject(), KnownOids.SERIAL_NUMBER)) {
            f = CertUtil.withRandomCommonName(spec.getSubject());
        } else {
            f = spec.getSubject();
        }
    }

    private void a(PrivateKey signingKey) throws CertRequestException {
        byte[] tbsRequest;

        // Encoding info into e before b(signingKey) is required, because signing reads e.
        DerNode info = b();
        tbsRequest = Asn1Codec.encodeDer(info);
        e = tbsRequest;

        b(signingKey);
        // The same info node is embedded, so the signed bytes e equal the info inside d.
        DerNode encodedDerRequest = Asn1Codec.fromNamedObject("CertificationRequest", new Object[] {
                info,
                h.toAsn1(),
                new AsnBitString(BitStringValue.FALSE_VALUE, 0, i),
        });

        d = Asn1Codec.encodeDer(encodedDerRequest);
    }

    /*
     * Signs the encoded request info with the given private key.
     * 
     * @throws CertRequestException if the request could not be signed with
     * the given key.
     */
    private void b(PrivateKey signingKey) throws CertRequestException {
        try {
            // Any GeneralSecurityException here, such as InvalidKeyException from initSign for an
            // unsuitable key, becomes CertRequestException with its cause.
            Signature sigEngine = CryptoFactory.signature(h.getName(),
                    b, ProviderList.DEFAULT);
            sigEngine.initSign(signingKey, c);
            sigEngine.update(e);
            i = sigEngine.sign();
        } catch (GeneralSecurityException e) {
            throw new CertRequestException(
                    "Could not sign request with given private key.", e);
        }
    }

    private void a(SecureRandom random) {
        this.c = random;
    }

    private DerNode d() {
        // The extensions are wrapped as the single value of an extensionRequest attribute, the
        // one-value shape c(DerNode) demands on parse.
        DerNode extensionsValue = CertExtensionCodec.encodeExtensions(j_3);

        // Wrap the extensions
        DerNode der = Asn1Codec.fromNamedObject("Attribute", new Object[] {
                KnownOids.EXTENSION_REQUEST.asObjectIdentifier(),
                new Object[] {
                        extensionsValue,
                }
        });
        return der;
    }

    private DerNode e() {
        // Written as UTF8String, one of the DirectoryString choices that b(DerNode) decodes on
        // parse.
        DerNode challengeValue = Asn1Codec.fromObject(CharacterStringType.utf8String,
                k);
        // Wrap the string
        DerNode der = Asn1Codec.fromNamedObject("Attribute", new Object[] {
                KnownOids.CHALLENGE_PASSWORD.asObjectIdentifier(),
                new Object[] {
                        challengeValue,
                }
        });
        return der;
    }

    /**
     * Compares this request with the given object. Is only considered equal if
     * the encoded fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Null or any other CertRequest type is unequal.
        if (!(obj instanceof Pkcs10CertRequest)) {
            return false;
        }
        Pkcs10CertRequest other = (Pkcs10CertRequest) obj;
        // Only d is compared, so two requests with the same DER are equal however they were made.
        return Arrays.equals(this.d, other.getEncoded());
    }

    /**
     * Gets the encoded representation of this request.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public byte[] getEncoded() {
        return CloneUtil.cloneBytes(d);
    }

    /**
     * Gets the parameters used to create this request.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public AlgorithmParameterSpec getParameters() {
        // Try to get as close to the original parameterset as possible
        if (l != null) {
            // One constructor overload is picked for each combination of l, k and j_3 being set; a
            // parsed request with only a challengePassword, for example, ends in the call with f,
            // the key, the name, false and k. The fourth argument is false in every branch.
            if (k != null) {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.j_3, this.k, this.l);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.k, this.l);
                }
            } else {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.j_3, this.l);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.l);
                }
            }
        } else {
            if (k != null) {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.j_3, this.k);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.k);
                }
            } else {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false, this.j_3);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.getPublicKey(), this.h.getName(),
                            false);
                }
            }
        }
    }

    /**
     * Gets the subject public key.
     */
    @Override
    public PublicKey getSubjectPublicKey() {
        return g.getPublicKey();
    }

    /**
     * Gets the subject DN.
     */
    @Override
    public X500Principal getSubject() {
        // For a built request this is the subject after c(spec), which may differ from
        // spec.getSubject().
        return f;
    }

    @Override
    public int hashCode() {
        // Depends only on d, matching equals.
        return HashUtil.hash(0x07, this.d);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return "PKCS10";
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PKCS10 Request: [");
        buf.append(ByteUtil.NEWLINE);

        buf.append("Version: ");
        // Always prints 0; parsing has refused every other version.
        buf.append(a_4);
        buf.append(ByteUtil.NEWLINE);

        buf.append("Subject: ");
        buf.append(f);
        buf.append(ByteUtil.NEWLINE);

        buf.append("SubjectPKInfo: ");
        buf.append(g);
        buf.append(ByteUtil.NEWLINE);

        buf.append("Attributes: [");
        buf.append(ByteUtil.NEWLINE);
        // Attributes are listed as challengePassword, then extensions, then each entry of l in
        // list order.
        if (k != null) {
            buf.append("   ");
            buf.append("ChallengePassword (");
            buf.append(KnownOids.CHALLENGE_PASSWORD.toString());
            buf.append("): ");
            buf.append(k);
            buf.append(ByteUtil.NEWLINE);
        }
        if (j_3 != null) {
            buf.append("   ");
            buf.append(j_3);
        }

        if (l != null) {
            for (Attribute attr : l) {
                buf.append("   ");
                buf.append(attr);
                buf.append(ByteUtil.NEWLINE);
            }
        }
        buf.append("]");
        buf.append(ByteUtil.NEWLINE);

        return buf.toString();
    }
}
