/*
 * Verifies and decrypts a token batch file whose values come from a TokenProfile's config.
 * decryptSecret recovers a batch secret from the Name, Origin or caller-supplied provider bytes,
 * Dest and Secret values, then caches it. deriveKey turns that secret plus a label and a context
 * string into 16-byte keys. validateTokenFileMacs derives the header and token MAC keys and has
 * checkMAC recompute CBC-MACs over the TKNHeader and TKN sections. validateTokenFileSignature
 * checks an RSA signature over the same sections, and decryptSeed derives a key to decrypt a token
 * seed. Each check reports failure by throwing an exception carrying a numeric code, not through a
 * return value.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Holds the profile whose config supplies every value read here, the engine checked by the
 * constructor, and the batch secret once it has been decrypted.
 */
public class TokenFileValidator {
    /**
     * Fixed 16-byte IV used both to derive the header MAC key and as the IV of the header CBC-MAC
     * check.
     */
    public static final byte[] BATCH_MAC_IV = {43, 126, 21, 22, 40, -82, -46, -90, -85, -9, 21, -120, 9, -49, 79, 60};
    /**
     * Fixed IV used only when deriving the seed decryption key in decryptSeed.
     */
    public static final byte[] TOKEN_ENCRYPT_IV = {22, -96, -98, 102, 127, 59, -52, -112, -117, 47, -79, 54, 110, -87, 87, -45};
    /**
     * Fixed IV used both to derive the token MAC key and as the IV of the token CBC-MAC check.
     */
    public static final byte[] TOKEN_MAC_IV = {27, -74, 122, -24, 88, 76, -86, 115, -78, 87, 66, -41, 7, -117, -125, -72};
    public final CryptoHelper cryptoHelper;
    public TokenProfile profileManager;
    public Tagged marker;
    /**
     * Stays null until the first decryptSecret call completes, then holds the plaintext batch
     * secret for every later call.
     */
    public byte[] cachedSecret = null;


