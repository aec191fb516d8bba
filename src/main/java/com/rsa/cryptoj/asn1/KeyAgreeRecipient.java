/*
 * Builds and parses CMS KeyAgreeRecipientInfo structures, in which a content key is wrapped under
 * a key derived from an ECDH or DH agreement. For sending, a certificate constructor selects the
 * algorithm. createRecipientInfo then agrees a secret with the recipient's public key, derives a
 * key-encryption key over random user keying material, wraps the content key with AES or RC2 and
 * encodes the result. For receiving, KeyAgreeRecipientList feeds decoded parts to the DER
 * constructor, and unwrapKeyAgreement repeats agreement, derivation and unwrapping. The
 * sharedSecret field carries each agreement result into deriveKeyEncryptionKey, so agreement must
 * run before derivation.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.KeyAgreeRecipientInfo;
import com.rsa.jsafe.cms.KeyContainer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * An instance serves one side. The DER constructor fills the originator, algorithm, UKM and
 * recipientInfo fields for decryption. The three certificate constructors fill the recipient
 * fields and keyAgreementScheme for encryption.
 */
public class KeyAgreeRecipient implements RecipientInfoCodec, KeyAgreeRecipientInfo
{

    /** The tag for an Originator Identifier or Key. */
    private static final String ORIGINATOR_ID_OR_KEY_TAG = "OriginatorIdentifierOrKey";

    /** The tag for an Originator Public Key option. */
    private static final String ORIGINATOR_PUBLIC_KEY_TAG = "OriginatorPublicKey";

    /**
     * Length in bytes of the random user keying material that createRecipientInfo generates and
     * also feeds into key derivation.
     */
    private static final int RANDOM_BYTES_LENGTH = 64;

    /** The Algorithm Name for the algorithm ECDH. */
    private static final String ECDH_ALGORITHM = "ECDH";

    /**
     * Selectors passed to initOriginatorKey; they change the result only for DH recipients, where
     * they pick the static or ephemeral DH scheme OID.
     */
    private static final int SCHEME_STATIC = 1;

    private static final int SCHEME_EPHEMERAL = 2;

    /**
     * Sizes in bytes. A content key of at least AES_MIN_KEY_SIZE bytes whose length is a multiple
     * of 8 is wrapped with AES. The other three are the key-encryption key lengths that
     * createRecipientInfo can choose, with 16 as the starting value.
     */
    private static final int AES_MIN_KEY_SIZE = 16;
    private static final int KEY_SIZE_256 = 32;
    private static final int KEY_SIZE_192 = 24;
    private static final int DEFAULT_KEY_SIZE = 16;

    /** The tag for the issuer and serial number combination. */
    private static final String ISSUER_AND_SERIAL_TAG = "IssuerAndSerialNumber";

    /** The tag for the name (of a certificate) by which we can get the issuer name. */
    private static final String NAME_TAG = "Name";

    /**
     * Key agreement scheme used for every recipient whose key algorithm name starts with EC.
     */
    private static final KnownOids DEFAULT_ECDH_SCHEME = KnownOids.ECDH_SCHEME_5;

    /**
     * Either "ECDH" or "DH" as set by initOriginatorKey, or the short name mapped by
     * KeyAgreeRecipientList, which may also be "ECDHC". It selects both the agreement provider and
     * the derivation branch.
     */
    private String algorithmName;

    /** Originator's public key or identifier. */
    private PublicKey origPublicKey;
    /**
     * Set together, either by the originator-certificate constructor or by parseOriginator. When
     * both are present, the originator is encoded by issuer and serial number instead of by public
     * key.
     */
    private X500Principal origIssuer;
    private BigInteger origSerialNumber;
    private byte[] origSubjectKeyIdentifier;

    /**
     * OID of the outer keyEncryptionAlgorithm written by createRecipientInfo; only
     * initOriginatorKey sets it.
     */
    private KnownOids keyAgreementScheme;
    /**
     * Wrap OID, RC2 version and wrap name decoded by KeyAgreeRecipientList, with the version 0
     * unless the wrap is RC2. createRecipientInfo overwrites keyWrapAlgorithm but uses its own
     * local wrap scheme.
     */
    private KnownOids keyWrapScheme;
    private int keyWrapVersion;
    private String keyWrapAlgorithm;

    /**
     * UKM and KDF hash scheme taken from a decoded message; the UKM is null when the message
     * carries none.
     */
    private byte[] userKeyingMaterial;
    private KnownOids kdfScheme;

