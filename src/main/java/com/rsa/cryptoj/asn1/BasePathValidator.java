package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.util.Date;
import java.util.List;

/**
 * What the library's path validators share: the provider context and devices they verify with,
 * and the state of one validation (the date it is checked at, the path's length and the reason of
 * the last failure).
 */
abstract class BasePathValidator {

    final ProviderContext cryptoContext;
    final List<DeviceType> providerEntries;
    Date validationDate;
    int pathLength;
    String errorMessage;

    BasePathValidator(ProviderContext context, List<DeviceType> entries) {
        this.cryptoContext = context;
        this.providerEntries = entries;
    }

    /**
     * The working public key after a certificate whose DSA key carries no parameters: the key with
     * the parameters of the previous working key (RFC 5280 6.1.4 (f)); any other key as it is.
     */
    static PublicKey inheritParameters(PublicKey key, PublicKey previous) throws GeneralSecurityException {
        if (!(key instanceof DSAPublicKey) || ((DSAPublicKey) key).getParams() != null) {
            return key;
        }
        return dsaKey(((DSAPublicKey) key).getY(), previous);
    }

    /** As above, for a certificate (its DER TBSCertificate) whose key can't be built without the parameters. */
    static PublicKey inheritParameters(byte[] tbsCertificate, PublicKey previous) throws GeneralSecurityException {
        DerNode info = Asn1Codec.decodeNamedBytes("TBSCertificate", tbsCertificate).getChild("subjectPublicKeyInfo");
        if (!"1.2.840.10040.4.1".equals(info.getChild(0).getChild(0).toString())) {
            throw new InvalidKeyException("Certificate public key can't be built.");
        }
        byte[] bits = ((AsnBitString) info.getChild(1)).getBytes();
        return dsaKey(((IntegerValue) Asn1Codec.decodeBytes(IntegerType.INSTANCE, bits)).toBigInteger(), previous);
    }

    private static PublicKey dsaKey(BigInteger y, PublicKey previous) throws GeneralSecurityException {
        if (!(previous instanceof DSAPublicKey) || ((DSAPublicKey) previous).getParams() == null) {
            throw new InvalidKeyException("DSA parameters can't be inherited from the previous key.");
        }
        DSAParams params = ((DSAPublicKey) previous).getParams();
        return KeyFactory.getInstance("DSA").generatePublic(
                new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG()));
    }

    abstract CertPathValidatorResult validate(CertPath path, CertPathParameters parameters)
            throws CertPathValidatorException, InvalidAlgorithmParameterException;
}
