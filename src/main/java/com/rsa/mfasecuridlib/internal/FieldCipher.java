/*
 * Encrypts and decrypts chosen string fields of ServerResponse, ServerRecord, EncryptedEnvelope
 * and EnrollmentPayload objects in place, using CryptoHelper with the key returned by
 * decryptKey(1) on the shared EncryptedKeyStore, or its master key for a record's flag. Encryption
 * takes the field's default-charset bytes, encrypts them and stores single-line Base64. Decryption
 * Base64-decodes the field, decrypts it and stores the output of Base64Encoder.encode. Every key
 * fetch except the flag's locks the store, and MfaException is logged and swallowed, so callers
 * see no failure.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Base64;

import com.rsa.mfasecuridlib.exception.MfaException;

/**
 * Encrypts the sensitive fields of data transferred amongst SecurID Mobile components.
 */
public class FieldCipher {
    /**
     * Created once per FieldCipher and used for every field; it encrypts or decrypts byte arrays
     * with whatever key is passed in.
     */
    public CryptoHelper cipher;
    /**
     * Also serves as the lock around each decryptKey call, so these fetches are serialized with
     * any other code synchronizing on the same store.
     */
    public EncryptedKeyStore keyProvider;

    public FieldCipher(EncryptedKeyStore keyProvider){
        this.keyProvider = keyProvider;
        cipher = new CryptoHelper();
    }

    //Decrypting fields
    public void decryptMessage(ServerResponse message){
        // A null message or an id that Base64Encoder.isEmpty reports as empty leaves the message
        // unchanged.
        if(message!=null && !Base64Encoder.isEmpty(message.id)){
            try {
                // The id must hold Base64 text, because it is decoded before decryption.
                byte[] data = Base64Helper.decodeBase64(message.id.getBytes());
                byte[] key;
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                byte[] decrypted = cipher.decrypt(data, key);
                message.id = Base64Encoder.encode(decrypted);
            } catch (MfaException me){
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9","decrypt", me);
            }
        }
    }

