package com.rsa.jsafe.cert.pkcs10;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.X509ExtensionRequestSpec;

import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for Crypto-J's PKCS #10 API (the vendor library can't be had): the parts of a PKCS #10 certification request: subject, public key, signature algorithm,
 * and the optional extension request, challenge password and other attributes. With
 * auto-generation on, a subject without a serialNumber attribute gets one when the request is
 * made.
 */
public class PKCS10ParameterSpec implements AlgorithmParameterSpec {
    private final X500Principal subject;
    private final PublicKey publicKey;
    private final String signAlg;
    private final boolean subjectSerialNumAutoGen;
    private final X509ExtensionRequestSpec extensions;
    private final String challengePassword;
    private final List<Attribute> attributes;

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen) {
        this(subject, publicKey, signAlg, autoGen, null, null, null);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            X509ExtensionRequestSpec extensions) {
        this(subject, publicKey, signAlg, autoGen, extensions, null, null);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            String challengePassword) {
        this(subject, publicKey, signAlg, autoGen, null, challengePassword, null);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            List<Attribute> attributes) {
        this(subject, publicKey, signAlg, autoGen, null, null, attributes);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            X509ExtensionRequestSpec extensions, String challengePassword) {
        this(subject, publicKey, signAlg, autoGen, extensions, challengePassword, null);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            X509ExtensionRequestSpec extensions, List<Attribute> attributes) {
        this(subject, publicKey, signAlg, autoGen, extensions, null, attributes);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            String challengePassword, List<Attribute> attributes) {
        this(subject, publicKey, signAlg, autoGen, null, challengePassword, attributes);
    }

    public PKCS10ParameterSpec(X500Principal subject, PublicKey publicKey, String signAlg, boolean autoGen,
            X509ExtensionRequestSpec extensions, String challengePassword, List<Attribute> attributes) {
        this.subject = subject;
        this.publicKey = publicKey;
        this.signAlg = signAlg;
        this.subjectSerialNumAutoGen = autoGen;
        this.extensions = extensions;
        this.challengePassword = challengePassword;
        this.attributes = attributes;
    }

    public X500Principal getSubject() {
        return subject;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public boolean isSubjectSerialNumAutoGenEnabled() {
        return subjectSerialNumAutoGen;
    }

    public X509ExtensionRequestSpec getExtensions() {
        return extensions;
    }

    public String getChallengePassword() {
        return challengePassword;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
