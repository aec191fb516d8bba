package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.KekRecipientInfo;
import com.rsa.jsafe.cms.KeyContainer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and decodes a CMS KEKRecipientInfo structure.
 */
public class KekRecipient implements RecipientInfoCodec, KekRecipientInfo {

    /**
     * The decoding constructor fills kekId through encryptedKey. The client constructors fill
     * algorithmName through otherKeyAttrBytes instead.
     */
    private byte[] kekId;

    private Date kekIdDate;

    private ObjectIdentifier kekIdOtherAttrOid;

    private AnyValue kekIdOtherAttr;

    private ProviderContext provider;

    private KnownOids keyEncryptionAlgorithm;

    private int rc2KeyBits;

    private byte[] encryptedKey;

    private String algorithmName;

    private byte[] keyBytes;

    private byte[] kekIdentifier;

    private Date keyDate;

    private KnownOids otherKeyAttrOid;

    private byte[] otherKeyAttrBytes;

    public KekRecipient(DerNode kekInfo, ProviderContext providerContext) throws CMSException {
        provider = providerContext;
        DerNode kekIdentifier = kekInfo.getField("kekid");
        parseKekIdentifier(kekIdentifier);
        DerNode encryptedKeyInfo = kekInfo.getField("keyEncryptionAlgorithm");
        AlgorithmId algId = new AlgorithmId(encryptedKeyInfo);
        keyEncryptionAlgorithm = algId.getOid();
        // An OID whose name is not registered is rejected during decoding, not at unwrap time.
        if (algId.getName() == null) {
            throw new CmsDecodeException("The algorithm OID, " + keyEncryptionAlgorithm.toString()
                + ", is not supported");
        }
        // Only RC2 wrap carries an INTEGER parameter; unwrapRc2 needs the key bits it holds.
        if (keyEncryptionAlgorithm == KnownOids.RC2_WRAP) {
            byte[] keyParams = algId.getEncodedParameters();
            rc2KeyBits = BigIntConverter
                .toInt(((IntegerValue)Asn1Codec.decodeBytes(IntegerType.INSTANCE, keyParams)).getValue());
        }
        OctetStringValue encryptedKeyAsn = (OctetStringValue)kekInfo.getField("encryptedKey");
        if (encryptedKeyAsn == null) {
            throw new CMSException(
                "The encryption key is not part of the PasswordRecipientInfoInternal ASN1Value passed in as input");
        }
        encryptedKey = encryptedKeyAsn.getBytes();
    }

    /**
     * Creates a recipient info structure to be written out as an ASN object in a CMS data structure.
     * 
     * @param messageKey the key that must be encrypted in this recipient info structure.
     * @param keyEncryptionAlgorithm not used by this recipient type.
     * @param keyEncryptionKeySize not used by this recipient type.
     * @param random the SecureRandom instance to use for key wrapping.
     * @param p the ProviderContext for this operation.
     * @return a DerNode representing the context-tagged KEKRecipientInfo.
     * @throws IOException if the key cannot be wrapped or encoded.
     */
    @Override
    public DerNode createRecipientInfo(SecretKey messageKey, String keyEncryptionAlgorithm, int keyEncryptionKeySize,
        SecureRandom random, ProviderContext p) throws IOException {
        AlgorithmId alg;
        OctetStringValue encryptedKey;
        DerNode kekidField;
        DerNode otherKeyAttrs;

        // The keyEncryptionAlgorithm and keyEncryptionKeySize arguments are ignored; the wrap
        // algorithm comes from the KEK itself.
        IntegerValue version = new IntegerValue(CmsVersion.V4.intValue());
        String algName = algorithmName;
        // Plain AES key wrap needs at least 16 bytes of input, so shorter message keys switch to
        // padded wrap. For example, an 8-byte key uses AES_PAD.
        if (algName.equalsIgnoreCase("AES") && messageKey.getEncoded().length < 16) {
            algName = "AES_PAD";
        }
        // The size is the KEK length in bytes (for example, 16 for a 128-bit AES KEK), the same
        // measure that checkAlgorithmSupported uses.
        KnownOids alg2 = AlgorithmRegistry.cipherFromNameAndKeySize(algName, keyBytes.length);
        byte[] keyEncWrap = wrapKey(alg2.toString(), messageKey, p, random);
        alg = new AlgorithmId(alg2);
        encryptedKey = new OctetStringValue(keyEncWrap);
        GeneralizedTime asnKeyDate = null;
        if (keyDate != null) {
            asnKeyDate = new GeneralizedTime(keyDate);
        }
        otherKeyAttrs = null;
        // The other attribute is written only when both the OID and the bytes are present; either
        // one alone is dropped.
        if (otherKeyAttrOid != null && otherKeyAttrBytes != null) {
            otherKeyAttrs = Asn1Codec.fromNamedObject("OtherKeyAttribute",
                new Object[] {otherKeyAttrOid.getObjectIdentifier(), new AnyValue(otherKeyAttrBytes)});
        }

        kekidField = Asn1Codec.fromNamedObject("KEKIdentifier",
            new Object[] {new OctetStringValue(kekIdentifier), asnKeyDate, otherKeyAttrs});

        DerNode recipInfo = Asn1Codec.fromNamedObject("KEKRecipientInfo",
            new Object[] {version, kekidField, alg.toAsn1(), encryptedKey});

        // Context tag [2] marks the KEKRecipientInfo choice of RecipientInfo.
        return recipInfo.withTag(Asn1Codec.contextTag(2));
    }

