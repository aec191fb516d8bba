/*
 * Models one CMS KeyTransRecipientInfo in two ways. The DerNode constructor decodes a received
 * structure, keeping the recipient identifier, the encrypted key and a transformation name derived
 * from the algorithm OID. The certificate constructors take the issuer, serial number and public
 * key from a certificate and precompute the key encryption AlgorithmIdentifier.
 * createRecipientInfo then RSA-encrypts a content key and assembles the structure, while unwrapKey
 * and decryptKey reverse this with a private key, using either the library engine or a JCE
 * provider.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.InfoObjectFactory;
import com.rsa.jsafe.cms.KeyContainer;
import com.rsa.jsafe.cms.KeyTransRecipientInfo;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class KeyTransRecipientInfoImpl implements RecipientInfoCodec, KeyTransRecipientInfo
{
    private final BigInteger serialNumber;
    private final X500Principal issuer;
    private final String algorithmName;
    /**
     * Set only by the decoding constructor; createRecipientInfo computes its own encrypted key and
     * leaves this field unchanged.
     */
    private byte[] encryptedKey;
    /**
     * This field, algorithmIdentifier and publicKey are filled only by the certificate
     * constructor, and paramSpec only by that constructor or setParamSpec; on a decoded instance
     * they stay null.
     */
    private KnownOids keyTransportAlgorithm;
    private AlgorithmParameterSpec paramSpec;
    private DerNode algorithmIdentifier;
    private PublicKey publicKey;

    // Provider context used when the key is decrypted with the Jsafe engine.
    private ProviderContext context;

    /**
     * Non-null only when a decoded rid used the subjectKeyIdentifier choice; it then selects the
     * version 2 output and the SKI form of rid in createRecipientInfo.
     */
    private final byte [] subjectKeyIdentifier;

    // CMS tags used by KeyTransRecipientInfo
    private static final String RECIPIENT_IDENTIFIER_KEY = "RecipientIdentifier";
    private static final String ISSUER_AND_SERIAL_NUMBER_KEY = "IssuerAndSerialNumber";
    private static final String NAME_KEY = "Name";

    public KeyTransRecipientInfoImpl(DerNode recipientInfo, ProviderContext context) throws CmsDecodeException
    {
        this.context = context;
        DerNode rid = recipientInfo.getComponent("rid");

        // Choice tag 0 is the subjectKeyIdentifier alternative, and any other tag is read as
        // issuerAndSerialNumber, so exactly one of the two identifiers ends up non-null.
        if (Asn1Codec.tagValue((rid.getChoice().getTag())) == 0) {
            subjectKeyIdentifier = ((OctetStringValue)rid.getComponent("subjectKeyIdentifier")).getBytes();
            issuer = null;
            serialNumber = null;
        }
        else {
            DerNode n = rid.getComponent("issuer");
            issuer = new X500Principal(Asn1Codec.encode(n));
            serialNumber = ((IntegerValue)rid.getComponent("serialNumber")).toBigInteger();
            subjectKeyIdentifier = null;
        }

        DerNode keyEncryptionAlgorithmIdentifier = recipientInfo.getComponent("keyEncryptionAlgorithm");

        AlgorithmId algorithmId = new AlgorithmId(keyEncryptionAlgorithmIdentifier);

        // The OID together with its encoded parameters selects the transformation name later given
        // to the cipher factories; a null result means the combination is unsupported and decoding
        // stops.
        algorithmName = CipherTransforms.getRsaTransformation(algorithmId.getOid(),
                algorithmId.getEncodedParameters());

        if (algorithmName == null) {
            throw new CmsDecodeException("Key Encryption algorithm with OID " +
                        algorithmId.getOid() + " not supported");
        }

        encryptedKey = ((OctetStringValue)recipientInfo.getComponent("encryptedKey")).getBytes();
    }

    /**
     * Builds an RSAES-OAEP AlgorithmIdentifier whose parameters carry only the hash, as an
     * AlgorithmIdentifier holding the hash OID and an explicit NULL; the second and third
     * parameter components are passed as null.
     */
    private DerNode oaepAlgorithmIdentifier(KnownOids algorithmId)
    {
        return
            Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[] { KnownOids.RSAES_OAEP.getOid(),

                    Asn1Codec.fromNamedObject("RSAES-OAEP-params",
                        new Object[] {
                            new Object[] {
                                algorithmId.getOid(),
                                new NullValue()
                            },
                            null,
                            null
                        })
                });
    }

    /**
     * Create a new instance using the specified certificate,
     * algorithm and parameters, with a key length of 128.
     *
     * @param certificate certificate
     * @param algorithmName algorithm
     * @param paramSpec parameters
     */
    public KeyTransRecipientInfoImpl(X509Certificate certificate, String algorithmName,
            AlgorithmParameterSpec paramSpec) throws CMSException
    {
        this(certificate, algorithmName, paramSpec, 128);
    }

    /**
     * Assembles the RSA-KEM AlgorithmIdentifier from the inside out. A KeyDerivationFunction pairs
     * the KDF OID with the hash, and RsaKemParameters holds that function under tag [0] and keyLen
     * under [1]. A KeyEncapsulationMechanism wraps those, and an RsaKem pairs it with the key wrap
     * identifier. The outer identifier then carries the RSA_KEM OID with that RsaKem as its
     * parameters.
     */
    private DerNode rsaKemAlgorithmIdentifier(String algorithmName, int keyLen,
            KnownOids hashAlgorithm) throws CMSException
    {
        // Resolved first, so an unsupported key length fails before any encoding, e.g. keyLen 256
        // with an AES-KW name gives AES256_WRAP.
        Object wrapAlgoId = getKemWrapAlgorithm(algorithmName, keyLen).getOid();

        DerNode kdf = Asn1Codec.fromNamedObject("KeyDerivationFunction",
                new Object[] {
                    Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {KnownOids.RSA_KEM_KDF.getOid(), null}),
                    Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {hashAlgorithm.getOid(), null})});

        DerNode rsaKemParameters = Asn1Codec.fromNamedObject("RsaKemParameters",
                new Object[] {
                    kdf.withTag(Asn1Codec.contextTag(0)),
                    new IntegerValue(keyLen).withTag(Asn1Codec.contextTag(1))});

        DerNode kem = Asn1Codec.fromNamedObject("KeyEncapsulationMechanism",
                new Object[] {rsaKemParameters});

        kem = Asn1Codec.fromNamedObject("RsaKem",
                new Object[] {
                    kem,
                    Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {wrapAlgoId, null})});

        DerNode rsaKemAlgId = Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[] {KnownOids.RSA_KEM.getOid(), kem});

        return rsaKemAlgId;
    }

    public KeyTransRecipientInfoImpl(X509Certificate certificate, String algorithmName,
            AlgorithmParameterSpec paramSpec, int keyLen) throws CMSException
    {
        issuer = certificate.getIssuerX500Principal();
        serialNumber = certificate.getSerialNumber();
        this.algorithmName = algorithmName;
        // The upper-cased copy makes the name tests below case-insensitive; the original spelling
        // is kept in algorithmName for the cipher factories. algorithmName must be non-null.
        String algName = algorithmName.toUpperCase();
        keyTransportAlgorithm = CipherAlgorithms.getIdByName(algorithmName);
        this.paramSpec = paramSpec;

        // Checked before any branch uses keyTransportAlgorithm, so an unknown name fails with
        // CMSException rather than a NullPointerException in equals.
        if (keyTransportAlgorithm == null) {
            throw new CMSException("Asymmetric algorithm " + algorithmName + " not supported");
        }

        // Names containing RSA-KEM-KWS get full RSA-KEM parameters, and other OAEP names get
        // explicit OAEP parameters naming their hash. The SHA-1 OAEP name and every other
        // algorithm get an identifier built with null parameter arguments.
        if (algName.contains("RSA-KEM-KWS")) {
            KnownOids hashAlgorithm = lookupKeyTransportAlgorithm(algName);
            algorithmIdentifier = rsaKemAlgorithmIdentifier(algName, keyLen, hashAlgorithm);
        }
        else if (keyTransportAlgorithm.equals(KnownOids.RSAES_OAEP)
                && !algName.equals("RSA/ECB/OAEPWithSHA1andMGF1Padding".toUpperCase())) {
            KnownOids hashAlgorithm = lookupKeyTransportAlgorithm(algName);
            algorithmIdentifier = oaepAlgorithmIdentifier(hashAlgorithm);
        }
        else {
            algorithmIdentifier = CipherAlgorithms.encodeAlgorithmIdentifier(keyTransportAlgorithm, null, null);
        }

        publicKey = certificate.getPublicKey();
        // The certificate form always identifies the recipient by issuer and serial number, which
        // later yields version 0.
        subjectKeyIdentifier = null;
    }

    /**
     * Encrypts the content key to publicKey and wraps it with the rid and the AlgorithmIdentifier
     * fixed at construction; the context argument, not the context field, selects the engine.
     */
    @Override
    public DerNode createRecipientInfo(SecretKey cek, String keyEncryptionTransformation, int keyLen,
                                        SecureRandom rng, ProviderContext context) throws IOException
    {
        DerNode rid;
        // Issuer and serial take precedence; the SKI form is used only when either of them is
        // null.
        if (issuer != null && serialNumber != null) {
            // The issuer's DER bytes are parsed back as a Name at offset 0, so they nest as ASN.1
            // structure inside IssuerAndSerialNumber instead of as opaque bytes.
            DerNode issuerAndSerialNumber =
                Asn1Codec.fromNamedObject(ISSUER_AND_SERIAL_NUMBER_KEY,
                new Object[]{Asn1Codec.decodeNamedBytesAt(NAME_KEY, issuer.getEncoded(), 0), serialNumber});
            rid = issuerAndSerialNumber;
        }
        else {
            DerNode n = new OctetStringValue(subjectKeyIdentifier);
            // Context tag [0] marks the subjectKeyIdentifier alternative of the choice, the same
            // tag the decoding constructor tests for.
            n.setContextTag(0);
            rid = n;
        }
        DerNode rId = Asn1Codec.fromNamedObject(RECIPIENT_IDENTIFIER_KEY, rid);

        // Encrypt the content encryption key
        byte[] encrContentKey;
        // The library's "RSA" is PKCS #1 v1.5 key transport (rsaEncryption); the engine's bare "RSA"
        // cipher is raw RSA until a padding is set.
        String cipherAlgorithmFromEngine = algorithmName.equalsIgnoreCase("RSA") ? "RSA/ECB/PKCS1Padding" : algorithmName;
        RsaCipherBase keyCipher = null;

        try {
            keyCipher =
                    (RsaCipherBase)CryptoFactory.cipher(cipherAlgorithmFromEngine, context, ProviderList.DEFAULT);

            // rng supplies the padding randomness, and paramSpec comes from the constructor or
            // setParamSpec.
            keyCipher.engineInit(Cipher.ENCRYPT_MODE, publicKey, paramSpec, rng);
            byte[] cekBytes = cek.getEncoded();
            encrContentKey = keyCipher.engineDoFinal(cekBytes, 0, cekBytes.length);
        }
        catch (Exception e1) {
            // Any failure, including a ClassCastException if the factory returns a non-RSA cipher,
            // becomes a CMSException naming only the transformation.
            throw new CMSException("Unable to create a cipher for algorithm " + cipherAlgorithmFromEngine);
        }

        OctetStringValue encryptedKey = new OctetStringValue(encrContentKey);

        // The version is 2 when the rid is a subjectKeyIdentifier and 0 for issuerAndSerialNumber,
        // as CMS requires for KeyTransRecipientInfo.
        return
            Asn1Codec.fromNamedObject("CMSRecipientInfo",
                Asn1Codec.fromNamedObject("KeyTransRecipientInfo",

                    new Object[] {
                        subjectKeyIdentifier != null ? new IntegerValue(CmsVersion.V2.getValue()) : new IntegerValue(CmsVersion.V0.getValue()),
                        rId,
                        algorithmIdentifier,
                        encryptedKey
                    }));
    }

    /**
     * Looks up the digest algorithm for a key transport algorithm.
     *
     * @param algorithm Algorithm
     */
    private KnownOids lookupKeyTransportAlgorithm(String algorithm) throws CMSException
    {
        // The upper-cased key transport name maps to the digest used in the OAEP or KDF
        // parameters; null means there is no mapping and becomes a CMSException.
        KnownOids algoId = InfoObjectFactory.getDigestAlgoForKeyTransportAlgo(algorithm);
        if (algoId == null) {
            throw new CMSException("Encryption Algorithm is not supported: " + algorithm);
        }
        return algoId;
    }

    private KnownOids getKemWrapAlgorithm(String algorithm, int keyLen) throws CMSException
    {
        KnownOids wrapAlgo = null;
        // KWP is tested before KW because every name containing AES-KWP also contains AES-KW; the
        // other order would encode the padded variant as plain AES key wrap.
        if (algorithm.contains("RSA-KEM-KWS/AES-KWP")) {
            if (keyLen == 128) {
                wrapAlgo = KnownOids.AES128_WRAP_PAD;
            }
            else if (keyLen == 192) {
                wrapAlgo = KnownOids.AES192_WRAP_PAD;
            }
            else if (keyLen == 256) {
                wrapAlgo = KnownOids.AES256_WRAP_PAD;
            }
        }
        else if (algorithm.contains("RSA-KEM-KWS/AES-KW")) {
            if (keyLen == 128) {
                wrapAlgo = KnownOids.AES128_WRAP;
            }
            else if (keyLen == 192) {
                wrapAlgo = KnownOids.AES192_WRAP;
            }
            else if (keyLen == 256) {
                wrapAlgo = KnownOids.AES256_WRAP;
            }
        }
        // Still null for key lengths other than 128, 192 or 256, or for names matching neither
        // wrap family, e.g. keyLen 64 ends here.
        if (wrapAlgo == null) {
            throw new CMSException("Key-length " + keyLen + " is not supported for " + algorithm);
        }
        return wrapAlgo;
    }

    @Override
    public byte[] unwrapKey(KeyContainer decryptionKey) throws CMSException
    {
        PrivateKey key = decryptionKey.getPrivateKey();
        Provider jceProvider = decryptionKey.getCipherJceProvider();

        // Only the private key is required here; a null JCE provider is allowed and selects the
        // library engine in decryptKey.
        if (key == null) {
            throw new CMSException("Invalid decryptionKey for KeyTransRecipientInfoImpl, expected PrivateKey.");
        }

        return decryptKey(key, jceProvider);
    }

    /**
     * Decrypt content encryption key using Jsafe engine.
     *
     * @return Decrypted key.
     */
    private byte[] decryptWithJsafe(PrivateKey decryptionKey) throws CMSException
    {
        byte[] encrContentKey;
        RsaCipherBase keyCipher = null;

        try {
            // Uses the same PKCS #1 v1.5 mapping as createRecipientInfo, so a bare RSA name
            // decrypts what that method produced.
            String cipherAlgorithmFromEngine = algorithmName.equalsIgnoreCase("RSA") ? "RSA/ECB/PKCS1Padding" : algorithmName;

            // Uses the context field set by the decoding constructor; on a certificate-built
            // instance that field is null.
            keyCipher =
                (RsaCipherBase)CryptoFactory.cipher(cipherAlgorithmFromEngine, context, ProviderList.DEFAULT);

            // No random source is needed to decrypt, but paramSpec must match the one used to
            // encrypt, e.g. the same OAEP hash, or the padding check fails.
            keyCipher.engineInit(Cipher.DECRYPT_MODE, decryptionKey, paramSpec, null);
            encrContentKey = keyCipher.engineDoFinal(this.encryptedKey, 0, this.encryptedKey.length);
        }
        catch (NoSuchAlgorithmException e) {
            throw new CMSException("Unable to create a cipher for algorithm " + algorithmName);
        }
        catch (InvalidKeyException e) {
            throw new CMSException("Unable to create a cipher for algorithm " + algorithmName);
        }
        catch (Exception e) {
            // Must follow the two specific catches; every other failure, such as a padding error,
            // is passed to CMSException's Throwable constructor.
            throw new CMSException(e);
        }
        finally {
            if (keyCipher != null) {
                // Runs on success and failure alike, so key material held by the engine is cleared
                // whenever a cipher was obtained.
                keyCipher.clearKeys();
            }
        }

        return encrContentKey;
    }

    /**
     * Unwraps/Decrypts the content encryption key, which was encrypted (wrapped) as part of a
     * KeyTransRecipientInfo. Uses either Jsafe or a JCE provider.
     *
     * @param jceProvider JCE provider to use. If null, use Jsafe.
     */
    public byte[] decryptKey(PrivateKey decryptionKey, Provider jceProvider) throws CMSException
    {
        if (jceProvider == null) {
            return decryptWithJsafe(decryptionKey);
        }
        else {
            return decryptWithJceProvider(decryptionKey, jceProvider);
        }
    }

    /**
     * Decrypt content encryption key using JCE provider.
     *
     * @return content encryption key.
     */
    private byte[] decryptWithJceProvider(PrivateKey decryptionKey, Provider jceProvider) throws CMSException
    {
        String cipherAlgorithmName = algorithmName;

        // Map the plain RSA name to the full transformation for the JCE provider.
        if (algorithmName.equalsIgnoreCase("RSA")) {
            cipherAlgorithmName = "RSA/ECB/PKCS1Padding";
        }

        Cipher keyXformCipher;
        try {
            // On this path padding and hash come only from the transformation name; paramSpec is
            // not applied.
            keyXformCipher = Cipher.getInstance(cipherAlgorithmName, jceProvider);

            keyXformCipher.init(Cipher.DECRYPT_MODE, decryptionKey);
            return keyXformCipher.doFinal(encryptedKey);
        }
        catch (NoSuchAlgorithmException e) {
            // Each JCE exception maps to a message naming the transformation or the provider; the
            // original exception is not attached.
            throw new CMSException("NoSuchAlgorithmException creating " + cipherAlgorithmName +
                    " cipher using JCE provider: " + jceProvider.getName());
        }
        catch (NoSuchPaddingException e) {
            throw new CMSException("Invalid cipher padding " + cipherAlgorithmName +
                    " for JCE provider: " + jceProvider.getName());
        }
        catch (InvalidKeyException e) {
            throw new CMSException("Invalid key for cipher operation using JCE provider: "
                    + jceProvider.getName());
        }
        catch (IllegalBlockSizeException e) {
            throw new CMSException("IllegalBlockSizeException creating cipher " + cipherAlgorithmName +
                    " using JCE provider: " + jceProvider.getName());
        }
        catch (BadPaddingException e) {
            throw new CMSException("BadPaddingException creating cipher " + cipherAlgorithmName +
                    " using JCE provider: " + jceProvider.getName());
        }
    }

    public X500Principal getIssuer()
    {
        // Null when the rid used the subjectKeyIdentifier form.
        return issuer;
    }

    public BigInteger getSerialNumber()
    {
        return serialNumber;
    }

    public byte[] getSubjectKeyIdentifier()
    {
        // Null for certificate-built instances and for decoded issuerAndSerialNumber forms.
        return subjectKeyIdentifier;
    }

    public void setParamSpec(AlgorithmParameterSpec params)
    {
        // Takes effect on the next createRecipientInfo call or library-engine decryption.
        this.paramSpec = params;
    }
}
