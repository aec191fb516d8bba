/*
 * Converts a SecurIdTokenRecord to a SerializedPayload for storage, and back. recordToEntity()
 * copies the metadata fields and encrypts the seed and any device binding data with key 2 from
 * cryptoKeys. It also stores an HMAC from computeTokenRecordHash() over the serialized metadata
 * and the encrypted seed. entityToRecord() decrypts those values, rebuilds the record and
 * recomputes the HMAC to reject altered data. Both paths lock cryptoKeys while fetching the key
 * and the cipher while using it, and need cipher to be an EncryptionProvider.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Base64;

import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.SerializationException;

import java.util.Arrays;

/**
 * RecordConverter - to do a 2 way conversion
 */
public class TokenRecordConverter {

    /**
     * Key store that provides the key used to encrypt/decrypt and to compute the record hash.
     */
    public EncryptedKeyStore cryptoKeys;

    /**
     * The crypto helper that will be used to encrypt/decrypt.
     */
    public CryptoHelper cipher;

    /**
     * Create a new converter given Crypto.
     *
     * @param cryptoKeys
     */
    public TokenRecordConverter(EncryptedKeyStore cryptoKeys, CryptoHelper cipher) {
        this.cryptoKeys = cryptoKeys;
        this.cipher = cipher;
    }

