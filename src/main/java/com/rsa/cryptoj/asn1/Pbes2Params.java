/*
 * Holds PBES2 parameters, either decoded from DER or given directly for encryption. Decoding reads
 * the PBKDF2 salt and iteration count through Pkcs12Params, an optional key length and PRF, the IV
 * from the encryption scheme parameters, and the scheme name as the cipher transformation. Fields
 * left unset keep their defaults.
 */
package com.rsa.cryptoj.asn1;

final class Pbes2Params implements PbeParams {

    /**
     * A value of -1 means the decoded PBKDF2-Params carried no keyLength, or the object was built
     * for encryption.
     */
    private int keyLength = -1;
    private String prfAlgorithm = PBKDF2_ALGORITHM;
    private String cipherTransformation = DEFAULT_TRANSFORMATION;

    private Pkcs12Params kdfParams;
    private final byte[] iv;

    /**
     * Decodes encoded PBES2-params
     */
    Pbes2Params(byte[] bytes) {
        DerNode params = Asn1Codec.decodeNamedBytesAt("PBES2-params", bytes, 0);
        DerNode keyDerivationFunc = Asn1Codec.decodeNamedBytesAt("PBKDF2-Params",
                (new AlgorithmId(params.getComponent("keyDerivationFunc"))).getEncodedParameters(), 0);
        // PBKDF2-Params names its count iterationCount rather than the iterations used by
        // pkcs-12PbeParams, so the component name is passed in.
        kdfParams = new Pkcs12Params(keyDerivationFunc, "iterationCount");

        IntegerValue kl = (IntegerValue) keyDerivationFunc.getComponent("keyLength");
        if (kl != null) {
            keyLength = kl.toInt();
        }

        DerNode prf = keyDerivationFunc.getComponent("prf");
        if (prf != null) {
            // The PRF AlgorithmIdentifier name is mapped to a PBKDF2 name; with no prf component
            // the SHA-1 default stays.
            prfAlgorithm = toPbkdf2Name((new AlgorithmId(prf)).getName());
        }

        AlgorithmId encryptionScheme = new AlgorithmId(params.getComponent("encryptionScheme"));
        byte[] encodedParams = encryptionScheme.getEncodedParameters();
        // The encryption scheme parameters must be a single DER octet string, whose contents
        // become the IV.
        iv = ((OctetStringValue) Asn1Codec.decodeBytesAt(OctetStringType.INSTANCE, encodedParams, 0)).getValue();
        cipherTransformation = encryptionScheme.getName();
    }

    /**
     * Encodes an AlgorithmIdentifier holding PBES2-params
     */
    public static DerNode encodeParams(byte[] salt, int iterationCount, byte[] iv) {
        // keyLength and prf are passed as null, while the decoding constructor above treats their
        // absence as key length -1 and PBKDF2WithSHA1.
        return Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{
                KnownOids.PBES2.toAsn1(),
                Asn1Codec.fromNamedObject("PBES2-params", new Object[]{
                    Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{
                        KnownOids.PBKDF2.toAsn1(),
                        Asn1Codec.fromNamedObject("PBKDF2-Params", new Object[]{
                            new OctetStringValue(salt),
                            iterationCount,
                            null, // keyLength
                            null, // prf
                        })
                    }),
                    Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{
                        KnownOids.PBES2_ENCRYPTION_SCHEME.toAsn1(),
                        Asn1Codec.fromObject(OctetStringType.INSTANCE, iv),
                    })
                })
        });
    }

    /**
     * Built for encryption: key length stays -1, the PRF stays PBKDF2WithSHA1 and the
     * transformation stays DES_EDE/CBC/PKCS5PADDING.
     */
    Pbes2Params(byte[] salt, int iterationCount, byte[] iv) {
        kdfParams = new Pkcs12Params(salt, iterationCount);
        this.iv = iv;
    }

    private String toPbkdf2Name(String prf) {
        // Comparison ignores case, so HmacSHA256 gives PBKDF2WithSHA256; any name not listed,
        // including an HMAC over SHA-1, falls back to PBKDF2WithSHA1.
        if (prf.equalsIgnoreCase("HMACSHA256")) {
            return "PBKDF2WithSHA256";
        } else if (prf.equalsIgnoreCase("HMACSHA224")) {
            return "PBKDF2WithSHA224";
        } else if (prf.equalsIgnoreCase("HMACSHA384")) {
            return "PBKDF2WithSHA384";
        } else if (prf.equalsIgnoreCase("HMACSHA512")) {
            return "PBKDF2WithSHA512";
        } else {
            return "PBKDF2WithSHA1";
        }
    }

    @Override
    public byte[] getSalt() {
        return kdfParams.getSalt();
    }

    @Override
    public int getIterationCount() {
        return kdfParams.getIterationCount();
    }

    @Override
    public byte[] getIv() {
        return iv;
    }

    @Override
    public String getPrfAlgorithm() {
        return prfAlgorithm;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public String getCipherTransformation() {
        return cipherTransformation;
    }
}