    /**
     * Recomputes a CBC-MAC over every entry of one config section and compares it with the stored
     * HeaderMAC or TokenMAC value. It returns normally on a match and throws otherwise. An empty
     * key or IV gives error 2211, a macName other than the two accepted names gives 2212, and a
     * mismatch gives 2213.
     */
    public final void checkMAC(byte[] macKey, byte[] macIv, String section, String macName) throws EncryptFailException, DecryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "checkMAC", "start");
        if (macKey.length == 0 || macIv.length == 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.p8", "checkMAC", "data is null", 2211);
        } else if (macName.equals("HeaderMAC") || macName.equals("TokenMAC")) {
            this.marker.getClass();
            CbcMacEngine cbcMacEngine = new CbcMacEngine();
            cbcMacEngine.setParameters(macKey, macIv);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "calculateMac", "start");
            String[] sections = {section};
            // The entries are fed to the MAC in the order readValues returns them, so the stored
            // MAC only matches if that order is the one used when the file was written.
            Vector macNodes = this.profileManager.config.readValues("", sections, false);
            for (int i = 0; i < macNodes.size(); i++) {
                AttributeEntry attributeEntry = (AttributeEntry) macNodes.get(i);
                String entrySection = attributeEntry.section;
                String entryName = attributeEntry.name;
                String entryValue = attributeEntry.value;
                if (entrySection == null || entryName == null) {
                    throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.p8", "updateMACEngine", "data is null", 2211);
                }
                // Each entry becomes one text line, "section.name value" ending in a newline. The
                // "section." prefix is left out when the section is empty; for example, section
                // TKN, name Serial and value 123 give "TKN.Serial 123\n".
                StringBuilder line = new StringBuilder("");
                if (entrySection.length() > 0) {
                    line.append(entrySection);
                    line.append(".");
                }
                line.append(entryName).append(" ").append(entryValue).append('\n');
                try {
                    String encoding = this.profileManager.encoding;
                    byte[] bytes = line.toString().getBytes(encoding);
                    // For ISO-8859-1, negative bytes are raised by 256 before the cast back to
                    // byte. The cast keeps only the low eight bits, so the array fed to the engine
                    // holds the same bit patterns as the encoded string.
                    if (encoding.equals("ISO-8859-1")) {
                        byte[] unsignedBytes = new byte[bytes.length];
                        for (int j = 0; j < bytes.length; j++) {
                            int value = bytes[j];
                            if (bytes[j] < (byte) 0) {
                                value = bytes[j] + 256;
                            }
                            unsignedBytes[j] = (byte) value;
                        }
                        cbcMacEngine.update(unsignedBytes);
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "updateMACEngine", "update unsigned");
                    } else {
                        cbcMacEngine.update(bytes);
                    }
                } catch (UnsupportedEncodingException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "UnsupportedEncodingException", e);
                    throw new EncryptFailException(2210);
                }
            }
            this.marker.getClass();
            byte[] calculatedMac = cbcMacEngine.doFinal();
            // macName is already limited to the two accepted names, so the stored value is read
            // from the config key of the same name.
            String value = macName.equals("HeaderMAC") ? this.profileManager.config.getValue("HeaderMAC") : this.profileManager.config.getValue("TokenMAC");
            byte[] encodedMac;
            try {
                encodedMac = value.getBytes(this.profileManager.encoding);
            } catch (UnsupportedEncodingException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "UnsupportedEncodingException", e);
                throw new DecryptFailException(2210);
            }
            byte[] storedMac = Base64Utils.decodeBytes(encodedMac);
            // Only the first 16 bytes of the decoded stored MAC are compared. Any bytes after the
            // sixteenth are not examined.
            for (int i = 0; i < 16; i++) {
                if (storedMac[i] != calculatedMac[i]) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "checkMAC", "mac is not matching");
                    throw new DecryptFailException(2213);
                }
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "checkMAC", "end");
        } else {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.p8", "checkMAC", "data is null");
            throw new InvalidParameterException(2212);
        }
    }

    public final boolean isKnownAm7Certificate(String certificate) {
        return certificate.compareTo("MIICeTCCAWGgAwIBAgIQM0NFNTU4NTMzMDlGODEzMDANBgkqhkiG9w0BAQQFADBBMT8wPQYDVQQDEzZTZWN1cml0eSBEeW5hbWljcyBUZWNobm9sb2dpZXMsIEluYy4gUHJpbWFyeSBDQSBSb290IDEwHhcNMDIwNTE3MTkyMTU1WhcNMjIwNTEyMTkyMTU1WjA0MTIwMAYDVQQDEylTZWN1cml0eSBEeW5hbWljcyBUZWNobm9sb2dpZXMgQUNFL1NlcnZlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA1np1DIf3HOHAK2ahcRzZCJsqIC1QMEqtsdanKSEn5CGtLCdLv9LbLUYo6cQxKSJtwvigpeDgBAb/UYcUNXy/7dY7rA5WpYlsaA9h5C9qzPMBHxVGSIe5k61uUbAwdFhCMfLh776wR//VZ7cuypo5d3cCbvgHGwqw4ZuECbKvONMCAwEAATANBgkqhkiG9w0BAQQFAAOCAQEAq8MMJs1SczwpfcZqn9loM+2RhFmN1IZiXyevz1VvGD9GUrlLalm/Et989zR/dVhciGXmAAxYnV/MoZmshjXozmJgjRmfqqHLS46UJ9nLZ2BuEVcrHnn6f9meIjeMWm+Dvh+8Vi9KJOLozYbDoaUMm+5F7ywKsUuBPRSJ1ykGJG6dOCBZlJGmM3kbZ54lRAK2TYcu2JM21i7BKdeE9xItyabJzEk3QCsX0erY7h3V//okIfKWLh8LieoWbV4+VtrQEoiUwyqdYswwgMOyRiKuGTkk3DhHdoqhG8SqHSxkPto42hEnpOx9j2rqcsOWosvNyfm9nwkqJfhuJClLwOzw5Q==") == 0;
    }

    /**
     * Builds 64 bytes of key material: the label's bytes go at offset 0 and the context's bytes at
     * offset 32, each cut to 32 characters, and every other byte is zero. The material is
     * encrypted with key and iv, and 16 bytes of the result are written into outKey, which must
     * hold at least 16 bytes.
     */
    public final void deriveKey(byte[] outKey, String label, String context, byte[] key, byte[] iv) throws DecryptFailException, EncryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "deriveKey", "start");
        this.marker.getClass();
        byte[] keyMaterial = new byte[64];
        for (int i = 0; i < 64; i++) {
            keyMaterial[i] = 0;
        }
        // Example: the label "BatchMAC" fills bytes 0 to 7 and leaves bytes 8 to 31 zero. A
        // 40-character context would be cut to its first 32 characters, so it fills bytes 32 to
        // 63.
        int labelLength = label.length();
        if (labelLength > 32) {
            labelLength = 32;
        }
        System.arraycopy(label.getBytes(), 0, keyMaterial, 0, labelLength);
        int contextLength = context.length();
        if (contextLength > 32) {
            contextLength = 32;
        }
        System.arraycopy(context.getBytes(), 0, keyMaterial, 32, contextLength);
        this.marker.getClass();
        BlockCipherEngine blockCipherEngine = new BlockCipherEngine();
        blockCipherEngine.init(key, 1, 1, iv);
        byte[] encrypted;
        try {
            // The material is already 64 bytes, a multiple of the 16-byte block, before it is
            // handed to the pad step and the cipher.
            byte[] padWithNulls = blockCipherEngine.padWithNulls(keyMaterial, 64, 16);
            byte[] outputBuffer = new byte[blockCipherEngine.encryptCipher.getOutputSize(padWithNulls.length)];
            encrypted = blockCipherEngine.encryptCipher.doFinal(padWithNulls);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "IllegalBlockSizeException", e);
            throw new EncryptFailException(2227);
        } catch (BadPaddingException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "BadPaddingException", e2);
            throw new EncryptFailException(2226);
        }
        // The derived key is the last cipher block of the encrypted key material
        System.arraycopy(encrypted, 48, outKey, 0, 16);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "deriveKey", "end");
    }

    /**
     * Returns the batch secret. After the first successful call, the cached bytes are returned and
     * assuranceProvider is not consulted again. The Name value must encode to no more than 16
     * bytes, because all of its characters are copied into a 16-byte buffer.
     */
    public final byte[] decryptSecret(SecretHolder assuranceProvider) throws DecryptFailException, EncryptFailException, InvalidParameterException {
        // The batch secret is decrypted once and cached afterwards
        if (cachedSecret == null) {
            String name = this.profileManager.config.getValue("Name");
            String origin = this.profileManager.config.getValue("Origin");
            String dest = this.profileManager.config.getValue("Dest");
            String secret = this.profileManager.config.getValue("Secret");
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "decryptSecret", "start");
            this.marker.getClass();
            this.marker.getClass();
            byte[] secretKey = new byte[16];
            byte[] macInput = new byte[80];
            byte[] plainText;
            try {
                byte[] nameBytes = new byte[16];
                System.arraycopy(name.getBytes(), 0, nameBytes, 0, name.length());
                // The MAC key is the Name bytes padded with zeros to 16 bytes, and the MAC IV is
                // all zeros.
                byte[] macKey = new byte[16];
                System.arraycopy(nameBytes, 0, macKey, 0, 16);
                byte[] macIv = new byte[16];
                CbcMacEngine cbcMacEngine = new CbcMacEngine();
                cbcMacEngine.setParameters(macKey, macIv);
                byte[] providerBytes = assuranceProvider.toBytes();
                // The first 32 bytes of the MAC input come from the provider bytes when there are
                // any, and from Origin otherwise. Either source is cut to 32 bytes and zero-filled
                // after its end.
                if (providerBytes == null || providerBytes.length == 0) {
                    int originLength = origin.length();
                    if (originLength > 32) {
                        originLength = 32;
                    }
                    System.arraycopy(origin.getBytes(), 0, macInput, 0, originLength);
                } else {
                    int providerLength = providerBytes.length;
                    if (providerLength > 32) {
                        providerLength = 32;
                    }
                    System.arraycopy(providerBytes, 0, macInput, 0, providerLength);
                    // Once copied, the provider bytes are wiped so the secret material does not
                    // stay in that array.
                    this.cryptoHelper.wipeBytes(providerBytes);
                }
                int destLength = dest.length();
                if (destLength > 32) {
                    destLength = 32;
                }
                // Dest fills bytes 32 to 63. Bytes 64 to 77 stay zero, and bytes 78 and 79 carry
                // the round counter.
                System.arraycopy(dest.getBytes(), 0, macInput, 32, destLength);
                // XOR together 1000 MACs of the input, with a counter in its last two bytes
                int counterLow = 0;
                int counterHigh = 0;
                // The counter is written high byte first. Round 256 sets the high byte to 1 and
                // the low byte to 0, and the last round, 999, sets the high byte to 3 and the low
                // byte to 231.
                for (int round = 0; round < 1000; round++) {
                    macInput[79] = (byte) counterLow;
                    macInput[78] = (byte) counterHigh;
                    counterLow++;
                    if (counterLow == 256) {
                        counterHigh++;
                        counterLow = 0;
                    }
                    // The engine is reset and its pending buffer cleared before each round, so
                    // each round's MAC covers only that round's 80 bytes and not data left from
                    // earlier rounds.
                    synchronized (cbcMacEngine) {
                        cbcMacEngine.resetCipher();
                        cbcMacEngine.buffer = new byte[0];
                        cbcMacEngine.bufferLength = 0;
                    }
                    cbcMacEngine.update(macInput);
                    byte[] roundMac = cbcMacEngine.doFinal();
                    // secretKey starts as sixteen zero bytes, so after 1000 rounds it is the XOR
                    // of all 1000 round MACs.
                    for (int i = 0; i < 16; i++) {
                        secretKey[i] = (byte) (secretKey[i] ^ roundMac[i]);
                    }
                }
                byte[] encryptedSecret = Base64Utils.decodeBytes(secret.getBytes());
                byte[] secretIv = new byte[16];
                // ASCII "Secret" followed by two zero bytes
                byte[] secretLabel = {35, 83, 27, 106, 52, 88, 112, 93};
                for (int i = 0; i < 16; i++) {
                    secretIv[i] = 0;
                }
                System.arraycopy(secretLabel, 0, secretIv, 0, 8);
                // The second half of the IV is the first 8 Name bytes. A shorter name leaves the
                // rest of that half zero.
                int nameLength = name.length();
                if (nameLength > 8) {
                    nameLength = 8;
                }
                System.arraycopy(name.getBytes(), 0, secretIv, 8, nameLength);
                this.marker.getClass();
                BlockCipherEngine blockCipherEngine = new BlockCipherEngine();
                blockCipherEngine.init(secretKey, 2, 1, secretIv);
                plainText = blockCipherEngine.decrypt(encryptedSecret);
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "decryptSecret", "end");
            } finally {
                this.cryptoHelper.wipeBytes(macInput);
            }
            cachedSecret = plainText;
        }
        return this.cachedSecret;
    }

    /**
     * Feeds one config entry to a signature verifier as a line of the same form checkMAC uses. A
     * null section, name or value gives error 2211, an unknown encoding gives 2210, and a
     * SignatureException gives 2214.
     */
    public final void updateSignature(String section, String name, String value, Signature signature) throws EncryptFailException, InvalidParameterException {
        if (section == null || name == null || value == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.p8", "updateCertEngine", "data is null", 2211);
        }
        StringBuilder stringBuilder = new StringBuilder("");
        if (section.length() > 0) {
            stringBuilder.append(section);
            stringBuilder.append(".");
        }
        stringBuilder.append(name).append(" ").append(value).append('\n');
        try {
            String encoding = this.profileManager.encoding;
            byte[] bytes = stringBuilder.toString().getBytes(encoding);
            // As in checkMAC, the ISO-8859-1 branch passes on bytes with the same bit patterns as
            // the encoded line. It returns right after the update so that the plain update below
            // is not applied a second time.
            if (encoding.equals("ISO-8859-1")) {
                byte[] unsignedBytes = new byte[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    int byteValue = bytes[i];
                    if (bytes[i] < (byte) 0) {
                        byteValue = bytes[i] + 256;
                    }
                    unsignedBytes[i] = (byte) byteValue;
                }
                signature.update(unsignedBytes, 0, unsignedBytes.length);
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "updateCertEngine", "update unsigned");
                return;
            }
            signature.update(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "UnsupportedEncodingException", e);
            throw new EncryptFailException(2210);
        } catch (SignatureException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "SignatureException", e2);
            throw new EncryptFailException(2214);
        }
    }

    /**
     * Decrypts a token seed with a key derived from the batch secret, the label TokenEncrypt and
     * the profile's serial number. encData must not be empty, and its first character is dropped
     * before Base64 decoding. transId must encode to at least 8 bytes, because exactly 8 are
     * copied into the IV.
     */
    public byte[] decryptSeed(String encData, String transId, SecretHolder providerKey) throws
            DecryptFailException, EncryptFailException, InvalidParameterException {
        byte[] sessionKey = decryptSecret(providerKey);
        String serialNumber = this.profileManager.getSerialNumber();
        this.marker.getClass();
        byte[] seedKey = new byte[16];
        deriveKey(seedKey, "TokenEncrypt", serialNumber, sessionKey, TOKEN_ENCRYPT_IV);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "decryptSeed", "start");
        this.marker.getClass();
        this.marker.getClass();
        byte[] ciphertext = Base64Utils.decodeBytes(encData.substring(1).getBytes());
        byte[] seedIv = new byte[16];
        // ASCII "Seed" followed by four zero bytes
        byte[] seedLabel = {83, 101, 101, 100, 0, 0, 0, 0};
        for (int i = 0; i < 16; i++) {
            seedIv[i] = 0;
        }
        // The IV is the first 8 bytes of transId followed by the eight Seed label bytes.
        System.arraycopy(transId.getBytes(), 0, seedIv, 0, 8);
        System.arraycopy(seedLabel, 0, seedIv, 8, 8);
        this.marker.getClass();
        BlockCipherEngine blockCipherEngine = new BlockCipherEngine();
        blockCipherEngine.init(seedKey, 2, 1, seedIv);
        byte[] result = blockCipherEngine.decrypt(ciphertext);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "decryptSeed", "end");
        return result;
    }

    /**
     * Only the engine argument is checked for null here; the profile and helper are stored as
     * given. A null engine gives error 2211.
     */
    public TokenFileValidator(TokenProfile profileManager, Tagged symmetricCipherEngine, CryptoHelper cryptoHelper) throws InvalidParameterException {
        if (symmetricCipherEngine == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.p8", "constructor", "parameters are null", 2211);
        }
        this.profileManager = profileManager;
        this.marker = symmetricCipherEngine;
        this.cryptoHelper = cryptoHelper;
    }

    /**
     * Checks the header MAC first, then the token MAC, each with its own derived key. A header
     * mismatch throws before the token key is derived, so the token section is checked only after
     * the header passes.
     */
    public void validateTokenFileMacs(SecretHolder providerKey) throws
            DecryptFailException, EncryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "validateTokenFileMACs", "start");
        this.marker.getClass();
        byte[] decryptedSecret = decryptSecret(providerKey);
        String batchName = this.profileManager.config.getValue("Name");
        this.marker.getClass();
        byte[] headerMacKey = new byte[16];
        // The header MAC key uses the label BatchMAC with the Name value as context. Names longer
        // than 32 characters are cut to 32 by deriveKey.
        deriveKey(headerMacKey, "BatchMAC", batchName, decryptedSecret, BATCH_MAC_IV);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "checkHeaderMAC", "start");
        if (BATCH_MAC_IV.length == 0) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.p8", "checkHeaderMAC", "data is null");
            throw new InvalidParameterException(2211);
        }
        checkMAC(headerMacKey, BATCH_MAC_IV, "TKNHeader", "HeaderMAC");
        String serialNumber = this.profileManager.getSerialNumber();
        this.marker.getClass();
        byte[] tokenMacKey = new byte[16];
        byte[] tokenMacIv = TOKEN_MAC_IV;
        // The token MAC key uses the label TokenMAC with the serial number as context, and it is
        // checked against the TKN section.
        deriveKey(tokenMacKey, "TokenMAC", serialNumber, decryptedSecret, TOKEN_MAC_IV);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "checkTknMAC", "start");
        if (tokenMacIv.length == 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.p8", "checkTknMAC", "data is null", 2211);
        }
        checkMAC(tokenMacKey, tokenMacIv, "TKN", "TokenMAC");
    }

    /**
     * Verifies the batch signature over the TKNHeader and TKN entries with the public key of the
     * certificate stored as BatchCertificate. If that config value is absent, error 2216 is
     * thrown.
     */
    public void validateTokenFileSignature() throws DecryptFailException, EncryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "validateTokenFileSignature", "start");
        String value = this.profileManager.config.getValue("BatchCertificate");
        if (value == null) {
            throw new DecryptFailException(2216);
        }
        try {
            // When the stored certificate equals the fixed string compared in
            // isKnownAm7Certificate, the method returns without building a certificate or checking
            // any signature.
            if (!isKnownAm7Certificate(value)) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.p8", "validateTokenFileSignature", "not am7 cert");
                Certificate generateCertificate = CertificateFactory.getInstance("X.509", "JsafeJCE").generateCertificate(new ByteArrayInputStream(Base64Utils.decodeString(value)));
                Signature instance = Signature.getInstance("SHA1withRSA", "JsafeJCE");
                instance.initVerify(generateCertificate);
                String[] sections = {"TKNHeader", "TKN"};
                // The entries of both sections are fed in the order readValues returns them. The
                // signature only verifies if that order matches the order that was signed.
                Vector macNodes = this.profileManager.config.readValues("", sections, true);
                for (int i = 0; i < macNodes.size(); i++) {
                    AttributeEntry attributeEntry = (AttributeEntry) macNodes.get(i);
                    updateSignature(attributeEntry.section, attributeEntry.name, attributeEntry.value, instance);
                }
                String batchSignature = this.profileManager.getBatchSignature();
                // A missing batch signature gives error 2215, and a signature that fails
                // verification gives 2217.
                if (batchSignature == null) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "validateTokenFileSignature", "signature is null");
                    throw new DecryptFailException(2215);
                }
                byte[] decodeString = Base64Utils.decodeString(batchSignature);
                if (!instance.verify(decodeString, 0, decodeString.length)) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "validateTokenFileSignature", "signature is not valid");
                    throw new DecryptFailException(2217);
                }
            }
        } catch (SignatureException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "SignatureException", e);
            throw new DecryptFailException(2214);
        } catch (CertificateException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "CertificateException", e2);
            throw new DecryptFailException(2218);
        } catch (InvalidKeyException e3) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "InvalidKeyException", e3);
            throw new DecryptFailException(2219);
        } catch (NoSuchAlgorithmException e4) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "NoSuchAlgorithmException", e4);
            throw new DecryptFailException(2220);
        } catch (NoSuchProviderException e5) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.p8", "NoSuchProviderException", e5);
            throw new DecryptFailException(2221);
        }
    }
}