    /**
     * The HMAC key is key 2, the same key used for encryption, and it is overwritten after use.
     * Input order is metadata bytes, then encrypted seed, so both conversion paths must pass the
     * encrypted seed and a record holding the same metadata.
     */
    public final byte[] computeTokenRecordHash(SecurIdTokenRecord record, byte[] encryptedSeed)
            throws CryptoInitializationException, InvalidParameterException, DecryptFailException {
        if (encryptedSeed == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.hb", "computeTokenRecordHash",
                    "token is null", 2055);
        }
        byte[] hmacKey;
        synchronized (cryptoKeys) {
            hmacKey = cryptoKeys.decryptKey(2);
        }
        HmacSigner hmac = new HmacSigner(hmacKey);
        byte[] hash = {};
        byte[] metadata;
        // If the metadata cannot be serialized, the empty array is returned in place of a hash.
        try {
            metadata = record.tokenRecord.serialize();
        } catch (SerializationException se) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.hb", "can't serialize token metadata", se);
            return hash;
        }
        hmac.update(metadata);
        hmac.update(encryptedSeed);
        cipher.overwriteBytes(hmacKey);
        return hmac.finish();
    }

    /**
     * Given an TokenRecord object convert its components into an Entity object.
     *
     * @param token The TokenRecord object to convert.
     * @return An Entity object containing the data from the TokenRecord object given.
     * @throws InvalidParameterException
     * @throws EncryptFailException
     * @throws DecryptFailException
     * @throws CryptoInitializationException
     */
    public SerializedPayload recordToEntity(SecurIdTokenRecord token)
            throws InvalidParameterException, DecryptFailException, EncryptFailException, CryptoInitializationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.hb", "recordToEntity", "start");
        // A null token fails with 2055 before any key is fetched.
        if (token == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.hb", "recordToEntity",
                    "token is null", 2055);
        }

        SerializedPayload entity = new SerializedPayload();
        // Entity field names differ from the record's: serialNumber goes to realm and length to
        // flags, for example. entityToRecord reads the same pairs back.
        entity.realm = token.tokenRecord.serialNumber;
        entity.instanceId = token.tokenRecord.nickname;
        entity.timestamp = token.tokenRecord.expirationDate;
        entity.errorCode = token.tokenRecord.type;
        entity.sessionState = token.tokenRecord.interval;
        entity.flags = token.tokenRecord.length;

        // encrypt seed data
        byte[] decryptedSeed = token.seedData.decrypt();
        // The plaintext seed from the holder is encrypted with key 2 and wiped once the encrypted
        // copy exists.
        byte[] encKey;
        synchronized (cryptoKeys) {
            encKey = cryptoKeys.decryptKey(2);
        }
        EncryptionProvider cipherImpl = (EncryptionProvider) cipher;
        byte[] encryptedSeed;
        synchronized (cipherImpl) {
            encryptedSeed = cipherImpl.cipher.encrypt(decryptedSeed, encKey);
        }
        cipher.wipeBytes(decryptedSeed);

        // The hash covers the record's in-memory metadata, not the entity fields being filled
        // here. entityToRecord therefore has to hash a record rebuilt from decrypted values to get
        // a match.
        byte[] hash = computeTokenRecordHash(token, encryptedSeed);
        entity.sealedData = encryptedSeed;

        entity.clientCode = token.tokenRecord.mode;
        String tempDeviceBindingData = token.tokenRecord.deviceBindingData;
        // Binding data is base64 text on both sides: it is decoded, encrypted with the same key
        // and re-encoded without line wraps. Null or empty text is stored unchanged.
        if (tempDeviceBindingData != null && tempDeviceBindingData.length() > 0) {
            byte[] toEncrypt = Base64Encoder.decode(tempDeviceBindingData);
            EncryptionProvider bindingCipher = (EncryptionProvider) cipher;
            byte[] encDeviceBindingData;
            synchronized (bindingCipher) {
                encDeviceBindingData = bindingCipher.cipher.encrypt(toEncrypt, encKey);
            }
            tempDeviceBindingData = Base64.encodeToString(encDeviceBindingData, Base64.NO_WRAP);
        }
        entity.token = tempDeviceBindingData;
        // The key is overwritten only after the binding data step, because that step still needs
        // it.
        cipher.overwriteBytes(encKey);
        entity.mode = token.tokenRecord.algorithm;
        entity.groupId = token.tokenRecord.maxTxCount;
        entity.ttl = token.tokenRecord.signatureCount;
        entity.expiry = token.tokenRecord.birthDate;
        entity.queueTime = token.tokenRecord.lastTxTime;
        entity.blockSize = token.tokenRecord.complianceFlag;
        entity.deviceCode = token.tokenRecord.disabled;

        entity.authBytes = hash;
        return entity;
    }

    /**
     * Convert a Entity object into an TokenRecord object. It will decrypt any
     * encrypted data found in the Entity object.
     *
     * @param entity The Entity object to convert.
     * @return An TokenRecord object containing the data from the Entity object given.
     * @throws InvalidParameterException
     * @throws DecryptFailException
     * @throws CryptoInitializationException
     * @throws EncryptFailException
     */
    public SecurIdTokenRecord entityToRecord(SerializedPayload entity)
            throws InvalidParameterException, EncryptFailException, DecryptFailException,
            CryptoInitializationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.hb", "entityToRecord", "start");
        // A null entity also fails with 2055, raised here without the factory.
        if (entity == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.hb", "entityToRecord", "token is null");
            throw new InvalidParameterException(2055);
        }

        String serialNumber = entity.realm;
        String nickName = entity.instanceId;
        long expirationDate = entity.timestamp;
        int length = entity.flags;
        byte[] authBytes = entity.authBytes;
        int interval = entity.sessionState;
        int type = entity.errorCode;
        int mode = entity.clientCode;
        int algorithm = entity.mode;
        long birthDate = entity.expiry;
        int maxTxCount = entity.groupId;
        int signatureCount = entity.ttl;
        long lastTxTime = entity.queueTime;
        int complianceFlag = entity.blockSize;
        int disabled = entity.deviceCode;

        byte[] encKey;
        synchronized (cryptoKeys) {
            encKey = cryptoKeys.decryptKey(2);
        }

        // decrypt seed data
        byte[] encryptedData = entity.sealedData;
        // The decrypted seed goes into a new SecretHolder through setEncryptedSecret, and that
        // holder becomes the record's seed holder.
        SecretHolder encryptedSeed = new SecretHolder(cipher);
        EncryptionProvider cipherImpl = (EncryptionProvider) cipher;
        byte[] decryptedData;
        synchronized (cipherImpl) {
            decryptedData = cipherImpl.cipher.decrypt(encryptedData, encKey);
        }
        encryptedSeed.setEncryptedSecret(decryptedData);

        String tempDeviceBindingData = entity.token;
        // Mirrors the encrypt step: base64 text is decoded, decrypted and re-encoded. Null or
        // empty text passes through unchanged; null then makes the SecurIdTokenRecord constructor
        // throw 2050, since it is passed as ppin.
        if (tempDeviceBindingData != null && tempDeviceBindingData.length() > 0) {
            byte[] toDecrypt = Base64Helper.decodeBase64(tempDeviceBindingData);
            EncryptionProvider bindingCipher = (EncryptionProvider) cipher;
            byte[] decDeviceBindingData;
            synchronized (bindingCipher) {
                decDeviceBindingData = bindingCipher.cipher.decrypt(
                        toDecrypt, encKey);
            }
            tempDeviceBindingData = Base64Encoder.encode(decDeviceBindingData);
        }
        cipher.overwriteBytes(encKey);
        SecurIdTokenRecord record;
        // Arguments are positional: mode fills the constructor's algorithm parameter and algorithm
        // fills its hash parameter. These positions must stay in step with the TokenRecord fields
        // that recordToEntity reads as mode and algorithm.
        record = new SecurIdTokenRecord(encryptedSeed, nickName, serialNumber, birthDate,
                expirationDate, length, interval, mode, type,
                tempDeviceBindingData, algorithm, maxTxCount, signatureCount,
                lastTxTime, complianceFlag, disabled);

        // The HMAC is recomputed over the rebuilt record and the still-encrypted seed from the
        // entity. Any difference from the stored authBytes, a stored null included, throws
        // DecryptFailException 2056.
        byte[] hash = computeTokenRecordHash(record, encryptedData);
        if (!Arrays.equals(authBytes, hash)) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.hb", "entityToRecord", "hash is different");
            throw new DecryptFailException(2056);
        }
        return record;
    }


}
