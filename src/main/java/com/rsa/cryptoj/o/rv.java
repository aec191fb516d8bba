package com.rsa.cryptoj.o;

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
public class rv implements CertRequest {

    /**
     * The only PKCS #10 version this class accepts when parsing and writes when building. A parsed
     * request with any other version is rejected, so the value printed by toString is always this
     * one.
     */
    private static final int a_4 = 0;

    private SecureRandom c;

    private X500Principal f;
    private qb g;
    private ow h;
    private byte[] i;

    private List<Attribute> l;
    private final ch b;
    private X509ExtensionRequestSpec j_3;
    private String k;

    /**
     * d holds the complete encoded request. getEncoded, equals and hashCode all work from it.
     */
    private byte[] d;
    /**
     * e holds exactly the bytes the signature covers. validateRequest verifies these bytes and
     * never re-encodes the parsed fields.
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
    public rv(ch provider, PKCS10ParameterSpec spec, PrivateKey key)
            throws CertRequestException {
        this(provider, spec, key, null);
    }

    /*
     * Parse and fill in the request parameters from the encoded value.
     */
    private void a() throws CertRequestException {

        // Reads d, which must already be set. Element 0 is the request info, 1 the signature
        // algorithm and 2 the signature bits.
        d request = a.a("CertificationRequest", d, 0);
        d requestInfo = request.a(0);
        v versionValue = (v) requestInfo.a(0);
        // Any version other than 0 is rejected before the rest of the request is read.
        if (versionValue.i() != a_4) {
            throw new CertRequestException("Unsupported PKCS #10 version.");
        }

        h = new ow(request.a(1));
        k bitString = (k) request.a(2);
        i = bitString.g();

        // Public key info and subject
        try {
            f = new X500Principal(a.c(requestInfo.a(1)));
        } catch (IllegalArgumentException e) {
            throw new CertRequestException("Invalid subject name.", e.getCause());
        }
        try {
            g = new qb(requestInfo.a(2), b,
                    kf.a);
        } catch (GeneralSecurityException e) {
            throw new CertRequestException("Request contains invalid public key: ", e);
        }

        // Walk attributes
        d attributeNodes = requestInfo.a(3);
        // The attributes are element 3 of the request info. They are split into k, j_3 and l.
        a(attributeNodes);
    }

    private d b() {
        d der;
        // Elements follow CertificationRequestInfo order: version, subject, subject public key
        // info, attributes. This sequence is what gets signed.
        der = a.a("CertificationRequestInfo", new Object[] {
                a_4,
                a.a("Name", f.getEncoded(), 0),
                a.a("SubjectPublicKeyInfo", g.a()
                        .getEncoded(), 0),
                c(),
        });
        return der;
    }

