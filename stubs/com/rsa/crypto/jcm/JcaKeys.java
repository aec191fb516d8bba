package com.rsa.crypto.jcm;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.DomainParameters;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jcajce.spec.DHDomainParameterSpec;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the engine's keys and
 * domain parameters as JCA keys and specs, and in their standard encodings (X.509
 * SubjectPublicKeyInfo, PKCS #8, DER parameters), through BouncyCastle. Keys of any module are
 * read through their values.
 */
public final class JcaKeys {
    /** The engine's curve names and the standard names of the same curves. */
    private static final Map<String, String> CURVES = new LinkedHashMap<>();

    static {
        String[][] names = {{"P192", "secp192r1"}, {"P224", "secp224r1"}, {"P256", "secp256r1"},
            {"P384", "secp384r1"}, {"P521", "secp521r1"}, {"K163", "sect163k1"}, {"K233", "sect233k1"},
            {"K283", "sect283k1"}, {"K409", "sect409k1"}, {"K571", "sect571k1"}, {"B163", "sect163r2"},
            {"B233", "sect233r1"}, {"B283", "sect283r1"}, {"B409", "sect409r1"}, {"B571", "sect571r1"}};
        for (String[] name : names) {
            CURVES.put(name[0], name[1]);
        }
    }

    private JcaKeys() {
    }

    /** The standard name of an engine curve name ("P256" gives "secp256r1"); other names pass. */
    static String standardCurveName(String name) {
        String engineName = name.toUpperCase(Locale.ROOT).replace("-", "");
        return CURVES.getOrDefault(engineName, name);
    }

    /** A named curve's parameters. */
    static ECParameterSpec namedCurve(String name) {
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("EC", Jcm.BC);
            params.init(new ECGenParameterSpec(standardCurveName(name)));
            return params.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            throw new InvalidAlgorithmParameterException("Unknown curve: " + name, e);
        }
    }

    /** The engine name of the named curve that EC parameters are (by name or by values), or null. */
    public static String curveName(ECParams params) {
        if (params.getCurveName() != null) {
            return params.getCurveName();
        }
        ECParameterSpec spec = ecSpec(params);
        for (String name : CURVES.keySet()) {
            ECParameterSpec named = namedCurve(name);
            if (named.getCurve().equals(spec.getCurve()) && named.getGenerator().equals(spec.getGenerator())
                    && named.getOrder().equals(spec.getOrder())) {
                return name;
            }
        }
        return null;
    }

    /** EC parameters of any module as a JCA spec. */
    public static ECParameterSpec ecSpec(ECParams params) {
        if (params instanceof JcmKeys.Ec) {
            return ((JcmKeys.Ec) params).spec;
        }
        if (params.getCurveName() != null) {
            return namedCurve(params.getCurveName());
        }
        java.security.spec.ECField field = params.getFieldType() == 0
                ? new java.security.spec.ECFieldFp(Jcm.big(params.getFieldPrime()))
                : new java.security.spec.ECFieldF2m(params.getFieldSize(), new int[] {params.getFieldMidTerms()});
        return new ECParameterSpec(
                new java.security.spec.EllipticCurve(field, Jcm.big(params.getA()), Jcm.big(params.getB()), params.getSeed()),
                new java.security.spec.ECPoint(Jcm.toBig(params.getBase().getX()), Jcm.toBig(params.getBase().getY())),
                Jcm.big(params.getOrder()), params.getCofactor());
    }

    /** DH parameters as a JCA spec (with q when there is one). */
    public static javax.crypto.spec.DHParameterSpec dhSpec(PQGParams params) {
        BigInteger p = Jcm.big(params.getP());
        BigInteger g = Jcm.big(params.getG());
        BigInteger q = Jcm.big(params.getQ());
        if (q == null) {
            int l = params instanceof DHParams ? ((DHParams) params).getMaxExponentLen() : 0;
            return new javax.crypto.spec.DHParameterSpec(p, g, l);
        }
        BigInteger j = params instanceof DHParams ? Jcm.big(((DHParams) params).getJ()) : null;
        return new DHDomainParameterSpec(p, q, g, j, 0, 0);
    }

    /** A public key of any module as a JCA key. */
    static java.security.PublicKey toJca(PublicKey key) {
        if (key instanceof JcmKeys.Asymmetric) {
            return (java.security.PublicKey) ((JcmKeys.Asymmetric<?>) key).jca();
        }
        try {
            if (key instanceof com.rsa.crypto.RSAPublicKey) {
                com.rsa.crypto.RSAPublicKey rsa = (com.rsa.crypto.RSAPublicKey) key;
                return KeyFactory.getInstance("RSA", Jcm.BC).generatePublic(
                        new java.security.spec.RSAPublicKeySpec(Jcm.big(rsa.getN()), Jcm.big(rsa.getE())));
            }
            if (key instanceof com.rsa.crypto.DSAPublicKey) {
                com.rsa.crypto.DSAPublicKey dsa = (com.rsa.crypto.DSAPublicKey) key;
                DSAParams p = dsa.getParams();
                return KeyFactory.getInstance("DSA", Jcm.BC).generatePublic(new java.security.spec.DSAPublicKeySpec(
                        Jcm.big(dsa.getY()), Jcm.big(p.getP()), Jcm.big(p.getQ()), Jcm.big(p.getG())));
            }
            if (key instanceof com.rsa.crypto.DHPublicKey) {
                com.rsa.crypto.DHPublicKey dh = (com.rsa.crypto.DHPublicKey) key;
                return KeyFactory.getInstance("DH", Jcm.BC).generatePublic(
                        new org.bouncycastle.jcajce.spec.DHExtendedPublicKeySpec(Jcm.big(dh.getY()), dhSpec(dh.getParams())));
            }
            if (key instanceof com.rsa.crypto.ECPublicKey) {
                com.rsa.crypto.ECPublicKey ec = (com.rsa.crypto.ECPublicKey) key;
                return KeyFactory.getInstance("EC", Jcm.BC).generatePublic(new java.security.spec.ECPublicKeySpec(
                        new java.security.spec.ECPoint(Jcm.toBig(ec.getPublicPoint().getX()),
                                Jcm.toBig(ec.getPublicPoint().getY())), ecSpec(ec.getParams())));
            }
        } catch (java.security.GeneralSecurityException e) {
            throw Jcm.failure(e);
        }
        throw new com.rsa.crypto.InvalidKeyException("Unsupported public key: " + key.getAlg());
    }

    /** A private key of any module as a JCA key. */
    static java.security.PrivateKey toJca(PrivateKey key) {
        if (key instanceof JcmKeys.Asymmetric) {
            return (java.security.PrivateKey) ((JcmKeys.Asymmetric<?>) key).jca();
        }
        try {
            if (key instanceof com.rsa.crypto.RSAPrivateKey) {
                com.rsa.crypto.RSAPrivateKey rsa = (com.rsa.crypto.RSAPrivateKey) key;
                java.security.spec.KeySpec spec = rsa.hasCRTInfo()
                        ? new java.security.spec.RSAPrivateCrtKeySpec(Jcm.big(rsa.getN()), Jcm.big(rsa.getE()),
                                Jcm.big(rsa.getD()), Jcm.big(rsa.getP()), Jcm.big(rsa.getQ()), Jcm.big(rsa.getExpP()),
                                Jcm.big(rsa.getExpQ()), Jcm.big(rsa.getCoeff()))
                        : new java.security.spec.RSAPrivateKeySpec(Jcm.big(rsa.getN()), Jcm.big(rsa.getD()));
                return KeyFactory.getInstance("RSA", Jcm.BC).generatePrivate(spec);
            }
            if (key instanceof com.rsa.crypto.DSAPrivateKey) {
                com.rsa.crypto.DSAPrivateKey dsa = (com.rsa.crypto.DSAPrivateKey) key;
                DSAParams p = dsa.getParams();
                return KeyFactory.getInstance("DSA", Jcm.BC).generatePrivate(new java.security.spec.DSAPrivateKeySpec(
                        Jcm.big(dsa.getX()), Jcm.big(p.getP()), Jcm.big(p.getQ()), Jcm.big(p.getG())));
            }
            if (key instanceof com.rsa.crypto.DHPrivateKey) {
                com.rsa.crypto.DHPrivateKey dh = (com.rsa.crypto.DHPrivateKey) key;
                return KeyFactory.getInstance("DH", Jcm.BC).generatePrivate(
                        new org.bouncycastle.jcajce.spec.DHExtendedPrivateKeySpec(Jcm.big(dh.getX()), dhSpec(dh.getParams())));
            }
            if (key instanceof com.rsa.crypto.ECPrivateKey) {
                com.rsa.crypto.ECPrivateKey ec = (com.rsa.crypto.ECPrivateKey) key;
                return KeyFactory.getInstance("EC", Jcm.BC).generatePrivate(
                        new java.security.spec.ECPrivateKeySpec(Jcm.big(ec.getD()), ecSpec(ec.getParams())));
            }
        } catch (java.security.GeneralSecurityException e) {
            throw Jcm.failure(e);
        }
        throw new com.rsa.crypto.InvalidKeyException("Unsupported private key: " + key.getAlg());
    }

    /** A JCA public key as a key of the module. */
    static PublicKey fromJca(java.security.PublicKey key, CryptoModule module) {
        KeyBuilder builder = module.getKeyBuilder();
        if (key instanceof java.security.interfaces.RSAPublicKey) {
            java.security.interfaces.RSAPublicKey rsa = (java.security.interfaces.RSAPublicKey) key;
            return builder.newRSAPublicKey(bytes(rsa.getModulus()), bytes(rsa.getPublicExponent()));
        }
        if (key instanceof java.security.interfaces.DSAPublicKey) {
            java.security.interfaces.DSAPublicKey dsa = (java.security.interfaces.DSAPublicKey) key;
            return builder.newDSAPublicKey(bytes(dsa.getY()), dsaParams(builder, dsa.getParams()));
        }
        if (key instanceof javax.crypto.interfaces.DHPublicKey) {
            javax.crypto.interfaces.DHPublicKey dh = (javax.crypto.interfaces.DHPublicKey) key;
            return builder.newDHPublicKey(bytes(dh.getY()), dhParams(builder, dh.getParams()));
        }
        if (key instanceof java.security.interfaces.ECPublicKey) {
            java.security.interfaces.ECPublicKey ec = (java.security.interfaces.ECPublicKey) key;
            return builder.newECPublicKey(bytes(ec.getW().getAffineX()), bytes(ec.getW().getAffineY()),
                    ecParams(builder, ec.getParams()));
        }
        throw new com.rsa.crypto.InvalidKeyException("Unsupported public key: " + key.getAlgorithm());
    }

    /** A JCA private key as a key of the module. */
    static PrivateKey fromJca(java.security.PrivateKey key, CryptoModule module) {
        KeyBuilder builder = module.getKeyBuilder();
        if (key instanceof java.security.interfaces.RSAPrivateCrtKey) {
            java.security.interfaces.RSAPrivateCrtKey rsa = (java.security.interfaces.RSAPrivateCrtKey) key;
            return builder.newRSAPrivateKey(bytes(rsa.getModulus()), bytes(rsa.getPublicExponent()),
                    bytes(rsa.getPrivateExponent()), bytes(rsa.getPrimeP()), bytes(rsa.getPrimeQ()),
                    bytes(rsa.getPrimeExponentP()), bytes(rsa.getPrimeExponentQ()), bytes(rsa.getCrtCoefficient()), null);
        }
        if (key instanceof java.security.interfaces.RSAPrivateKey) {
            java.security.interfaces.RSAPrivateKey rsa = (java.security.interfaces.RSAPrivateKey) key;
            return builder.newRSAPrivateKey(bytes(rsa.getModulus()), bytes(rsa.getPrivateExponent()));
        }
        if (key instanceof java.security.interfaces.DSAPrivateKey) {
            java.security.interfaces.DSAPrivateKey dsa = (java.security.interfaces.DSAPrivateKey) key;
            return builder.newDSAPrivateKey(bytes(dsa.getX()), dsaParams(builder, dsa.getParams()));
        }
        if (key instanceof javax.crypto.interfaces.DHPrivateKey) {
            javax.crypto.interfaces.DHPrivateKey dh = (javax.crypto.interfaces.DHPrivateKey) key;
            return builder.newDHPrivateKey(bytes(dh.getX()), dhParams(builder, dh.getParams()));
        }
        if (key instanceof java.security.interfaces.ECPrivateKey) {
            java.security.interfaces.ECPrivateKey ec = (java.security.interfaces.ECPrivateKey) key;
            return builder.newECPrivateKey(bytes(ec.getS()), ecParams(builder, ec.getParams()));
        }
        throw new com.rsa.crypto.InvalidKeyException("Unsupported private key: " + key.getAlgorithm());
    }

    private static byte[] bytes(BigInteger value) {
        return value == null ? null : org.bouncycastle.util.BigIntegers.asUnsignedByteArray(value);
    }

    private static DSAParams dsaParams(KeyBuilder builder, java.security.interfaces.DSAParams params) {
        return builder.newDSAParams(bytes(params.getP()), bytes(params.getQ()), bytes(params.getG()), null, 0, null);
    }

    private static DHParams dhParams(KeyBuilder builder, javax.crypto.spec.DHParameterSpec params) {
        BigInteger q = params instanceof DHDomainParameterSpec ? ((DHDomainParameterSpec) params).getQ() : null;
        BigInteger j = params instanceof DHDomainParameterSpec ? ((DHDomainParameterSpec) params).getJ() : null;
        return builder.newDHParams(bytes(params.getP()), bytes(params.getG()), bytes(q), bytes(j), null, 0);
    }

    private static ECParams ecParams(KeyBuilder builder, ECParameterSpec spec) {
        if (spec instanceof org.bouncycastle.jce.spec.ECNamedCurveSpec) {
            String name = ((org.bouncycastle.jce.spec.ECNamedCurveSpec) spec).getName();
            for (Map.Entry<String, String> curve : CURVES.entrySet()) {
                if (curve.getValue().equalsIgnoreCase(name)) {
                    return builder.newECParams(curve.getKey());
                }
            }
            return builder.newECParams(name);
        }
        java.security.spec.ECField field = spec.getCurve().getField();
        if (field instanceof java.security.spec.ECFieldFp) {
            return builder.newECParams(bytes(((java.security.spec.ECFieldFp) field).getP()), bytes(spec.getCurve().getA()),
                    bytes(spec.getCurve().getB()), spec.getCurve().getSeed(), bytes(spec.getGenerator().getAffineX()),
                    bytes(spec.getGenerator().getAffineY()), spec.getCofactor(), bytes(spec.getOrder()), null, 1, null, null);
        }
        java.security.spec.ECFieldF2m f2m = (java.security.spec.ECFieldF2m) field;
        return builder.newECParams(f2m.getM(), f2m.getMidTermsOfReductionPolynomial(), bytes(spec.getCurve().getA()),
                bytes(spec.getCurve().getB()), spec.getCurve().getSeed(), bytes(spec.getGenerator().getAffineX()),
                bytes(spec.getGenerator().getAffineY()), spec.getCofactor(), bytes(spec.getOrder()), null, 1, null, null);
    }

    /** The key's X.509 SubjectPublicKeyInfo; a DH key is encoded with the given parameters when they are given. */
    public static byte[] encodePublicKey(PublicKey key, DomainParams params) {
        if (key instanceof com.rsa.crypto.DHPublicKey && params instanceof PQGParams) {
            try {
                return KeyFactory.getInstance("DH", Jcm.BC).generatePublic(
                        new org.bouncycastle.jcajce.spec.DHExtendedPublicKeySpec(
                                Jcm.big(((com.rsa.crypto.DHPublicKey) key).getY()), dhSpec((PQGParams) params)))
                        .getEncoded();
            } catch (java.security.GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }
        return toJca(key).getEncoded();
    }

    private static String keyAlgorithm(ASN1ObjectIdentifier oid) {
        String id = oid.getId();
        switch (id) {
            case "1.2.840.113549.1.1.1":
            case "1.2.840.113549.1.1.10":
                return "RSA";
            case "1.2.840.10040.4.1":
                return "DSA";
            case "1.2.840.10045.2.1":
                return "EC";
            case "1.2.840.113549.1.3.1":
            case "1.2.840.10046.2.1":
                return "DH";
            default:
                throw new com.rsa.crypto.InvalidKeyException("Unsupported key algorithm: " + id);
        }
    }

    /** A key of the module from its X.509 SubjectPublicKeyInfo. */
    public static PublicKey decodePublicKey(byte[] encoding, CryptoModule module) {
        try {
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoding);
            String algorithm = keyAlgorithm(info.getAlgorithm().getAlgorithm());
            return fromJca(KeyFactory.getInstance(algorithm, Jcm.BC).generatePublic(new X509EncodedKeySpec(encoding)), module);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw Jcm.failure(e);
        }
    }

    /** A key of the module from its PKCS #8 encoding. */
    public static PrivateKey decodePrivateKey(byte[] encoding, CryptoModule module) {
        try {
            PrivateKeyInfo info = PrivateKeyInfo.getInstance(encoding);
            String algorithm = keyAlgorithm(info.getPrivateKeyAlgorithm().getAlgorithm());
            return fromJca(KeyFactory.getInstance(algorithm, Jcm.BC).generatePrivate(new PKCS8EncodedKeySpec(encoding)), module);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw Jcm.failure(e);
        }
    }

    /**
     * Domain parameters of the module from their DER encoding: DSA's Dss-Parms, DH's PKCS #3
     * DHParameter or X9.42 DomainParameters, EC's ECParameters (a named curve or explicit).
     */
    public static DomainParams decodeDomainParams(String algorithm, byte[] encoding, CryptoModule module) {
        KeyBuilder builder = module.getKeyBuilder();
        String name = algorithm.toUpperCase(Locale.ROOT);
        try {
            ASN1Primitive der = ASN1Primitive.fromByteArray(encoding);
            if (name.startsWith("EC")) {
                X962Parameters x962 = X962Parameters.getInstance(der);
                if (x962.isNamedCurve()) {
                    String curve = org.bouncycastle.asn1.x9.ECNamedCurveTable.getName((ASN1ObjectIdentifier) x962.getParameters());
                    return ecParams(builder, namedCurve(curve));
                }
                return ecParams(builder, EC5Util.convertToSpec(org.bouncycastle.asn1.x9.X9ECParameters.getInstance(x962.getParameters())));
            }
            if (name.equals("DSA")) {
                DSAParameter dsa = DSAParameter.getInstance(der);
                return builder.newDSAParams(bytes(dsa.getP()), bytes(dsa.getQ()), bytes(dsa.getG()), null, 0, null);
            }
            if (name.contains("DH")) {
                if (ASN1Sequence.getInstance(der).size() > 3 || name.startsWith("X942")) {
                    DomainParameters x942 = DomainParameters.getInstance(der);
                    return builder.newDHParams(bytes(x942.getP()), bytes(x942.getG()), bytes(x942.getQ()),
                            bytes(x942.getJ()), x942.getValidationParams() == null ? null : x942.getValidationParams().getSeed(),
                            x942.getValidationParams() == null ? 0 : x942.getValidationParams().getPgenCounter().intValue());
                }
                DHParameter dh = DHParameter.getInstance(der);
                return builder.newDHParams(bytes(dh.getP()), bytes(dh.getG()), null, null, null, 0);
            }
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new InvalidAlgorithmParameterException("Could not decode the parameters: " + e.getMessage(), e);
        }
        throw new InvalidAlgorithmParameterException("Unsupported parameters: " + algorithm);
    }
}
