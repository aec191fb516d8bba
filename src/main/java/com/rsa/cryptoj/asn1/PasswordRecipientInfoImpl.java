/*
 * Builds and reads the password-based recipient entry of CMS enveloped data, in which a
 * content-encryption key is wrapped under a key derived from a password with PBKDF2. The DER
 * constructor parses an existing entry into the salt, iteration count, KDF name, inner cipher, IV
 * and encrypted key that unwrapKey later uses. The password constructor holds a password, PRF and
 * iteration count for createRecipientInfo. Wrapping derives the key-encryption key with a fresh
 * 16-byte salt, builds a key block of length plus check bytes, and encrypts it in two CBC passes.
 * Unwrapping undoes both passes and verifies the check bytes before returning the key.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.KeyContainer;
import com.rsa.jsafe.cms.PasswordRecipientInfo;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PasswordRecipientInfoImpl implements RecipientInfoCodec, PasswordRecipientInfo {
    /**
     * Default PBKDF2 iteration count; the password constructor always replaces it with its own
     * argument.
     */
    public static final int DEFAULT_ITERATIONS = 100000;
    public static final String PBKDF2_SHA256_NAME = "PBKDF2withSHA256";
    private static final String ALGORITHM_IDENTIFIER = "AlgorithmIdentifier";
    private static final String PBKDF2_WITH_SHA512 = "PBKDF2withSHA512";
    private static final String PBKDF2_WITH_SHA384 = "PBKDF2withSHA384";
    private static final String PBKDF2_WITH_SHA256 = "PBKDF2withSHA256";
    private static final String PBKDF2_WITH_SHA224 = "PBKDF2withSHA224";
    private static final String PBKDF2_WITH_SHA1 = "PBKDF2withSHA1";
    private static final String PBKDF2_WITH_SHA512_224 = "PBKDF2withSHA512-224";
    private static final String PBKDF2_WITH_SHA512_256 = "PBKDF2withSHA512-256";
    private static final String SHA1_NAME = "SHA1";
    private static final String NO_PADDING = "NoPadding";
    private static final String CBC_MODE = "CBC";
    private static final String PBKDF2_PARAMS_NAME = "PBKDF2-Params";
    private static final int SALT_LENGTH = 16;
    private static final NullValue NULL_PARAMETERS = new NullValue();
    /**
     * Default PRF as an HMAC-SHA512 AlgorithmIdentifier with NULL parameters, paired with the
     * default prfName below; setPrf keeps the node and the name in step.
     */
    private static final DerNode DEFAULT_PRF = Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{KnownOids.HMAC_SHA512.toAsn1Value(), NULL_PARAMETERS});
    /**
     * Outer key-wrap algorithm written by createRecipientInfo; its parameters carry the inner
     * cipher's AlgorithmIdentifier.
     */
    private static final KnownOids PWRI_KEK_OID = new KnownOids("1.2.840.113549.1.9.16.3.9");
    /**
     * Key length in bits read from the optional PBKDF2 keyLength field; it stays 0 when that field
     * is absent, and unwrapWithPassword then uses the cipher's default size.
     */
    private int keyLength;
    /**
     * Key factory name built by parseKeyDerivation; it is used only when unwrapping with a
     * password.
     */
    private String kdfAlgorithm;
    private int parsedIterationCount;
    /**
     * Salt read from a parsed message for unwrapping, as opposed to randomSalt, which
     * wrapContentKey generates and createPbkdf2Params encodes.
     */
    private byte[] salt;
    private byte[] randomSalt;
    private final String recipientType = "PasswordRecipientInfo";
    private int iterations = DEFAULT_ITERATIONS;
    /**
     * Null when the PRF is SHA-1, so the prf field is left out of PBKDF2-Params and the PKCS #5
     * default, HMAC-SHA1, applies.
     */
    private DerNode prfAlgorithm = DEFAULT_PRF;
    private String prfName = PBKDF2_WITH_SHA512;
    /**
     * Set only by the DER constructor; it is used for cipher and key factory lookups during
     * unwrapping.
     */
    private ProviderContext config;
    /**
     * True when the parsed entry has no key-derivation field, which makes password unwrapping
     * fail; only unwrapSecretKey can then succeed.
     */
    private boolean secretKeyOnly;

    public PasswordRecipientInfoImpl(DerNode derNode, ProviderContext providerContext) throws CMSException {
        this.config = providerContext;
        // Context tag [0] is the optional key-derivation AlgorithmIdentifier.
        DerNode tmpNode = derNode.findTagged(Asn1Codec.contextTag(0));
        if (tmpNode != null) {
            parseKeyDerivation(tmpNode);
        } else {
            this.secretKeyOnly = true;
        }
        // The outer identifier's parameters are decoded again as an AlgorithmIdentifier, giving
        // the inner block cipher OID and its encoded parameters, such as the IV.
        AlgorithmId keyEncIdentifier = new AlgorithmId(
                Asn1Codec.decodeNamedBytes(ALGORITHM_IDENTIFIER, new AlgorithmId(derNode.getField("keyEncryptionAlgorithm")).getEncodedParameters()));
        this.keyEncryptionAlgorithm = CipherAlgorithms.getAlgorithm(keyEncIdentifier.getOid());
        // cipherParams is the real IV spec, used for the last decryption pass in unwrapContentKey.
        this.cipherParams = this.keyEncryptionAlgorithm.parseParamSpec(null, keyEncIdentifier.getEncodedParameters());
        OctetStringValue tmpOct = (OctetStringValue) derNode.getField("encryptedKey");
        if (tmpOct != null) {
            this.encryptedKey = tmpOct.getOctets();
            return;
        }
        throw new CMSException(
                "The encryption key is not part of the PasswordRecipientInfoInternal ASN1Value passed in as input");
    }

    /**
     * Slot 2 (keyLength) is null so the field is omitted, and readers fall back to the cipher's
     * default key size; a null prfAlgorithm (SHA-1) is omitted the same way.
     */
    private DerNode createPbkdf2Params() {
        Object[] objArr = new Object[4];
        objArr[0] = new OctetStringValue(this.randomSalt);
        objArr[1] = new IntegerValue(this.iterations);
        objArr[2] = null;
        objArr[3] = this.prfAlgorithm;
        return Asn1Codec.fromNamedObject("PBKDF2-Params", objArr);
    }

    public PasswordRecipientInfoImpl(char[] cArr, String str, int i) throws CMSException {
        this.iterations = DEFAULT_ITERATIONS;
        this.prfAlgorithm = DEFAULT_PRF;
        this.prfName = PBKDF2_WITH_SHA512;
        // Runs before setPrf so that a null PRF raises CMSException rather than failing inside
        // setPrf; an unknown PRF name still raises IllegalArgumentException. The iteration count
        // is not checked.
        checkPasswordAndPrf(cArr, str);
        this.password = CloneUtil.cloneChars(cArr);
        setPrf(str);
        this.iterations = i;
    }

    private char[] password;
    private AlgorithmParameterSpec cipherParams;
    private CipherAlgorithms.AlgorithmInfo keyEncryptionAlgorithm;
    private byte[] encryptedKey;

    @Override
    public DerNode createRecipientInfo(SecretKey secretKey, String cipherAlgName, int keySize, SecureRandom rand, ProviderContext ctx) throws IOException {
        CipherAlgorithms.AlgorithmInfo algInfo;
        int keySizeToUse;
        IntegerValue integerValue = new IntegerValue(CmsVersion.V0.getValue());
        // Unknown cipher names fall back to AES-256-CBC with a 256-bit key, and RC2 is replaced by
        // AES-128-CBC; otherwise the caller's key size is kept, where 0 later means the algorithm
        // default.
        CipherAlgorithms.AlgorithmInfo algInfo2 = CipherAlgorithms.getAlgorithmByName(cipherAlgName, keySize);
        if (algInfo2 == null) {
            algInfo = CipherAlgorithms.AlgorithmInfo.AES256_CBC;
            keySizeToUse = 256;
        } else if (algInfo2 == CipherAlgorithms.AlgorithmInfo.RC2_CBC) {
            algInfo = CipherAlgorithms.AlgorithmInfo.AES128_CBC;
            keySizeToUse = 128;
        } else {
            keySizeToUse = keySize;
            algInfo = algInfo2;
        }
        // The PasswordRecipientInfo fields in order: version 0, [0] PBKDF2 identifier, key-wrap
        // identifier, wrapped key.
        Object[] objArr = new Object[4];
        objArr[0] = integerValue;
        Object[] objArr2 = new Object[2];
        // The same generated spec is used to encrypt and is encoded into the identifier, so the
        // receiver's cipherParams carry the IV that was used.
        AlgorithmParameterSpec wrapSpec = algInfo.generateParamSpec(new int[]{keySizeToUse}, rand);
        // Failures in wrapping surface as RuntimeException, not IOException.
        byte[] wrappedEncryptingKey = wrapContentKey(secretKey, algInfo, keySizeToUse, wrapSpec, rand, this.password, ctx);
        objArr2[0] = PWRI_KEK_OID.toAsn1Value();
        objArr2[1] = CipherAlgorithms.encodeAlgorithmIdentifier(algInfo.getOid(), wrapSpec, null);
        // The PBKDF2 parameters are built after wrapping, which generates the salt.
        objArr[1] = Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[]{KnownOids.PBKDF2.toAsn1Value(), createPbkdf2Params()}).withTag(Asn1Codec.contextTag(0));
        objArr[2] = Asn1Codec.fromNamedObject("AlgorithmIdentifier", objArr2);
        objArr[3] = new OctetStringValue(wrappedEncryptingKey);
        // Tag [3] selects the password alternative when this is placed in a RecipientInfo choice.
        return Asn1Codec.fromNamedObject("PasswordRecipientInfo", objArr).withTag(Asn1Codec.contextTag(3));
    }

    private void parseKeyDerivation(DerNode derNode) throws CMSException {
        ObjectIdentifier tmpOid = (ObjectIdentifier) derNode.getField("algorithm");
        String tmpString = AlgorithmRegistry.getSignatureName(new KnownOids(tmpOid), null);
        // The OID's registered name must start with PBKDF2, ignoring case; an unregistered OID
        // (null name) is rejected too.
        if (tmpString == null || !tmpString.toUpperCase().startsWith("PBKDF2")) {
            throw new CMSException("The algorithm " + tmpString + " is not supported. Only PBKDF2 algorithm supported.");
        }
        DerNode derNode2 = derNode.getElement(1);
        if (derNode2 == null) {
            throw new CMSException(
                    "The parameters component of Derivation Algorithm Identifier not found");
        }
        // Re-encoding the parameters and decoding them as PBKDF2-Params gives access to the fields
        // by name.
        DerNode derNode3 = Asn1Codec.decodeNamedBytes(PBKDF2_PARAMS_NAME, Asn1Codec.encode(derNode2));
        DerNode derNode4 = derNode3.getElement(0);
        // Only the OCTET STRING form of the salt is accepted; any other form ends in the exception
        // below.
        if (derNode4 instanceof OctetStringValue) {
            this.salt = ((OctetStringValue) derNode4).getOctets();
            this.parsedIterationCount = ((IntegerValue) derNode3.getField("iterationCount")).intValue();
            if (derNode3.getField("keyLength") != null) {
                // keyLength is stored in bytes and kept in bits, e.g. 16 becomes 128.
                this.keyLength = ((IntegerValue) derNode3.getField("keyLength")).intValue() * 8;
            }
            DerNode derNode5 = derNode3.getField("prf");
            StringBuilder sb = new StringBuilder();
            // The first four characters of the PRF name are dropped, so a name such as HmacSHA256
            // contributes SHA256; an absent prf yields the SHA1 suffix, matching the PKCS #5
            // default.
            sb.append(tmpString).append("With").append(derNode5 != null ? new AlgorithmId(derNode5).getName().substring(4) : SHA1_NAME);
            this.kdfAlgorithm = sb.toString();
            return;
        }
        throw new CMSException("The salt component has to be specified as an OCTET STRING");
    }

    /**
     * Matches names case-insensitively but stores the canonical spelling, which wrapContentKey
     * passes to the key factory lookup.
     */
    private void setPrf(String prfStr) {
        DerNode newPrfNode;
        String name;
        if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA512)) {
            newPrfNode = DEFAULT_PRF;
            name = PBKDF2_WITH_SHA512;
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA1)) {
            name = PBKDF2_WITH_SHA1;
            newPrfNode = null;
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA224)) {
            name = PBKDF2_WITH_SHA224;
            newPrfNode = Asn1Codec
                    .fromNamedObject(ALGORITHM_IDENTIFIER, new Object[]{KnownOids.HMAC_SHA224.toAsn1Value(), NULL_PARAMETERS});
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA256)) {
            name = PBKDF2_WITH_SHA256;
            newPrfNode = Asn1Codec
                    .fromNamedObject(ALGORITHM_IDENTIFIER, new Object[]{KnownOids.HMAC_SHA256.toAsn1Value(), NULL_PARAMETERS});
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA384)) {
            name = PBKDF2_WITH_SHA384;
            newPrfNode = Asn1Codec
                    .fromNamedObject(ALGORITHM_IDENTIFIER, new Object[]{KnownOids.HMAC_SHA384.toAsn1Value(), NULL_PARAMETERS});
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA512_224)) {
            name = PBKDF2_WITH_SHA512_224;
            newPrfNode = Asn1Codec
                    .fromNamedObject(ALGORITHM_IDENTIFIER, new Object[]{KnownOids.HMAC_SHA512_224.toAsn1Value(), NULL_PARAMETERS});
        } else if (prfStr.equalsIgnoreCase(PBKDF2_WITH_SHA512_256)) {
            name = PBKDF2_WITH_SHA512_256;
            newPrfNode = Asn1Codec
                    .fromNamedObject(ALGORITHM_IDENTIFIER, new Object[]{KnownOids.HMAC_SHA512_256.toAsn1Value(), NULL_PARAMETERS});
        } else {
            throw new IllegalArgumentException(prfStr + " is not a valid PRF algorithm");
        }
        this.prfAlgorithm = newPrfNode;
        this.prfName = name;
    }

    private void checkPasswordAndPrf(char[] cArr, String prf) throws CMSException {
        // A null or zero-length password and a null PRF name are rejected alike.
        if (cArr == null || cArr.length == 0 || prf == null) {
            throw new CMSException("Password and PRF algorithm cannot be empty.");
        }
    }

    @Override
    public byte[] unwrapKey(KeyContainer keyContainer) throws CMSException {
        // A password takes precedence over a secret key when the container holds both.
        char[] password2 = keyContainer.getPassword();
        if (password2 != null) {
            return unwrapWithPassword(password2);
        }
        SecretKey secretKey = keyContainer.getSecretKey();
        if (secretKey != null) {
            return unwrapSecretKey(secretKey);
        }
        throw new CMSException(
                "Invalid decryption key for PasswordRecipientInfo, expected either" +
                        "char[] password or byte[] secretKeyBytes.");
    }

    public byte[] unwrapSecretKey(SecretKey secretKey) throws CMSException {
        // The key size in bits comes from the encoded length, e.g. 24 bytes gives 192.
        return unwrapContentKey(new SecretKeySpec(secretKey.getEncoded(), this.keyEncryptionAlgorithm.getAlgorithmName()),
                secretKey.getEncoded().length * 8);
    }

    private byte[] unwrapContentKey(SecretKey secretKey, int keySizeParam) throws CMSException {
        RsaCipherSpiBase desede = null;
        try {
            desede = (RsaCipherSpiBase) CryptoFactory
                    .cipher(this.keyEncryptionAlgorithm.getAlgorithmName(), this.config, ProviderList.DEFAULT);
            desede.engineSetMode(CBC_MODE);
            desede.engineSetPadding(NO_PADDING);
            int blockSize = this.keyEncryptionAlgorithm.getBlockSize();
            byte[] encCEKKey = this.encryptedKey;
            // The number of cipher blocks; at least two are needed, or the offsets below go
            // negative and the failure is wrapped in CMSException. Example: 48 bytes with 16-byte
            // blocks gives 3 blocks, so the IV is bytes 16 to 31, bytes 32 to 47 are decrypted
            // first, then bytes 0 to 31.
            int iterations2 = encCEKKey.length / blockSize;
            byte[] intermediateBlock = new byte[encCEKKey.length];
            byte[] modifiedIV = new byte[blockSize];
            // Decrypt the last block with the previous ciphertext block as IV, then use the
            // recovered block as IV for the remaining blocks, then decrypt again with the real IV.
            System.arraycopy(encCEKKey, (iterations2 - 2) * blockSize, modifiedIV, 0, blockSize);
            // Mode 2 is Cipher.DECRYPT_MODE; the cipher is reinitialised for each pass because
            // each pass needs a different IV.
            desede.engineInit(2, secretKey,
                    this.keyEncryptionAlgorithm.createParamSpec(keySizeParam, modifiedIV), null);
            desede.engineUpdate(this.encryptedKey, (iterations2 - 1) * blockSize, blockSize,
                    intermediateBlock, (iterations2 - 1) * blockSize);
            System.arraycopy(intermediateBlock, (iterations2 - 1) * blockSize, modifiedIV, 0,
                    blockSize);
            desede.engineInit(2, secretKey,
                    this.keyEncryptionAlgorithm.createParamSpec(keySizeParam, modifiedIV), null);
            desede.engineUpdate(this.encryptedKey, 0, this.encryptedKey.length - blockSize,
                    intermediateBlock, 0);
            // The final pass over every block uses the real IV from the message and recovers the
            // key block built by buildKeyBlock.
            desede.engineInit(2, secretKey, this.cipherParams, null);
            byte[] unwrappedKey = desede.engineUpdate(intermediateBlock, 0, encCEKKey.length);
            // The length byte is read signed, so it must lie between 5 and the block length minus
            // 4, and bytes 1 to 3 must be the bitwise complements of the first three key bytes; a
            // wrong password almost always fails this check.
            int keySizeCk = unwrappedKey[0];
            if (keySizeCk >= 5 && keySizeCk <= encCEKKey.length - 4 &&
                    unwrappedKey[1] == (~unwrappedKey[4]) &&
                    unwrappedKey[2] == (~unwrappedKey[5]) &&
                    unwrappedKey[3] == (~unwrappedKey[6])) {
                byte[] decryptedData = new byte[keySizeCk];
                System.arraycopy(unwrappedKey, 4, decryptedData, 0, keySizeCk);
                return decryptedData;
            }
            throw new CMSException("Unsuccessful in unwrapping the Content Encryption Key");
        } catch (Exception e) {
            // Every failure, including the check-byte failure above, is wrapped again in a new
            // CMSException.
            throw new CMSException(e);
        } finally {
            if (desede != null) {
                desede.wipeCipher();
            }
        }
    }

    private byte[] wrapContentKey(SecretKey secretKey, CipherAlgorithms.AlgorithmInfo algInfo,
            int keySize, AlgorithmParameterSpec params, SecureRandom rand, char[] userKey,
            ProviderContext ctx) {
        KeyFactoryBase keyFactory;
        try {
            // The factory is chosen by the canonical PRF name set by setPrf.
            keyFactory = CryptoFactory.secretKeyFactory(this.prfName, ctx, ProviderList.DEFAULT, null);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No key factory available for " + this.prfName, e);
        }
        // A fresh salt is made on each call and kept in randomSalt, which createPbkdf2Params reads
        // afterward.
        this.randomSalt = new byte[SALT_LENGTH];
        rand.nextBytes(this.randomSalt);
        // A keySize of 0 means the algorithm's default; PBEKeySpec takes the derived length in
        // bits.
        int keySizeToUse = keySize == 0 ? algInfo.getKeySize() : keySize;
        PBEKeySpec userPBE = new PBEKeySpec(userKey, this.randomSalt, this.iterations,
                keySizeToUse);
        Key userKeyToUse;
        try {
            userKeyToUse = keyFactory.engineGenerateSecret(userPBE);
        } catch (InvalidKeySpecException e2) {
            throw new RuntimeException();
        } catch (NullPointerException e22) {
            throw new RuntimeException();
        }
        SecretKeySpec userKeySpec = new SecretKeySpec(userKeyToUse.getEncoded(), algInfo.getAlgorithmName());
        RsaCipherSpiBase cryptoSpiBase2 = null;
        try {
            cryptoSpiBase2 = (RsaCipherSpiBase) CryptoFactory
                    .cipher(algInfo.getAlgorithmName(), ctx, ProviderList.DEFAULT);
            cryptoSpiBase2.engineSetMode(CBC_MODE);
            cryptoSpiBase2.engineSetPadding(NO_PADDING);
            // Mode 1 is Cipher.ENCRYPT_MODE; params supplies the IV that createRecipientInfo also
            // encodes.
            cryptoSpiBase2.engineInit(1, userKeySpec, params, rand);
            byte[] peformPadding = buildKeyBlock(secretKey, algInfo, rand);
            // The key block is encrypted twice with the same cipher state.
            return cryptoSpiBase2.engineUpdate(cryptoSpiBase2.engineUpdate(peformPadding, 0, peformPadding.length), 0, peformPadding.length);
        } catch (Exception e3) {
            throw new RuntimeException();
        } finally {
            if (cryptoSpiBase2 != null) {
                cryptoSpiBase2.wipeCipher();
            }
        }
    }

    // Key length, the first three key bytes inverted as check bytes, the key itself,
    // then random padding up to a block multiple of at least two blocks.
    private byte[] buildKeyBlock(SecretKey secretKey, CipherAlgorithms.AlgorithmInfo algInfo, SecureRandom secureRandom) {
        byte[] encryptingKey = secretKey.getEncoded();
        int totalSizeNeeded = algInfo.getBlockSize();
        // The key plus 4 header bytes is rounded up to a block multiple, with a whole block added
        // when it is already a multiple, and the block is then raised to at least two blocks.
        // Examples: a 16-byte key with 16-byte blocks gives 20, then 32; a 12-byte key gives 16,
        // then 32; an 8-byte key with 8-byte blocks gives 12, then 16.
        int addPadding = (totalSizeNeeded - ((encryptingKey.length + 4) % totalSizeNeeded)) + (encryptingKey.length + 4);
        if (addPadding < totalSizeNeeded * 2) {
            addPadding += totalSizeNeeded;
        }
        byte[] keyBlock = new byte[addPadding];
        // The key must have at least three bytes for the check bytes; its length is stored in one
        // byte, which unwrapContentKey reads back signed.
        keyBlock[0] = (byte) encryptingKey.length;
        keyBlock[1] = (byte) (~encryptingKey[0]);
        keyBlock[2] = (byte) (~encryptingKey[1]);
        keyBlock[3] = (byte) (~encryptingKey[2]);
        System.arraycopy(encryptingKey, 0, keyBlock, 4, encryptingKey.length);
        byte[] padding = new byte[(addPadding - (encryptingKey.length + 4))];
        secureRandom.nextBytes(padding);
        System.arraycopy(padding, 0, keyBlock, encryptingKey.length + 4, padding.length);
        return keyBlock;
    }

    public byte[] unwrapWithPassword(char[] password2) throws CMSException {
        int totalSizeNeeded;
        SecretKeySpec keyToUse;
        int totalSizeNeeded2;
        try {
            // This exception is thrown inside the try, so the caller receives it wrapped in a
            // second CMSException.
            if (this.secretKeyOnly) {
                throw new CMSException(
                        "The key encryption key needs to be provided. Use method decryptSecretKey(SecretKey) instead.");
            }
            KeyFactoryBase keyFactory = CryptoFactory
                    .secretKeyFactory(this.kdfAlgorithm, this.config, ProviderList.DEFAULT, null);
            // RC2 with an explicit keyLength derives that many bits; every other case derives the
            // cipher's default key size.
            if (this.keyEncryptionAlgorithm == CipherAlgorithms.AlgorithmInfo.RC2_CBC && this.keyLength != 0) {
                totalSizeNeeded = this.keyLength;
            } else {
                totalSizeNeeded = this.keyEncryptionAlgorithm.getKeySize();
            }
            try {
                return unwrapContentKey(new SecretKeySpec(
                        keyFactory.engineGenerateSecret(new PBEKeySpec(password2, this.salt, this.parsedIterationCount, totalSizeNeeded))
                                .getEncoded(), this.keyEncryptionAlgorithm.getAlgorithmName()), totalSizeNeeded);
            } catch (CMSException unwrapException) {
                // Retry with the shorter key lengths some encoders derive for these ciphers.
                if (this.keyEncryptionAlgorithm == CipherAlgorithms.AlgorithmInfo.DESEDE_CBC_192) {
                    // A three-key DESede entry is retried with a 128-bit derived key.
                    totalSizeNeeded2 = 128;
                    keyToUse = new SecretKeySpec(keyFactory
                            .engineGenerateSecret(new PBEKeySpec(password2, this.salt, this.parsedIterationCount, totalSizeNeeded2))
                            .getEncoded(), this.keyEncryptionAlgorithm.getAlgorithmName());
                } else if (this.keyEncryptionAlgorithm != CipherAlgorithms.AlgorithmInfo.RC2_CBC || this.keyLength != 0) {
                    throw unwrapException;
                } else {
                    // RC2 without a keyLength field is retried with a 64-bit derived key.
                    totalSizeNeeded2 = 64;
                    keyToUse = new SecretKeySpec(keyFactory
                            .engineGenerateSecret(new PBEKeySpec(password2, this.salt, this.parsedIterationCount, totalSizeNeeded2))
                            .getEncoded(), this.keyEncryptionAlgorithm.getAlgorithmName());
                }
                // A failure on the retry is not caught here and reaches the outer handler.
                return unwrapContentKey(keyToUse, totalSizeNeeded2);
            }
        } catch (Exception e2) {
            // Every failure, key factory lookup included, leaves as a CMSException.
            throw new CMSException(e2);
        }
    }
}