    /**
     * Creates a KEK recipient info from the arguments provided by the client.
     * 
     * @param kekIdentifier The byte array that identifies the key-encryption key.
     * @param kek The SecretKey of the key-encryption key.
     * @throws CMSException If the KEK details are invalid.
     */
    public KekRecipient(byte[] kekIdentifier, SecretKey kek) throws CMSException {
        algorithmName = kek.getAlgorithm();
        validateKekArguments(kekIdentifier, kek);
        keyBytes = kek.getEncoded();
        // Copied so that later changes by the caller do not change the encoded identifier.
        this.kekIdentifier = CloneUtil.cloneBytes(kekIdentifier);
        // Runs last, so unsupported algorithm and length pairs fail at construction rather than at
        // encoding.
        checkAlgorithmSupported(algorithmName, keyBytes.length);
    }

    /**
     * Parses the KEKIdentifier node to extract its fields to internal variables.
     * 
     * @param kek the KEKIdentifier node
     */
    private void parseKekIdentifier(DerNode kek) {
        // keyIdentifier is required; date and other are optional and stay null when absent.
        kekId = ((OctetStringValue)kek.getField("keyIdentifier")).getBytes();

        DerNode date = kek.getField("date");
        if (date != null) {
            kekIdDate = ((GeneralizedTime)date).getDate();
        }

        DerNode other = kek.getField("other");
        if (other != null) {
            kekIdOtherAttrOid = (ObjectIdentifier)other.getField("keyAttrId");
            kekIdOtherAttr = (AnyValue)other.getField("keyAttr");
        }
    }

    /**
     * Creates a KEK recipient info from the arguments provided by the client.
     * 
     * @param kekIdentifier The byte array that identifies the key-encryption key.
     * @param kek The SecretKey of the key-encryption key.
     * @param kekDate The new KEKIdentifier date.
     * @throws CMSException If the KEK details are invalid.
     */
    public KekRecipient(byte[] kekIdentifier, SecretKey kek, Date kekDate) throws CMSException {
        algorithmName = kek.getAlgorithm();
        validateKekArguments(kekIdentifier, kek);
        keyBytes = kek.getEncoded();
        this.kekIdentifier = CloneUtil.cloneBytes(kekIdentifier);
        this.keyDate = kekDate;
        checkAlgorithmSupported(algorithmName, keyBytes.length);
    }

    /**
     * Checks if the algorithm and key size are supported.
     * 
     * @param algName The algorithm name.
     * @param keySize The key size.
     * @throws CmsDecodeException if algorithm not supported.
     */
    private void checkAlgorithmSupported(String algName, int keySize) throws CmsDecodeException {
        // Here keySize is the key length in bytes, not bits.
        KnownOids cipher = AlgorithmRegistry.cipherFromNameAndKeySize(algName, keySize);
        if (cipher == null) {
            throw new CmsDecodeException("KEK recipient info: The encryption algorithm " + algName + " not supported.");
        }
    }

    /**
     * Creates a KEK recipient info from the arguments provided by the client.
     * 
     * @param kekIdentifier The byte array that identifies the key-encryption key.
     * @param kek The SecretKey of the key-encryption key.
     * @param kekDate The new KEKIdentifier date.
     * @param astOtherAttrOID The new KEKIdentifier other attribute OID.
     * @param astOtherAttr The new KEKIdentifier other attribute value.
     * @throws CMSException If the KEK details are invalid.
     */
    public KekRecipient(byte[] kekIdentifier, SecretKey kek, Date kekDate, String astOtherAttrOID, byte[] astOtherAttr)
        throws CMSException {
        algorithmName = kek.getAlgorithm();
        validateKekArguments(kekIdentifier, kek);
        keyBytes = kek.getEncoded();
        this.kekIdentifier = CloneUtil.cloneBytes(kekIdentifier);
        this.keyDate = kekDate;
        // A null OID leaves the attribute unset, so createRecipientInfo omits it.
        otherKeyAttrOid = astOtherAttrOID == null ? null : new KnownOids(astOtherAttrOID);
        otherKeyAttrBytes = CloneUtil.cloneBytes(astOtherAttr);
        checkAlgorithmSupported(algorithmName, keyBytes.length);
    }

    /**
     * Validates the input to the KEK recipient info.
     * 
     * @param kekIdentifier
     * @param kek
     * @throws CMSException
     */
    private void validateKekArguments(byte[] kekIdentifier, SecretKey kek) throws CMSException {
        // An empty identifier is rejected just like a null one.
        if (kekIdentifier == null || kekIdentifier.length == 0 || kek == null) {
            throw new CMSException("KEK Id and secret key cannot be empty.");
        }
    }

