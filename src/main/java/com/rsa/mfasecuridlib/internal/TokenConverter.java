/*
 * Converts tokens between the in-memory TokenHolder and the SerializedPayload database row.
 * Writing encrypts the root seed and any device binding data, copies the metadata into the row's
 * columns, and stores an HMAC over the serialized metadata plus the encrypted seed. Reading
 * decrypts the seed and binding with key 2 from the key store, rebuilds the holder, recomputes
 * that HMAC and rejects the row when it differs from the stored one. Key store reads and cipher
 * calls run while holding locks on those shared objects, and key bytes are overwritten after use.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Base64;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;

import java.util.Arrays;

public class TokenConverter {


    public static final String className = TokenMapper.class.getName();
    public MfaCryptoProvider cryptoEngine;
    public EncryptedKeyStore keyStore;

    public TokenConverter(EncryptedKeyStore keyStore, MfaCryptoProvider cryptoEngine) {
        this.keyStore = keyStore;
        this.cryptoEngine = cryptoEngine;
    }

    /**
     * An HMAC keyed with the key store's key 2, fed first the serialized metadata and then
     * tokenKey. Callers pass the encrypted seed blob as tokenKey, so a change to either the
     * metadata or the stored ciphertext changes the result. A null tokenKey is rejected up front,
     * and library errors are rethrown as the securidlib exception types.
     */
    public final byte[] computeTokenRecordHash(TokenHolder token, byte[] tokenKey) throws CryptoInitializationException, InvalidParameterException, DecryptFailException {
        LogHelper.logVerbose(className, "computeTokenRecordHash", "start");

        if (tokenKey == null) {
            throw new InvalidParameterException();
        }

        byte[] masterKey = null;
        try {
            // The key store is shared, so its decryption runs under the store's lock.
            synchronized (keyStore) {
                masterKey = keyStore.decryptKey(2);
            }
        } catch (com.rsa.mfasecuridlib.exception.DecryptFailException e) {
            LogHelper.logError(className, "DecryptFailException", e);
            throw new DecryptFailException("5204");
        }

        try {
            HmacSigner hmac = new HmacSigner(masterKey);
            // Metadata goes in first, then the blob; swapping the two would make every hash
            // already stored fail to verify.
            hmac.update(token.metadata.serialize());
            hmac.update(tokenKey);
            ((CryptoHelper) cryptoEngine).overwriteBytes(masterKey);

            LogHelper.logVerbose(className, "computeTokenRecordHash", "end");
            return hmac.finish();
        } catch (SerializationException e) {
            LogHelper.logError(className, "SerializationException", e);
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
            LogHelper.logError(className, "InvalidParameterException", e);
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.CryptoInitializationException e) {
            LogHelper.logError(className, "CryptoInitializationException", e);
            throw new CryptoInitializationException();
        }

    }

    /**
     * Reverses tokenToDatabaseContent. A null row throws InvalidParameterException, a seed
     * decryption failure throws DecryptFailException 5200, and a hash mismatch throws 5201.
     */
    public TokenHolder convertRowSetToToken(SerializedPayload serializedData)
            throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException {

        LogHelper.logVerbose(className, "convertRowSetToToken", "start");

        if (serializedData == null) {
            throw new InvalidParameterException();
        }

        // Column names do not describe their contents. As tokenToDatabaseContent writes them,
        // realm holds the serial number, instanceId the nickname, timestamp the expiration date
        // and expiry the birth date, while sessionState, errorCode and clientCode hold the
        // interval, type and mode.
        long timestamp = serializedData.timestamp;
        long expiry = serializedData.expiry;
        String realm = serializedData.realm;
        String instanceId = serializedData.instanceId;
        int flags = serializedData.flags;
        int uploads = serializedData.sessionState;
        int authTime = serializedData.errorCode;
        int authFails = serializedData.clientCode;
        byte[] authBytes = serializedData.authBytes;
        String token = serializedData.token;
        int mode = serializedData.mode;
        int groupId = serializedData.groupId;
        int txCount = serializedData.ttl;
        long lastTxTime = serializedData.queueTime;
        int locked = serializedData.blockSize;
        int disabled = serializedData.deviceCode;

        SecureKeyHolder secureKeyHolder;
        byte[] dataBlob;

        byte[] masterKey = null;
        try {
            synchronized (keyStore) {
                // This one key decrypts both the seed blob here and the device binding further
                // down, so it is kept until both are done.
                masterKey = keyStore.decryptKey(2);
            }
            dataBlob = serializedData.sealedData;
            byte[] tokenKey;
            synchronized (cryptoEngine) {
                // The crypto engine is shared, so each cipher call holds its lock.
                tokenKey = ((EncryptionProvider) cryptoEngine).cipher.decrypt(dataBlob, masterKey);
            }
            secureKeyHolder = new SecureKeyHolder(tokenKey);
        } catch (com.rsa.mfasecuridlib.exception.DecryptFailException e) {
            LogHelper.logError(className, "DecryptFailException", e);
            throw new DecryptFailException("5200");
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
            LogHelper.logError(className, "InvalidParameterException", e);
            throw new InvalidParameterException();
        }

        LogHelper.logVerbose(className, "convertRowSetToToken", "before deviceBindingData = " + token);
        // The device binding is optional: a null or empty column passes through unchanged.
        // Otherwise the Base64 text is decrypted and the plain bytes are re-encoded as Base64.
        if (token != null && token.length() > 0) {
            try {
                byte[] encryptedBinding = Base64Helper.decodeBase64(token);
                byte[] decryptedBinding;
                synchronized (cryptoEngine) {
                    decryptedBinding = ((EncryptionProvider) cryptoEngine).cipher.decrypt(encryptedBinding, masterKey);
                }
                token = Base64Encoder.encode(decryptedBinding);
            } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
                throw new InvalidParameterException();
            } catch (com.rsa.mfasecuridlib.exception.DecryptFailException e) {
                throw new DecryptFailException(e.getMessage());
            }
        }
        LogHelper.logVerbose(className, "convertRowSetToToken", "after deviceBindingData");

        ((CryptoHelper) cryptoEngine).overwriteBytes(masterKey);

        TokenHolder tokenRecord = new TokenHolder(secureKeyHolder, instanceId, realm, expiry, timestamp, flags, uploads, authFails, authTime, token, mode, groupId, txCount, lastTxTime, locked, disabled);

        // The hash is recomputed over the rebuilt metadata and the still-encrypted blob, so the
        // blob can be wiped only after this call.
        byte[] computedHash = computeTokenRecordHash(tokenRecord, dataBlob);
        SecureKeyHolder.destroyBytes(dataBlob);

        byte[] originalHash = authBytes;
        LogHelper.logVerbose(className, "convertRowSetToToken", "storedHash = ", originalHash == null ? "null" : Base64.encodeToString(originalHash, Base64.NO_WRAP));
        LogHelper.logVerbose(className, "convertRowSetToToken", "computedHash = ", Base64.encodeToString(computedHash, Base64.NO_WRAP));
        // Any difference, including a row with no stored hash, rejects the whole row with 5201,
        // and the decrypted holder is never returned.
        if (!Arrays.equals(originalHash, computedHash)) {
            LogHelper.logWarn(className, "convertRowSetToToken", "hash is different");
            throw new DecryptFailException("5201");
        }

        LogHelper.logVerbose(className, "convertRowSetToToken", "end");
        return tokenRecord;
    }

    /**
     * Builds the row column by column. The seed and device binding are encrypted with
     * keyStore.getTokenKey(), and the hash is computed only after the seed is encrypted, because
     * it covers the ciphertext.
     */
    public SerializedPayload tokenToDatabaseContent(TokenHolder token)
            throws InvalidParameterException, DecryptFailException, EncryptFailException, CryptoInitializationException,
            DeviceIDInaccessibleException {
        LogHelper.logVerbose(className, "tokenToDatabaseContent", "start");

        SerializedPayload serializedData = new SerializedPayload();

        serializedData.realm = token.metadata.getSerialNumber();
        serializedData.instanceId = token.metadata.getNickname();
        serializedData.timestamp = token.metadata.getExpirationDate();

        serializedData.errorCode = token.metadata.getType();
        serializedData.sessionState = token.metadata.getInterval();
        serializedData.flags = token.metadata.getLength();

        // The plain seed is taken out of its holder just for the encryption call and wiped right
        // after it.
        byte[] data = token.rootSeed.decryptKey();
        byte[] encryptedBlob;
        byte[] masterKey;
        byte[] hash;
        try {
            masterKey = keyStore.getTokenKey();
            synchronized (cryptoEngine) {
                encryptedBlob = ((EncryptionProvider) cryptoEngine).cipher.encrypt(data, masterKey);
            }
            SecureKeyHolder.destroyBytes(data);
            hash = computeTokenRecordHash(token, encryptedBlob);
        } catch (com.rsa.mfasecuridlib.exception.DecryptFailException e) {
            LogHelper.logError(className, "DecryptFailException", e);
            throw new DecryptFailException(e.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
            LogHelper.logError(className, "InvalidParameterException", e);
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.EncryptFailException e) {
            LogHelper.logError(className, "EncryptFailException", e);
            throw new EncryptFailException(e.getMessage());
        }

        serializedData.sealedData = encryptedBlob;

        // clientCode receives the mode and mode receives the algorithm; the read path relies on
        // exactly this mapping.
        serializedData.clientCode = token.metadata.getMode();

        String deviceBindingToSave = token.metadata.getDeviceBindingData();
        LogHelper.logVerbose(className, "tokenToDatabaseContent", "before deviceBindingToSave");
        // A null or empty binding is stored as is. Otherwise its Base64 text is decoded,
        // encrypted, and stored as Base64 with no line wraps.
        if (deviceBindingToSave != null && deviceBindingToSave.length() > 0) {
            try {
                byte[] decodedBinding = Base64Encoder.decode(deviceBindingToSave);
                byte[] encryptedBinding;
                synchronized (cryptoEngine) {
                    encryptedBinding = ((EncryptionProvider) cryptoEngine).cipher.encrypt(decodedBinding, masterKey);
                }
                deviceBindingToSave = Base64.encodeToString(encryptedBinding, Base64.NO_WRAP);
            } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
                throw new InvalidParameterException();
            } catch (com.rsa.mfasecuridlib.exception.EncryptFailException e) {
                throw new EncryptFailException(e.getMessage());
            }
        }
        LogHelper.logVerbose(className, "tokenToDatabaseContent", "after deviceBindingToSave = ", deviceBindingToSave);

        serializedData.token = deviceBindingToSave;

        // Overwritten only after both the seed and the binding have been encrypted, since both use
        // it.
        SecureKeyHolder.overwriteBytes(masterKey);

        serializedData.mode = token.metadata.getAlgorithm();
        serializedData.groupId = token.metadata.getMaxTxCount();
        serializedData.ttl = token.metadata.getTxCount();
        serializedData.expiry = token.metadata.getBirthDate();
        serializedData.queueTime = token.metadata.getLastTxTime();
        // The compliance and disabled values are narrowed to int to fit their columns.
        serializedData.blockSize = (int) token.metadata.getDeviceCompliance();
        serializedData.deviceCode = (int) token.metadata.getDisabled();

        LogHelper.logVerbose(className, "tokenToDatabaseContent", "hash = ", Base64.encodeToString(hash, Base64.NO_WRAP));
        // convertRowSetToToken compares this value with its own recomputed hash when the row is
        // read back.
        serializedData.authBytes = hash;

        LogHelper.logVerbose(className, "tokenToDatabaseContent", "end");

        return serializedData;
    }

}
