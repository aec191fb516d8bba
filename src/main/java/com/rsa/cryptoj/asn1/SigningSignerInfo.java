package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.SignerInfo;
import com.rsa.jsafe.provider.PSSParameterSpec;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Holds a signer that was either read from an encoding (signature and encoded attributes set, no
 * private key) or built for signing (private key set, signature and encoded signed attributes
 * null).
 */
public final class SigningSignerInfo
    extends SignerInfo
{
    private final int version;
    private String digestAlgorithm;
    private final String keyAlgorithm;
    private final String signatureAlgorithm;
    private final byte[] signature;
    private final byte[] encodedSignedAttributes;
    private AlgorithmParameterSpec signatureParams;
    private final PrivateKey privateKey;
    private byte[] messageDigest;
    private Provider provider;

    //Salt lengths for each digest algorithm to use in the case of PSS.
    public static final int SHA1_SALT_LENGTH = 20;
    /**
     * Each salt length equals the output size of its digest in bytes, e.g. SHA-256 gives 32.
     */
    public static final int SHA224_SALT_LENGTH = 28;
    public static final int SHA256_SALT_LENGTH = 32;
    public static final int SHA384_SALT_LENGTH = 48;
    public static final int SHA512_SALT_LENGTH = 64;

    //Strings representing the different digest algorithms, to use internally
    public static final String RSA_PSS_NAME = "RSAPSS";
    public static final String SHA1_NAME = "SHA1";
    public static final String SHA224_NAME = "SHA224";
    public static final String SHA256_NAME = "SHA256";
    public static final String SHA384_NAME = "SHA384";
    public static final String SHA512_NAME = "SHA512";


    /*
    *   Constructor for reading a signer. 
    */
    public SigningSignerInfo(
             int version, 
             CertificateSelector selectedCertificate, 
             AlgorithmId digestAlgorithm, 
             com.rsa.jsafe.cert.Attribute[] signedAttributes, 
             byte[] encodedSignedAttributes, 
             byte[] signature, 
             AlgorithmId signatureAlgorithmId, 
             AlgorithmParameterSpec params, 
             com.rsa.jsafe.cert.Attribute[] unsignedAttributes, 
             byte[] messageDigest) 
        throws CMSException
    {
        super(selectedCertificate, signedAttributes, unsignedAttributes);
        this.version = version;
        this.digestAlgorithm = digestAlgorithm.getName();

        this.signatureAlgorithm = signatureAlgorithmId.getName();
  
        // Derived from the signature name, e.g. "SHA256withRSA" gives "RSA".
        this.keyAlgorithm = keyAlgorithmOf(signatureAlgorithm);
        this.signature = signature;
        this.encodedSignedAttributes = encodedSignedAttributes;
        this.signatureParams = params;
        this.privateKey = null; // No private key when reading.
        this.messageDigest = messageDigest;
    }



    /**
     * Given an algorithm name, figure out the key algorithm.
     * 
     * @param signatureAlgorithm Name of the signature algorithm.
     * @return Name of the key algorithm.
     * @throws CMSException If the input parameter names an unsupported key
     *     algorithm.
     */
    private static String keyAlgorithmOf(String signatureAlgorithm)
            throws CMSException
    {
        // Order matters. "RSA" is checked first so "RSAPSS" maps to RSA. "EC" is checked before
        // "DSA" because "ECDSA" also contains "DSA", e.g. "SHA256withECDSA" gives "ECDSA".
        if (signatureAlgorithm.indexOf("RSA") != -1)
        {
            return "RSA";
        }
        else if (signatureAlgorithm.indexOf("EC") != -1)
        {
            return "ECDSA";
        }
        else if (signatureAlgorithm.indexOf("DSA") != -1)
        {
            return "DSA";
        }
        else
        {
            throw new CMSException("Unsupported signature algorithm " + signatureAlgorithm);
        }
    }



    /**
     * Constructor for writing, without Provider object.
     * 
     * The version of the created signer info is fixed at 1.
     * 
     * See the SigningSignerInfo(PrivateKey, X509Certificate, String, Attribute[], Attribute[], Provider) constructor
     * for more information.
     * 
     * @param privateKey Private Key for signature.
     * @param selectedCertificate Certificate containing signature verification public key.
     * @param signatureAlgorithmName Algorithm which will perform signature.
     * @param signedAttributes Signed attributes.
     * @param unsignedAttributes Unsigned attributes.
     * @throws CMSException Thrown if a parameter is invalid.
     */
    public SigningSignerInfo(
             PrivateKey privateKey, 
             X509Certificate selectedCertificate, 
             String signatureAlgorithmName, 
             com.rsa.jsafe.cert.Attribute[] signedAttributes, 
             com.rsa.jsafe.cert.Attribute[] unsignedAttributes)
        throws CMSException
    {
        this(privateKey, selectedCertificate, signatureAlgorithmName, signedAttributes, unsignedAttributes, null);
    }

    /*
     * Checks that the input arguments are not null.
     *
     * @param key The private key to use for the signature.
     * @param algorithmName The digest algorithm name to use for the signature.
     * @throws IllegalArgumentException if there is any problem.
     */
    private void validateArguments(PrivateKey key, String algorithmName)
    {
        if (key == null || algorithmName == null)
        {
            throw new IllegalArgumentException("No input argument can be null.");
        }
    }


    /**
     * Constructor for writing.
     * 
     * For RSA-PSS the digest algorithm and the salt length follow the signature algorithm name:
     * 
     * - "SHA1" gives a salt length of 20 bytes, - "SHA224" gives 28 bytes, - "SHA256" gives 32 bytes,
     * - "SHA384" gives 48 bytes, - "SHA512" gives 64 bytes.
     * 
     * The internal version of the created signer info is fixed at 1.
     *
     * @param privateKey Private Key for signature.
     * @param selectedCertificate Certificate containing signature verification public key.
     * @param signatureAlgorithmName Algorithm which will perform signature.
     * @param signedAttributes Signed attributes.
     * @param unsignedAttributes Unsigned attributes.
     * @param provider The provider for the signature, or null to use the built-in implementation.
     * @throws CMSException Thrown if a parameter is invalid.
     */
    public SigningSignerInfo(
             PrivateKey privateKey, 
             X509Certificate selectedCertificate, 
             String signatureAlgorithmName, 
             com.rsa.jsafe.cert.Attribute[] signedAttributes, 
             com.rsa.jsafe.cert.Attribute[] unsignedAttributes, 
             Provider provider) throws CMSException
    {
        super(selectedCertificate, signedAttributes, unsignedAttributes);
        // Runs after super(...), which must come first; a null key or name throws
        // IllegalArgumentException.
        validateArguments(privateKey, signatureAlgorithmName);
        version = 1;
        digestAlgorithm = signatureAlgorithmName;
        // Taken from the key, e.g. "RSA", or "EC" which maps to "ECDSA".
        keyAlgorithm = keyAlgorithmOf(privateKey.getAlgorithm());
        byte[] signatureParamsBytes = selectedCertificate.getSigAlgParams();

        // Signature algorithm name from the certificate
        String sigName = AlgorithmRegistry.getSignatureName(
                new KnownOids(selectedCertificate.getSigAlgOID()), signatureParamsBytes);

        // Null when the certificate's signature algorithm is not recognised.
        if (sigName == null)
        {
            throw new IllegalArgumentException("Certificate contains unsupported algorithm");
        }

        // An RSA certificate may be used with an RSA-PSS signature algorithm.
        if (sigName.endsWith("RSA") && signatureAlgorithmName.endsWith(RSA_PSS_NAME))
        {
            // e.g. certificate "SHA256withRSA" with requested "SHA384withRSAPSS" keeps
            // "SHA384withRSAPSS".
            signatureAlgorithm = signatureAlgorithmName;
        }
        else
        {
            // Otherwise the certificate's own signature algorithm is used, and
            // signatureAlgorithmName serves only as the digest name.
            signatureAlgorithm = sigName;
        }

        //At this point the digest name needs to be extracted from the signatureAlgorithm String
        if (signatureAlgorithm.endsWith(RSA_PSS_NAME))
        {
            // The digest comes from the name's prefix, e.g. "SHA384withRSAPSS" gives SHA384 and a
            // 48-byte salt.
            if (signatureAlgorithm.startsWith(SHA1_NAME))
            {
                digestAlgorithm = SHA1_NAME;
                signatureParams = new PSSParameterSpec(SHA1_SALT_LENGTH);
            }
            else if (signatureAlgorithm.startsWith(SHA224_NAME))
            {
                digestAlgorithm = SHA224_NAME;
                signatureParams = new PSSParameterSpec(SHA224_SALT_LENGTH);
            }
            else if (signatureAlgorithm.startsWith(SHA256_NAME))
            {
                digestAlgorithm = SHA256_NAME;
                signatureParams = new PSSParameterSpec(SHA256_SALT_LENGTH);
            }
            else if (signatureAlgorithm.startsWith(SHA384_NAME))
            {
                digestAlgorithm = SHA384_NAME;
                signatureParams = new PSSParameterSpec(SHA384_SALT_LENGTH);
            }
            else if (signatureAlgorithm.startsWith(SHA512_NAME))
            {
                digestAlgorithm = SHA512_NAME;
                signatureParams = new PSSParameterSpec(SHA512_SALT_LENGTH);
            }
            else
            {
                // A PSS name with any other prefix is rejected, without a message.
                throw new IllegalArgumentException();
            }
        }
        else
        {
            // Otherwise the given name is the digest algorithm.
            digestAlgorithm = signatureAlgorithmName;
        }

        // Set the private key.
        this.privateKey = privateKey;

        // Null for a signer built for writing; the encoder produces the signature.
        this.signature = null;
        this.encodedSignedAttributes = null;
        this.provider = provider;
    }

    com.rsa.jsafe.cert.Attribute[] getSignedAttributesOrNull()
    {
        // Null stays distinct from an empty array. The encoder adds signingTime only for null, and
        // for data content it omits signed attributes for an empty array.
        if (b == null)
        {
            return null;
        }
        else
        {
            return getSignedAttributes();
        }
    }

    public CertificateSelector getCertificate()
    {
        return a;
    }

    /**
     * The version number.
     * 
     * If reading in, the version number of the serialized signature; if writing, the version number is always 1.
     * 
     * @return Internal version number (get-er)
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Returns the Private Key of the signature.
     * 
     * @return Private Key of the signature.
     */
    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    /**
     * The digest algorithm name.
     * 
     * If reading in, the digest algorithm is specified by the serialized digestAlgorithms field; if writing, it is the
     * signatureAlgorithmName input as a parameter to the constructor or, for RSA-PSS, derived from the signature
     * algorithm.
     * 
     * @return Digest algorithm name.
     */
    public String getDigestAlgorithm()
    {
        return digestAlgorithm;
    }

    /**
     * The name of the key algorithm.
     * 
     * If reading in, the key algorithm is derived from the signatureAlgorithm; if writing, the keyAlgorithm is that of
     * the input privateKey.
     * 
     * @return Name of the key algorithm.
     */
    public String getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    /**
     * @return the signatureAlgorithm
     */
    public String getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    /**
     * @return the signature
     */
    public byte[] getSignature()
    {
        return signature;
    }

    /**
     * @return the encodedSignedAttributes
     */
    public byte[] getEncodedSignedAttributes()
    {
        return encodedSignedAttributes;
    }



    /**
     * The value of the messageDigest signed attribute.
     * 
     * If reading in, the digest the signed attributes carry (null without signed attributes); if writing, null.
     * 
     * @return The message digest attribute for this signer.
     */
    public byte[] getMessageDigestAttribute()
    {
        return messageDigest;
    }

    /**
     * @return the signatureParams
     */
    public AlgorithmParameterSpec getSignatureParams()
    {
        return signatureParams;
    }

    public Provider getProvider()
    {
        return provider;
    }

    @Override
    public String toString()
    {
        return "SignerInfo: " + this.getCertificate() +  ";  " + keyAlgorithm + " and " + digestAlgorithm;
    }
}