    private ProviderContext cryptoContext;

    /**
     * Raw agreement output, written by createRecipientInfo or unwrapKeyAgreement and read by
     * deriveKeyEncryptionKey.
     */
    private byte[] sharedSecret;

    private RecipientEncryptedKey recipientInfo;

    /** Originator's private key. */
    private PrivateKey privateKey;

    /** The public key of the recipient. */
    private PublicKey recipientPublicKey;
    private X500Principal recipientIssuer;
    private BigInteger recipientSerialNumber;

    /**
     * Receiving-side constructor fed by KeyAgreeRecipientList, where keyAgreeScheme is the KDF
     * hash scheme looked up for the agreement OID, which is why it is stored as kdfScheme. The
     * originator node is parsed before the recipient node.
     */
    public KeyAgreeRecipient(DerNode originator,String algorithmName,byte[] userKeyingMaterial,KnownOids keyAgreeScheme,
        String keyWrapAlgorithmName,KnownOids keyWrapScheme,int keyWrapVersion,DerNode recipientEncryptedKey,ProviderContext pc)
        throws CMSException
    {
        this.algorithmName = algorithmName;
        this.keyWrapAlgorithm = keyWrapAlgorithmName;
        this.keyWrapScheme = keyWrapScheme;
        this.cryptoContext = pc;
        this.keyWrapVersion = keyWrapVersion;
        this.userKeyingMaterial = userKeyingMaterial;
        this.kdfScheme = keyAgreeScheme;
        parseOriginator(originator);
        parseRecipient(recipientEncryptedKey);
    }

    @Override
    public byte[] getOrigSubjectKeyIdentifier()
    {
        return this.origSubjectKeyIdentifier;
    }

    @Override
    public PublicKey getOrigPublicKey()
    {
        return this.origPublicKey;
    }

    @Override
    public X500Principal getOrigIssuer()
    {
        return this.origIssuer;
    }

    @Override
    public BigInteger getOrigSerialNumber()
    {
        return this.origSerialNumber;
    }

    /**
     * These three getters read recipientInfo, which only the DER constructor sets. Only one of the
     * key identifier, or the issuer with serial number, is non-null, depending on the rid form
     * parsed.
     */
    @Override
    public byte[] getRecipientSubjectKeyIdentifier()
    {
        return this.recipientInfo.getSubjectKeyId();
    }

    @Override
    public X500Principal getRecipientIssuer()
    {
        return this.recipientInfo.getIssuer();
    }

    @Override
    public BigInteger getRecipientSerialNumber()
    {
        return this.recipientInfo.getSerialNumber();
    }