    //Encrypting fields
    public void encryptMessage(ServerResponse message){
        // Only a non-empty id is encrypted; otherwise the message is left as it is.
        if(!Base64Encoder.isEmpty(message.id)){
            try {
                // getBytes with no charset uses the platform default, so the bytes depend on the
                // device's default encoding.
                byte[] data = message.id.getBytes();
                byte[] key;
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                byte[] encrypted = cipher.encrypt(data, key);
                // NO_WRAP keeps the ciphertext on one line with no newline characters, so
                // decodeBase64 on the decrypt side reads it back whole.
                message.id = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (MfaException me){
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9","encrypt", me);
            }
        }
    }

    /**
     * Decrypts issuer, deviceName, extra and session in that order with key 1, fetching the key
     * again before each field. Unlike the envelope methods, these four fields are not checked for
     * emptiness, so each must be non-null Base64 text. If an MfaException is thrown partway, the
     * fields already handled stay decrypted and the later ones stay encrypted.
     */
    public void decryptRecord(ServerRecord record){
        if(record!=null) {
            try {
                byte[] data = Base64Helper.decodeBase64(record.issuer.getBytes());
                byte[] key;
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                byte[] decrypted = cipher.decrypt(data, key);
                record.issuer = Base64Encoder.encode(decrypted);


                data = Base64Helper.decodeBase64(record.deviceName.getBytes());
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                decrypted = cipher.decrypt(data, key);
                record.deviceName = Base64Encoder.encode(decrypted);

                data = Base64Helper.decodeBase64(record.extra.getBytes());
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                decrypted = cipher.decrypt(data, key);
                record.extra = Base64Encoder.encode(decrypted);

                data = Base64Helper.decodeBase64(record.session.getBytes());
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                decrypted = cipher.decrypt(data, key);
                record.session = Base64Encoder.encode(decrypted);

                if(record.flag != null){
                    // A null flag is left null. A present flag is decrypted with getMasterKey
                    // instead of key 1, so it must have been encrypted with the same master key.
                    decrypted = cipher.decrypt(Base64Helper.decodeBase64(record.flag.getBytes()), keyProvider.getMasterKey());
                    record.flag = Base64Encoder.encode(decrypted);
                }


            } catch (MfaException me) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "decrypt", me);
            }
        }
    }

    /**
     * Mirrors decryptRecord: the same four fields in the same order, each with key 1, and a shared
     * try block. A failure on a later field therefore leaves the earlier fields already encrypted.
     */
    public void encryptRecord(ServerRecord record){
        try {
            byte[] data = record.issuer.getBytes();
            byte[] key;
            synchronized (keyProvider) {
                key = keyProvider.decryptKey(1);
            }
            byte[] encrypted = cipher.encrypt(data, key);
            record.issuer = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            data = record.deviceName.getBytes();
            synchronized (keyProvider) {
                key = keyProvider.decryptKey(1);
            }
            encrypted = cipher.encrypt(data, key);
            record.deviceName = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            data = record.extra.getBytes();
            synchronized (keyProvider) {
                key = keyProvider.decryptKey(1);
            }
            encrypted = cipher.encrypt(data, key);
            record.extra = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            data = record.session.getBytes();
            synchronized (keyProvider) {
                key = keyProvider.decryptKey(1);
            }
            encrypted = cipher.encrypt(data, key);
            record.session = Base64.encodeToString(encrypted, Base64.NO_WRAP);

            if(record.flag != null){
                // The flag uses the master key, matching the key decryptRecord uses to read it
                // back.
                encrypted = cipher.encrypt(record.flag.getBytes(), keyProvider.getMasterKey());
                record.flag = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            }
       } catch (MfaException me) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "encrypt", me);
        }
    }

    /**
     * Each of the three fields is checked on its own, so an empty field keeps its value while the
     * others are decrypted. All three share one try block, so a failure on signature leaves
     * payload decrypted and token untouched.
     */
    public void decryptChallenge(EncryptedEnvelope encryptedChallenge){
        if(encryptedChallenge!=null) {
            try {
                if(!Base64Encoder.isEmpty(encryptedChallenge.payload)) {
                    byte[] data = Base64Helper.decodeBase64(encryptedChallenge.payload.getBytes());
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] decrypted = cipher.decrypt(data, key);
                    encryptedChallenge.payload = Base64Encoder.encode(decrypted);
                }

                if(!Base64Encoder.isEmpty(encryptedChallenge.signature)) {
                    byte[] data = Base64Helper.decodeBase64(encryptedChallenge.signature.getBytes());
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] decrypted = cipher.decrypt(data, key);
                    encryptedChallenge.signature = Base64Encoder.encode(decrypted);
                }

                if(!Base64Encoder.isEmpty(encryptedChallenge.token)) {
                    byte[] data = Base64Helper.decodeBase64(encryptedChallenge.token.getBytes());
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] decrypted = cipher.decrypt(data, key);
                    encryptedChallenge.token = Base64Encoder.encode(decrypted);
                }
            } catch (MfaException me) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "decrypt", me);
            }
        }
    }

    /**
     * Only expiry is encrypted, and only when it is non-empty.
     */
    public void encryptRequest(EnrollmentPayload r){
        if(!Base64Encoder.isEmpty(r.expiry)) {
            try {
                byte[] data = r.expiry.getBytes();
                byte[] key;
                synchronized (keyProvider) {
                    key = keyProvider.decryptKey(1);
                }
                byte[] encrypted = cipher.encrypt(data, key);
                r.expiry = Base64.encodeToString(encrypted,Base64.NO_WRAP);
            } catch (MfaException me) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "encrypt", me);
            }
        }

    }

    /**
     * Inverse of decryptChallenge with the same per-field empty checks and the same single try
     * block. For example, a failure on token leaves payload and signature encrypted and token as
     * plaintext.
     */
    public void encryptChallenge(EncryptedEnvelope encryptedChallenge){
        if(encryptedChallenge!=null) {
            try {
                if(!Base64Encoder.isEmpty(encryptedChallenge.payload)) {
                    byte[] data = encryptedChallenge.payload.getBytes();
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] encrypted = cipher.encrypt(data, key);
                    encryptedChallenge.payload = Base64.encodeToString(encrypted,Base64.NO_WRAP);
                }

                if(!Base64Encoder.isEmpty(encryptedChallenge.signature)) {
                    byte[] data = encryptedChallenge.signature.getBytes();
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] encrypted = cipher.encrypt(data, key);
                    encryptedChallenge.signature = Base64.encodeToString(encrypted,Base64.NO_WRAP);
                }

                if(!Base64Encoder.isEmpty(encryptedChallenge.token)) {
                    byte[] data = encryptedChallenge.token.getBytes();
                    byte[] key;
                    synchronized (keyProvider) {
                        key = keyProvider.decryptKey(1);
                    }
                    byte[] encrypted = cipher.encrypt(data, key);
                    encryptedChallenge.token = Base64.encodeToString(encrypted,Base64.NO_WRAP);
                }
            } catch (MfaException me) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "encrypt", me);
            }
        }
    }

}