    /**
     * The KeyContainer decoder interface for KEK Recipient Info.
     * 
     * @param kc the key container.
     * @return the unwrapped key bytes.
     * @throws CMSException if the key container holds no secret key or unwrapping fails.
     */
    @Override
    public byte[] unwrapKey(KeyContainer kc) throws CMSException {
        // Only a secret key can unwrap this recipient type.
        SecretKey kek = kc.getSecretKey();
        if (kek == null) {
            throw new CMSException("Invalid decryption key for KekRecipientInfo, " + "expected byte[].");
        } else {
            return unwrapKey(kek);
        }
    }

    /**
     * Wrap key method for KEK Recipient info.
     * 
     * @param keyEncryptionAlgorithm the algorithm to wrap with.
     * @param keyEncryptionKey the key to be wrapped.
     * @param p the ProviderContext to use.
     * @param random the Secure Random to use.
     * @return the wrapped key bytes.
     * @throws CMSException
     */
    private byte[] wrapKey(String keyEncryptionAlgorithm, SecretKey keyEncryptionKey, ProviderContext p,
        SecureRandom random) throws CMSException {
        AesKeyWrapBase c;
        try {
            SecretKeySpec secKey = new SecretKeySpec(keyBytes, algorithmName);
            // The algorithm is chosen from the KEK's algorithm name, ignoring case. Every failure,
            // including the CMSExceptions thrown here, is rewrapped by the catch below.
            if (algorithmName.equalsIgnoreCase("AES")) {
                c = (AesKeyWrapBase)CryptoFactory.cipher(keyEncryptionAlgorithm, p, ProviderList.DEFAULT);
                c.engineInit(Cipher.WRAP_MODE, secKey, random);
                return c.engineWrap(keyEncryptionKey);
            } else if (algorithmName.equalsIgnoreCase("RC2")) {
                return KeyWrap.wrapRc2(keyBytes, keyEncryptionKey.getEncoded(), random, p);
            } else if (algorithmName.equalsIgnoreCase("DESEDE")) {
                // The name comparison is exact, so a message key that reports any other spelling
                // is refused.
                if (!keyEncryptionKey.getAlgorithm().equals("DESede")) {
                    throw new CMSException("DESede key wrapping can only be used" + " for DESede keys");
                }
                return KeyWrap.wrapDesede(keyBytes, keyEncryptionKey.getEncoded(), random, p);
            }
            throw new CMSException("Unsupported Key Encryption Algorithm used.");
        } catch (Exception e) {
            throw new CMSException(e);
        }
    }

    /**
     * Unwrap key method for KEK Recipient Info.
     * 
     * @param keyEncryptionKey the key we use to unwrap with.
     * @return the unwrapped key bytes.
     * @throws CMSException
     */
    public byte[] unwrapKey(SecretKey keyEncryptionKey) throws CMSException {
        AesKeyWrapBase c = null;
        try {
            // The name is derived from the decoded OID, and the branches below compare it
            // case-sensitively.
            String algName = AlgorithmRegistry.getSignatureName(keyEncryptionAlgorithm, null);
            if (algName == null) {
                throw new CMSException("Unsupported Key Encryption Algorithm used.");
            } else if (algName.equals("AES")) {
                c = (AesKeyWrapBase)CryptoFactory
                    .cipher(keyEncryptionAlgorithm.toString(), provider, ProviderList.DEFAULT);
                c.engineInit(Cipher.UNWRAP_MODE, keyEncryptionKey, null);
                return c.engineDoFinal(encryptedKey, 0, encryptedKey.length);
            } else if (algName.equals("RC2")) {
                // rc2KeyBits is set only when the OID was RC2_WRAP during decoding.
                return KeyWrap.unwrapRc2(encryptedKey, keyEncryptionKey.getEncoded(), rc2KeyBits, provider);
            } else if (algName.equals("DESEDE")) {
                return KeyWrap.unwrapDesede(encryptedKey, keyEncryptionKey.getEncoded(), provider);
            }
            throw new CMSException("Unsupported Key Encryption Algorithm used.");
        } catch (Exception e) {
            throw new CMSException(e);
        } finally {
            // Clears the cipher state on success and on failure alike.
            if (c != null) {
                c.wipeCipher();
            }
        }
    }

    /**
     * @return the kekId
     */
    @Override
    public byte[] getKekId() {
        // Returns a copy, so callers cannot alter the decoded identifier.
        return CloneUtil.cloneBytes(kekId);
    }

    /**
     * @return the kekIdDate
     */
    @Override
    public Date getKekIdDate() {
        return kekIdDate;
    }

    /**
     * @return the encoded other attribute, or null if absent
     */
    @Override
    public byte[] getKekIdOtherAttr() {
        if (kekIdOtherAttr == null) {
            return null;
        }
        return CloneUtil.cloneBytes(kekIdOtherAttr.getEncoded());
    }

    /**
     * @return the other attribute OID, or null if absent
     */
    @Override
    public String getKekIdOtherAttrOId() {
        if (kekIdOtherAttrOid == null) {
            return null;
        }
        return kekIdOtherAttrOid.toString();
    }
}