    /**
     * Attribute values are written from k and j_3, not from l, because parsing moves
     * challengePassword and extensionRequest out of l. A HashSet keeps no insertion order.
     */
    private Set<d> c() {
        Set<d> extractedAttributes = new HashSet<d>();
        if (k != null) {
            d attr = e();
            extractedAttributes.add(attr);
        }

        if (j_3 != null) {
            d extensionsAttribute = d();
            extractedAttributes.add(extensionsAttribute);
        }

        // Forward the remaining attributes
        if (l != null && !l.isEmpty()) {
            for (Attribute attribute : l) {
                extractedAttributes.add(a.a("Attribute", attribute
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
        // h.c() gives null when the algorithm is not supported. That case is reported as
        // NoSuchAlgorithmException, not as a validation failure.
        String sigAlg = h.c();
        if (sigAlg == null) {
            throw new NoSuchAlgorithmException(
                    "Signature algorithm specified in PKCS #10 is not supported.");
        }
        Signature sigEngine;

        try {
            sigEngine = kj.c(sigAlg, b, kf.a);
            sigEngine.initVerify(g.a());
            // Verifies e, the bytes as received or as signed. A different re-encoding of equal
            // fields therefore cannot change the result.
            sigEngine.update(this.e);
            if (!sigEngine.verify(i)) {
                // Thrown inside the try so a bad signature is reported the same way as any other
                // failure: as ValidationFailedException.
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
    public rv(ch provider, PKCS10ParameterSpec spec, PrivateKey key,
            SecureRandom random) throws CertRequestException {
        // Order matters. Subject, key, random, algorithm, extensions and password must all be set
        // before a(key), because signing encodes them and uses h and c.
        this.b = provider;

        c(spec);
        b(spec);
        a(random);
        a(spec);
        j_3 = spec.getExtensions();
        k = spec.getChallengePassword();
        a(key);
    }

    /*
     * Walk attributes, splitting challengePassword and extensionRequest from
     * the rest
     */
    private void a(d attributeSet) throws CertRequestException {
        int attributeCount = attributeSet.c();
        for (int i = 0; i < attributeCount; i++) {
            d attribute = attributeSet.a(i);
            if (attribute.a(0).equals(pj.E.c())) {
                // We have a challengePassword
                b(attribute.a(1));

            } else if (attribute.a(0).equals(pj.F.c())) {
                // We have a extensionRequests
                c(attribute.a(1));

            } else {
                // Keep any other attribute
                if (l == null) {
                    l = new ArrayList<Attribute>();
                }
                try {
                    ox directoryAttribute = new ox(attributeSet
                            .a(i), false);
                    Attribute attr = new Attribute(new ObjectID(directoryAttribute.c().c()
                            .toString()), directoryAttribute.b());
                    l.add(attr);
                } catch (b e) {
                    throw new CertRequestException("Invalid attribute value encountered.");
                }
            }
        }
    }

    private void b(d values) throws CertRequestException {
        // During parsing k starts null, so a non-null value here means a second challengePassword
        // attribute.
        if (k != null) {
            throw new CertRequestException(
                    "Request contained more than one challengePassword attribute.");
        }
        int valueCount = values.c();
        // Exactly one value is accepted. Zero values or several values are rejected.
        switch (valueCount) {
            case 1:
                break;
            default:
                throw new CertRequestException(
                        "PKCS #10 request contains invalid challengePassword, expected a single value.");
        }
        byte[] encoded = ((f) values.a(0)).i();
        try {
            // DirectoryString is an open type decoded as such
            d challengeValue = a.a("DirectoryString", encoded);
            k = challengeValue.toString();
        } catch (b e) {
            throw new CertRequestException("PKCS #10 request contains invalid challengePassword value");
        }
    }

    private void c(d values) throws CertRequestException {
        // A non-null j_3 means an extensionRequest attribute was already read.
        if (j_3 != null) {
            throw new CertRequestException(
                    "Request contained more than one extensionRequest attribute.");
        }
        int valueCount = values.c();
        // Exactly one value is accepted. Zero values or several values are rejected.
        switch (valueCount) {
            case 1:
                break;
            default:
                throw new CertRequestException(
                        "PKCS #10 request contains invalid extensionRequest, expected a single value.");
        }
        byte[] encoded = ((f) values.a(0)).i();
        ps introspector;
        try {
            // Extensions is an open type decoded as such
            d extensionsValue = a.a("Extensions", encoded);
            introspector = new ps(extensionsValue, 0);
        } catch (b e) {
            throw new CertRequestException(
                    "PKCS #10 request contains invalid extensionRequest value");
        }
        j_3 = pd.a(introspector);
    }

    /**
     * Validates the request. This is not supported in PKCS #10.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void validateRequest(ValidateParameters params) {
        // Always throws, whatever params holds.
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
    public rv(ch provider, ByteBuffer in) throws CertRequestException {
        this.b = provider;
        // The whole remaining content is kept in d as received. It is what getEncoded returns and
        // what equals and hashCode compare.
        d = new byte[in.remaining()];
        in.get(d);
        ((Buffer) in).rewind();
        a.c(in);
        // e receives the content returned by a.a(in). validateRequest verifies exactly these
        // bytes.
        ByteBuffer signableContent = a.a(in);
        e = new byte[signableContent.remaining()];
        signableContent.get(e);

        // Must run after d is filled, since a() parses d.
        a();
    }

    private void a(PKCS10ParameterSpec spec) throws CertRequestException {
        // An algorithm name with no known OID is rejected here, before anything is signed.
        pj signatureAlgorithmOid = pi.b(spec.getSignAlg());
        if (signatureAlgorithmOid == null) {
            throw new CertRequestException("Unsupported signing algorithm.");
        }
        h = new ow(signatureAlgorithmOid);
    }

    private void b(PKCS10ParameterSpec spec) throws CertRequestException {
        try {
            g = new qb(spec.getPublicKey(), b, kf.a);
        } catch (InvalidKeySpecException e) {
            throw new CertRequestException("Parameters contain invalid subject key.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CertRequestException("Parameters contain invalid subject key.", e);
        }
    }

    /**
     * When auto-generation is enabled and px.a reports false for the subject and pj.n, the subject
     * becomes px.b's result. Otherwise it is used as given.
     */
    private void c(PKCS10ParameterSpec spec) {
        if (spec.isSubjectSerialNumAutoGenEnabled()
                && !px.a(spec.getSubject(), pj.n)) {
            f = px.b(spec.getSubject());
        } else {
            f = spec.getSubject();
        }
    }

    private void a(PrivateKey signingKey) throws CertRequestException {
        byte[] tbsRequest;

        d info = b();
        tbsRequest = a.c(info);
        // e must be set before b(signingKey), which signs e.
        e = tbsRequest;

        b(signingKey);
        // The request is the signed info, then the algorithm identifier from h, then the signature
        // from i.
        d encodedDerRequest = a.a("CertificationRequest", new Object[] {
                info,
                h.a(),
                a.a((c) j.a, (Object) i),
        });

        d = a.c(encodedDerRequest);
    }

    /*
     * Signs the encoded request info with the given private key.
     * 
     * @throws CertRequestException if the request could not be signed with
     * the given key.
     */
    private void b(PrivateKey signingKey) throws CertRequestException {
        try {
            Signature sigEngine = kj.c(h.c(),
                    b, kf.a);
            // c is null when the request comes from the three-argument constructor.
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

    /**
     * Builds the extensionRequest attribute with exactly one value, matching what c(d) requires
     * when parsing.
     */
    private d d() {
        d extensionsValue = pd.a(j_3);

        // Wrap the extensions
        d der = a.a("Attribute", new Object[] {
                pj.F.c(),
                new Object[] {
                        extensionsValue,
                }
        });
        return der;
    }

    /**
     * Builds the challengePassword attribute from k with exactly one value, matching what b(d)
     * requires when parsing.
     */
    private d e() {
        d challengeValue = a.a(ag.o,
                k);
        // Wrap the string
        d der = a.a("Attribute", new Object[] {
                pj.E.c(),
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
        // Only encodings are compared. Two requests built from the same spec are unequal whenever
        // their signatures differ.
        if (!(obj instanceof rv)) {
            return false;
        }
        rv other = (rv) obj;
        return Arrays.equals(this.d, other.getEncoded());
    }

    /**
     * Gets the encoded representation of this request.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public byte[] getEncoded() {
        return dj.a(d);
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
            if (k != null) {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.j_3, this.k, this.l);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.k, this.l);
                }
            } else {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.j_3, this.l);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.l);
                }
            }
        } else {
            if (k != null) {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.j_3, this.k);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.k);
                }
            } else {
                if (j_3 != null) {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
                            false, this.j_3);
                } else {
                    return new PKCS10ParameterSpec(this.f,
                            this.g.a(), this.h.c(),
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
        return g.a();
    }

    /**
     * Gets the subject DN.
     */
    @Override
    public X500Principal getSubject() {
        return f;
    }

    @Override
    public int hashCode() {
        // Computed from d, so it agrees with equals.
        return dn.a(0x07, this.d);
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
        buf.append(dw.a_4);

        buf.append("Version: ");
        // Prints the constant. Parsing rejects every other version, so this matches the request.
        buf.append(a_4);
        buf.append(dw.a_4);

        buf.append("Subject: ");
        buf.append(f);
        buf.append(dw.a_4);

        buf.append("SubjectPKInfo: ");
        buf.append(g);
        buf.append(dw.a_4);

        buf.append("Attributes: [");
        buf.append(dw.a_4);
        if (k != null) {
            buf.append("   ");
            buf.append("ChallengePassword (");
            buf.append(pj.E.toString());
            buf.append("): ");
            buf.append(k);
            buf.append(dw.a_4);
        }
        if (j_3 != null) {
            buf.append("   ");
            buf.append(j_3);
        }

        if (l != null) {
            for (Attribute attr : l) {
                buf.append("   ");
                buf.append(attr);
                buf.append(dw.a_4);
            }
        }
        buf.append("]");
        buf.append(dw.a_4);

        return buf.toString();
    }
}