    /**
     * Uses issuer and serial number when both are set, as with the originator-certificate
     * constructor, and otherwise the originator public key. The key form needs origPublicKey,
     * which createRecipientInfo generates before calling this when no private key was given.
     */
    private DerNode buildOriginatorIdentifierOrKey()
    {
        DerNode originatorIdentOrKey;

        if (origIssuer != null && origSerialNumber != null) {

            DerNode issuer = Asn1Codec.decodeNamedBytesAt(NAME_TAG, origIssuer.getEncoded(), 0);
            DerNode issuerAndSerialNumber = Asn1Codec.fromNamedObject(ISSUER_AND_SERIAL_TAG,
                new Object[]{issuer, origSerialNumber});

            originatorIdentOrKey = Asn1Codec.fromNamedChoice(ORIGINATOR_ID_OR_KEY_TAG, issuerAndSerialNumber);
        }
        else {
            // The key's algorithm name is mapped to an OID for an AlgorithmIdentifier with NULL
            // parameters. The bit string holds origPublicKey.getEncoded(), the full X.509
            // encoding, which parseOriginator reads back through derivePublicKey's
            // X509EncodedKeySpec.
            KnownOids keyAlgorithm = AlgorithmRegistry.keyAlgorithmFromName(origPublicKey.getAlgorithm());
            DerNode algId = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[]{keyAlgorithm.getOidValue(), new NullValue()});
            DerNode publicKeyInfo = Asn1Codec.fromNamedObject(ORIGINATOR_PUBLIC_KEY_TAG,
                new Object[]{algId, Asn1Codec.fromObject(BitStringValue.FALSE_VALUE, origPublicKey.getEncoded())});

            // Implicit [1] marks the originatorKey alternative, matching the tag value 1 that
            // parseOriginator tests for.
            DerNode originatorPublicKey = publicKeyInfo.withImplicitTag(Asn1Codec.contextTag(1));
            originatorIdentOrKey = Asn1Codec.fromNamedChoice(ORIGINATOR_ID_OR_KEY_TAG, originatorPublicKey);
        }
        return originatorIdentOrKey;
    }

    /**
     * Wraps the encrypted key in a one-element RecipientEncryptedKeys sequence, always identifying
     * the recipient by its certificate's issuer and serial number.
     */
    private DerNode buildRecipientEncryptedKeys(DerNode encryptedKey)
    {
        DerNode issuer = Asn1Codec.decodeNamedBytesAt(NAME_TAG, recipientIssuer.getEncoded(), 0);
        DerNode recipientIdentifier = Asn1Codec.fromNamedObject(ISSUER_AND_SERIAL_TAG,
            new Object[]{issuer, recipientSerialNumber});
        recipientIdentifier = Asn1Codec.fromNamedChoice("KeyAgreeRecipientIdentifier", recipientIdentifier);
        DerNode recipientEncryptedKey = Asn1Codec.fromNamedObject("RecipientEncryptedKey",
            new Object[]{recipientIdentifier, encryptedKey});

        return Asn1Codec.fromNamedObject("RecipientEncryptedKeys", new Object[]{recipientEncryptedKey});
    }

    /**
     * Caller-supplied originator key pair, whose public key is sent in the originator field; DH
     * recipients get the static scheme.
     */
    public KeyAgreeRecipient(PublicKey origPublicKey, PrivateKey origPrivateKey, X509Certificate recipient)
        throws CMSException
    {
        this.origPublicKey = origPublicKey;
        this.privateKey = origPrivateKey;

        recipientPublicKey = recipient.getPublicKey();

        recipientIssuer = recipient.getIssuerX500Principal();
        recipientSerialNumber = recipient.getSerialNumber();

        initOriginatorKey(SCHEME_STATIC);
    }

    /**
     * privateKey stays null here, so the first createRecipientInfo call generates a key pair on
     * the recipient's parameters. Later calls reuse that pair.
     */
    public KeyAgreeRecipient(X509Certificate recipient) throws CMSException
    {
        recipientPublicKey = recipient.getPublicKey();

        recipientIssuer = recipient.getIssuerX500Principal();
        recipientSerialNumber = recipient.getSerialNumber();

        initOriginatorKey(SCHEME_STATIC);
    }

    /**
     * The originator is identified by its certificate's issuer and serial number, and DH
     * recipients get the ephemeral scheme OID. origPublicKey stays null, and
     * buildOriginatorIdentifierOrKey does not read it because both issuer and serial are set.
     */
    public KeyAgreeRecipient(X509Certificate origCert, PrivateKey origPrivateKey, X509Certificate recipient)
        throws CMSException
    {
        this.origIssuer = origCert.getIssuerX500Principal();
        this.origSerialNumber = origCert.getSerialNumber();
        this.privateKey = origPrivateKey;

        recipientPublicKey = recipient.getPublicKey();

        recipientIssuer = recipient.getIssuerX500Principal();
        recipientSerialNumber = recipient.getSerialNumber();

        initOriginatorKey(SCHEME_EPHEMERAL);
    }

    /**
     * Produces the [1]-tagged KeyAgreeRecipientInfo for one recipient. Any exception from the
     * steps inside, including a CMSException, comes out wrapped in a new CMSException.
     */
    @Override
    public DerNode createRecipientInfo(SecretKey keyToWrap, String algorithm,
                                           int originatorKeyIdent, SecureRandom srand,
                                           ProviderContext crypto) throws IOException
    {
        String alg;
        DerNode recipEncryptedKeys;
        DerNode ukm;
        DerNode keyEncryptionAlgorithmId;
        DerNode origIdentOrKey;
        byte[] encryptedKeyBytes;
        byte[] keyEncryptKeyBytes;
        try
        {
            if (this.privateKey == null)
            {
                generateOriginatorKeyPair(recipientPublicKey, crypto, ProviderList.DEFAULT);
            }

            alg = algorithmName;
            AbstractKeyAgreement agent = CryptoFactory.keyAgreement(alg, crypto, ProviderList.DEFAULT);

            origIdentOrKey = buildOriginatorIdentifierOrKey();
            // Explicit [0] here and explicit [1] for the UKM are the context tags that
            // KeyAgreeRecipientList looks up.
            origIdentOrKey = origIdentOrKey.withExplicitTag(Asn1Codec.contextTag(0));

            byte[] sessionValue = new byte[RANDOM_BYTES_LENGTH];

            // The same random bytes go into the UKM field and into the derivation, so the
            // recipient can rebuild the derivation input from the message.
            srand.nextBytes(sessionValue);
            ukm = new OctetStringValue(sessionValue);
            ukm = ukm.withExplicitTag(Asn1Codec.contextTag(1));

            agent.engineInit(this.privateKey, srand);
            agent.engineDoPhase(this.recipientPublicKey, true);

            // Stored in the field because deriveKeyEncryptionKey reads sharedSecret from there,
            // not from a parameter.
            sharedSecret = agent.engineGenerateSecret();

            // The content key size picks the wrap algorithm: 16 bytes gives AES, 5 bytes gives
            // RC2. For AES, the secret size picks the key-encryption key length: a 32-byte P-256
            // secret exceeds 24 and gives 32, a 20-byte secret gives 24, and 16 bytes or less
            // keeps 16. RC2 always keeps 16.
            int encryptKeyLength = keyToWrap.getEncoded().length;
            int sharedSecretLength = sharedSecret.length;

            int keyWrapLength = DEFAULT_KEY_SIZE;

            if ((encryptKeyLength >= AES_MIN_KEY_SIZE) && (encryptKeyLength % 8 == 0)) {
                keyWrapAlgorithm = "AES";
                if (sharedSecretLength > KEY_SIZE_192 && sharedSecretLength > KEY_SIZE_192) {
                         keyWrapLength = KEY_SIZE_256;
                } else if (sharedSecretLength > keyWrapLength && sharedSecretLength <= KEY_SIZE_192) {
                         keyWrapLength = KEY_SIZE_192;
                }
            } else {
                keyWrapAlgorithm = "RC2";
            }

            KnownOids keyWrapScheme =
                AlgorithmRegistry.cipherFromNameAndKeySize(keyWrapAlgorithm, keyWrapLength);

            // The KDF hash scheme is fixed per algorithm here rather than taken from kdfScheme.
            if (algorithmName.equalsIgnoreCase(ECDH_ALGORITHM))
            {
                keyEncryptKeyBytes = deriveKeyEncryptionKey(keyWrapScheme, sessionValue, keyWrapLength,
                    KnownOids.ECDH_KDF_SCHEME, crypto);
            }
            else if (algorithmName.equalsIgnoreCase("DH"))
            {
                keyEncryptKeyBytes = deriveKeyEncryptionKey(keyWrapScheme, sessionValue, keyWrapLength,
                    KnownOids.DH_KDF_SCHEME, crypto);
            }
            else {
                keyEncryptKeyBytes = null;
            }

            // RC2 wrapping carries an integer parameter; the other wrap schemes carry NULL.
            AbstractPrimitiveValue wrapParams = keyWrapScheme == KnownOids.RC2_WRAP ?
                new IntegerValue(58L) : new NullValue();

            DerNode keyEncryptionAlg = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[]{keyWrapScheme.getOidValue(), wrapParams});

            // The key-wrap AlgorithmIdentifier is nested as the parameters of the key-agreement
            // AlgorithmIdentifier; KeyAgreeRecipientList unpacks it the same way.
            keyEncryptionAlgorithmId = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[]{keyAgreementScheme.getOidValue(), keyEncryptionAlg});

            // AES wraps through the provider cipher in WRAP_MODE. RC2 wraps the raw encoded
            // content key through KeyWrap.
            if (keyWrapAlgorithm.equals("AES")) {
                SecretKeySpec keyEncryptKeySpec = new SecretKeySpec(keyEncryptKeyBytes, keyWrapAlgorithm);
                AesKeyWrapBase keyWrapPrimitive = (AesKeyWrapBase)CryptoFactory.cipher(keyWrapScheme.toString(), crypto,
                    ProviderList.DEFAULT);

                keyWrapPrimitive.engineInit(Cipher.WRAP_MODE, keyEncryptKeySpec, srand);
                encryptedKeyBytes = keyWrapPrimitive.engineWrap(keyToWrap);
            } else {
                encryptedKeyBytes = KeyWrap.wrapRc2(keyEncryptKeyBytes, keyToWrap.getEncoded(),
                    srand, crypto);
            }

            DerNode encryptKeyNode = new OctetStringValue(encryptedKeyBytes);
            recipEncryptedKeys = buildRecipientEncryptedKeys(encryptKeyNode);

            // Version 3 and implicit [1], the RecipientInfo tag for the key-agreement alternative,
            // complete the structure, with the five fields in CMS order.
            IntegerValue version = new IntegerValue(CmsVersion.V3.getValue());
            DerNode recipientInfo = Asn1Codec.fromNamedObject("KeyAgreeRecipientInfo",
                new Object[]{version, origIdentOrKey, ukm, keyEncryptionAlgorithmId, recipEncryptedKeys}).withImplicitTag(Asn1Codec.contextTag(1));
            return recipientInfo;
        }
        catch (Exception e)
        {
            throw new CMSException(e);
        }
    }

    /**
     * Rebuilds a public key from X.509-encoded bytes with the provider key factory. Any failure,
     * including an unknown algorithm name, becomes a CmsDecodeException with a fixed message.
     */
    private PublicKey derivePublicKey(String alg, byte[] keyBytes) throws CMSException
    {
        try
        {
            return CryptoFactory.keyFactory(alg, cryptoContext, ProviderList.DEFAULT, null)
                .engineGeneratePublic(new X509EncodedKeySpec(keyBytes));
        }
        catch (Exception e)
        {
            throw new CmsDecodeException("Key agreement recipient info: The key specification is invalid");
        }
    }

    /**
     * Any name starting with EC in any case, such as "EC" or "ECDSA", selects ECDH with the
     * default scheme. "DH" or "DiffieHellman" selects DH with the scheme OID chosen by the
     * argument, and other names throw.
     */
    private void initOriginatorKey(int scheme) throws CMSException
    {
        String alg = recipientPublicKey.getAlgorithm();
        if (alg.toUpperCase().startsWith("EC"))
        {
            keyAgreementScheme = DEFAULT_ECDH_SCHEME;
            algorithmName = ECDH_ALGORITHM;
        }
        else if (alg.equalsIgnoreCase("DH") ||
            alg.equalsIgnoreCase("DiffieHellman"))
        {
            algorithmName = "DH";
            if (scheme == SCHEME_STATIC)
            {
                keyAgreementScheme = KnownOids.DH_SCHEME_STATIC;
            }
            else if (scheme == SCHEME_EPHEMERAL)
            {
                keyAgreementScheme = KnownOids.DH_SCHEME_EPHEMERAL;
            }
        }
        else
        {
            throw new CMSException("The key agreement algorithm " + alg + " is not supported");
        }
    }

    /**
     * Generates a fresh originator pair on the recipient's domain parameters and stores it in
     * origPublicKey and privateKey. Only EC, ECDH and ECDSA take the EC path, a narrower set than
     * initOriginatorKey's prefix test. DH keys reuse the recipient's DHParameterSpec.
     */
    private void generateOriginatorKeyPair(PublicKey recipientPublicKey, ProviderContext context,
                                           List<DeviceType> deviceTypes) throws CMSException
    {
        EcKeyPairGenerator generator;
        String recAlg = recipientPublicKey.getAlgorithm();
        try
        {
            if (recAlg.equalsIgnoreCase("EC") ||
                recAlg.equalsIgnoreCase(ECDH_ALGORITHM) ||
                recAlg.equalsIgnoreCase("ECDSA"))
            {
                SubjectPublicKey subjectPublicKey = new SubjectPublicKey(recipientPublicKey, context,
                    deviceTypes);
                // The parameters are either a named-curve OID or explicit curve parameters; absent
                // parameters throw.
                byte[] publicKey = subjectPublicKey.getParameters();

                if (publicKey == null)
                {
                    throw new CMSException("Key Parameters not present in " +
                        "recipient certificate.");
                }

                ObjectIdentifier encodedECCurve;

                try
                {
                    encodedECCurve =
                        (ObjectIdentifier)Asn1Codec.decodeBytes(
                            Asn1Class.INSTANCE,
                            publicKey);
                }
                catch (Exception e)
                {
                    // Not a named curve: fall back to the explicit parameters of the key.
                    ECParameterSpec params = ((ECKey) recipientPublicKey).getParams();
                    if (params == null)
                    {
                        throw new CMSException(
                            "EC Parameters not present in recipient certificate.");
                    }
                    generator = new EcKeyPairGenerator(context, deviceTypes);
                    generator.initialize(params);

                    KeyPair keyPair = generator.generateKeyPair();
                    origPublicKey = keyPair.getPublic();
                    privateKey = keyPair.getPrivate();
                    return;
                }

                ECGenParameterSpec ecParamSpec;
                // Each supported named-curve OID maps to a curve name the EC generator accepts; an
                // unlisted OID throws CMSException.
                if (encodedECCurve.equals(KnownOids.CURVE_P192.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("p192");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_P224.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("p224");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_P256.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("p256");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_P384.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("p384");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_P521.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("p521");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_B163.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("b163");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_B233.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("b233");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_B283.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("b283");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_B409.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("b409");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_B571.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("b571");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_K163.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("k163");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_K233.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("k233");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_K283.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("k283");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_K409.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("k409");
                }
                else if (encodedECCurve.equals(KnownOids.CURVE_K571.getOidValue()))
                {
                    ecParamSpec = new ECGenParameterSpec("k571");
                }
                else
                {
                    throw new CMSException("Unknown EC Curve OID " + encodedECCurve +
                            " in the recipient certificate.");
                }
                generator = new EcKeyPairGenerator(context, deviceTypes);
                generator.initialize(ecParamSpec);
            }
            else if (recAlg.equalsIgnoreCase("DH") ||
                recAlg.equalsIgnoreCase("DiffieHellman"))
            {
                // The DH branch returns early with its own pair, skipping the generator call at
                // the end.
                DHParameterSpec params = ((DHKey) recipientPublicKey).getParams();
                DhGenerator gen = new DhGenerator(context, deviceTypes);
                gen.initialize(params);

                KeyPair keyPair = gen.generateKeyPair();
                origPublicKey = keyPair.getPublic();
                privateKey = keyPair.getPrivate();
                return;
            }
            else
            {
                throw new CMSException("Key algorithm " + recAlg +
                        " not supported in this operation.");
            }

            KeyPair keyPair = generator.generateKeyPair();
            origPublicKey = keyPair.getPublic();
            privateKey = keyPair.getPrivate();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Only these three checked exceptions are wrapped here; a CMSException thrown above
            // passes through unchanged.
            throw new CMSException(e);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new CMSException(e);
        }
        catch (InvalidKeySpecException e)
        {
            throw new CMSException(e);
        }
    }

    /**
     * Encodes the ECC-CMS-SharedInfo input for the X9.63 KDF. It holds the wrap
     * AlgorithmIdentifier without parameters, the nonce as explicit [0], and the key length in
     * bits as a 4-byte big-endian octet string under explicit [2].
     */
    private byte[] buildKdfSharedInfo(KnownOids algorithm, byte[] nonce, int keyLengthBytes)
    {
        DerNode algIdentifier = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
            new Object[]{algorithm.getOidValue(), null});
        DerNode nonceNode = new OctetStringValue(nonce);
        byte[] keyLengthBytesArray = new byte[4];

        int keyLengthBits = keyLengthBytes * 8;

        // 16 bytes gives 128 bits, written as 00 00 00 80, and for 24 bytes (192 bits) the byte
        // cast keeps the 0xC0 bit pattern. The other branch writes 00 00 01 00, which is 256 bits,
        // the 32-byte case.
        if (keyLengthBits < 256)
        {
            keyLengthBytesArray[3] = (byte)keyLengthBits;
        }
        else
        {
            keyLengthBytesArray[2] = 1;
        }

        DerNode keyLengthNode = new OctetStringValue(keyLengthBytesArray);

        DerNode sharedInfo = Asn1Codec.fromNamedObject("ECC-CMS-SharedInfo",
            new Object[]{algIdentifier, nonceNode.withExplicitTag(Asn1Codec.contextTag(0)),
            keyLengthNode.withExplicitTag(Asn1Codec.contextTag(2))});
        return Asn1Codec.toBytes(sharedInfo);
    }

    /**
     * Derives keyLengthBytes of key from sharedSecret, so the agreement must already have run.
     * ECDH runs the X9.63 KDF over the encoded SharedInfo, DH hands wrap OID, nonce and secret to
     * DhKeyDerivation, and any other name, such as "ECDHC", yields null.
     */
    private byte[] deriveKeyEncryptionKey(KnownOids algorithm, byte[] nonce, int keyLengthBytes,
         KnownOids keyDerivationScheme, ProviderContext crypto) throws CMSException
    {
        byte[] derivedKey;

        if (algorithmName.equalsIgnoreCase(ECDH_ALGORITHM))
        {
            byte[] sharedInfo = buildKdfSharedInfo(algorithm, nonce, keyLengthBytes);
            derivedKey = AnsiX963Kdf.deriveKey(sharedSecret, sharedInfo, keyLengthBytes,
                keyDerivationScheme, crypto);
        }
        else if (algorithmName.equalsIgnoreCase("DH"))
        {
            derivedKey = DhKeyDerivation.deriveKey(algorithm, nonce, sharedSecret, keyLengthBytes,
                keyDerivationScheme, crypto);
        }
        else {
            derivedKey = null;
        }
        return derivedKey;
    }

    /**
     * The container must hold a private key. Without a public key, the recipient entry decrypts
     * with the private key alone; with one, both are passed to recoverKey, and the result is
     * whatever RecipientEncryptedKey returns.
     */
    @Override
    public byte[] unwrapKey(KeyContainer decryptionKey) throws CMSException
    {
        PrivateKey origPrivateKey = decryptionKey.getPrivateKey();
        PublicKey origPublicKey = decryptionKey.getPublicKey();

        if (origPrivateKey == null)
        {
            throw new CMSException("Invalid decryptionKey for KeyAgreeRecipientInfo, " +
                "expected PrivateKey (and originator PublicKey if contained in a " +
                "certificate).");
        }

        byte[] encryptedKey = null;
        RecipientEncryptedKey recipientInfo = this.recipientInfo;

        if (origPublicKey == null)
        {
            encryptedKey = recipientInfo.decryptKey(origPrivateKey);
        }
        else
        {
            encryptedKey = recipientInfo.recoverKey(origPublicKey,
                origPrivateKey);
        }
        return encryptedKey;
    }

    /**
     * Relies on the originator public key parsed from the message, which exists only when the
     * originator was sent as a key. Issuer/serial or key-identifier originators throw here.
     */
    protected byte[] decryptPairwiseKey(PrivateKey cek, byte[] data)
            throws CMSException
    {
        if (origPublicKey != null)
        {
            return unwrapKeyAgreement(origPublicKey, cek, data);
        }
        throw new CMSException("The originator's public key is not available to create the pairwise " +
                "key");
    }

    /**
     * Recipient side of the agreement. The key-encryption key length is the wrap scheme's key size
     * in bits divided by 8, so a 256-bit AES wrap gives 32 bytes. The message's UKM and the
     * decoded KDF hash scheme feed the derivation.
     */
    protected byte[] unwrapKeyAgreement(PublicKey pub, PrivateKey priv, byte[] encryptedKey)
            throws CMSException
    {
        byte[] unwrappedKey;

        try
        {
            AbstractKeyAgreement agent = CryptoFactory.keyAgreement(algorithmName,
                cryptoContext, ProviderList.DEFAULT);
            agent.engineInit(priv, null);
            agent.engineDoPhase(pub, true);

            sharedSecret = agent.engineGenerateSecret();

            int keyEncryptKeyLength = CipherAlgorithms.getKeySize(keyWrapScheme)/8;
            byte[] keyEncryptionKey = deriveKeyEncryptionKey(keyWrapScheme,
                userKeyingMaterial, keyEncryptKeyLength, kdfScheme, cryptoContext);

            // Branches on the decoded wrap name and OID, and the "AES" test is case-sensitive. Any
            // failure is rethrown by the catch below as a CMSException.
            if (keyWrapAlgorithm.equals("AES")) {
                SecretKeySpec keyEncryptKeySpec = new SecretKeySpec(keyEncryptionKey,
                    keyWrapAlgorithm);
                AesKeyWrapBase keyWrapPrimitive = (AesKeyWrapBase)CryptoFactory.cipher(
                    keyWrapScheme.toString(), cryptoContext, ProviderList.DEFAULT);

                keyWrapPrimitive.engineInit(Cipher.UNWRAP_MODE, keyEncryptKeySpec, null);
                unwrappedKey = keyWrapPrimitive.engineDoFinal(encryptedKey, 0, encryptedKey.length);
            } else if (keyWrapScheme == KnownOids.RC2_WRAP) {
                unwrappedKey = KeyWrap.unwrapRc2(encryptedKey, keyEncryptionKey, keyWrapVersion,
                        cryptoContext);
            } else if (keyWrapScheme == KnownOids.DESEDE_WRAP) {
                try {
        	        unwrappedKey = KeyWrap.unwrapDesede(encryptedKey, keyEncryptionKey, cryptoContext);
                } catch (CMSException ex) {
                    // Retry with the first 8 key bytes repeated as the last 8.
                    System.arraycopy(keyEncryptionKey, 0, keyEncryptionKey, 16,8);
                    // The copy changes keyEncryptionKey in place, turning K1|K2|K3 into K1|K2|K1
                    // for this call; a second failure reaches the outer catch.
                    unwrappedKey = KeyWrap.unwrapDesede(encryptedKey, keyEncryptionKey, cryptoContext);
                }
            } else {
                throw new CMSException("Unknown wrapping algorithm used.");
            }
        }
        catch (Exception e)
        {
            throw new CMSException(e);
        }

        return unwrappedKey;
    }

    /**
     * The tag value selects the alternative. 0 is a subject key identifier, and 1 is a public key
     * rebuilt with the algorithm named by its AlgorithmIdentifier. Every other value is read as
     * issuer and serial number, so exactly one originator form gets set.
     */
    private void parseOriginator(DerNode originator) throws CMSException
    {
        int originatorIdentOrKeyTag = originator.getTag().intValue();
        int originatorIdentOrKey = Asn1Codec.tagValue(originatorIdentOrKeyTag);
        DerNode origIdentOrKey;

        if (originatorIdentOrKey == 0)
        {
            origIdentOrKey = originator.getChild("subjectKeyIdentifier");
            origSubjectKeyIdentifier = ((OctetStringValue)origIdentOrKey).getBytes();
        }
        else if (originatorIdentOrKey == 1)
        {
            origIdentOrKey = originator.getChild("publicKey");
            byte[] keyBytes = ((AsnBitString)origIdentOrKey).getBytes();

            DerNode algorithm = originator.getChild("algorithm");
            AlgorithmId algorithmId = new AlgorithmId(algorithm);
            String alg = algorithmId.getName();

            origPublicKey = derivePublicKey(alg, keyBytes);
        }
        else
        {
            origIdentOrKey = originator.getChild("issuer");
            origIssuer = new X500Principal(
                Asn1Codec.encode(origIdentOrKey));

            origIdentOrKey = originator.getChild("serialNumber");
            origSerialNumber = ((IntegerValue)origIdentOrKey).toBigInteger();
        }
    }

    /**
     * A missing encryptedKey throws. A rid tag value of 0 gives a key identifier and any other
     * value an issuer and serial number, and these, with this object, go into a new
     * RecipientEncryptedKey.
     */
    private void parseRecipient(DerNode recipientEncryptedKey) throws CMSException
    {
        OctetStringValue encryptedKeyNode = (OctetStringValue)recipientEncryptedKey.getChild("encryptedKey");

        byte[] encryptedKey = null;
        X500Principal certIssuer = null;
        BigInteger certSerialNumber = null;
        byte[] subjectKeyId = null;

        if (encryptedKeyNode != null)
        {
            DerNode keyAgreeRecipIdentNode = null;
            encryptedKey = encryptedKeyNode.getBytes();
            keyAgreeRecipIdentNode = recipientEncryptedKey.getChild("rid");
            int keyAgreeRecipIdentNodeTag = keyAgreeRecipIdentNode.getTag().intValue();

            if (Asn1Codec.tagValue(keyAgreeRecipIdentNodeTag) == 0)
            {
                DerNode ridNode = keyAgreeRecipIdentNode.getChild("subjectKeyIdentifier");
                subjectKeyId = ((OctetStringValue)ridNode).getBytes();
            }
            else
            {
                DerNode issuer = keyAgreeRecipIdentNode.getChild("issuer");
                certIssuer = new X500Principal(
                    Asn1Codec.encode(issuer));

                DerNode serialNumber = keyAgreeRecipIdentNode.getChild("serialNumber");
                certSerialNumber = ((IntegerValue)serialNumber).toBigInteger();
            }
        }
        else
        {
            throw new CMSException("The encryption key is not part of the RecipientInfo");
        }
        recipientInfo = new RecipientEncryptedKey(this, encryptedKey, certIssuer, certSerialNumber,
            subjectKeyId);
    }

}
