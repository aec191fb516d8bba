/*
 * Manages a 16-byte random activation secret that is stored twice in cryptoKeyStore. One copy is
 * AES/GCM-encrypted under a keystore seed key in record 5, with its IV in record 6; the other is
 * encrypted under a key derived from the caller's PIN in record 7. activate writes both copies and
 * then requests the biometric seed key. decryptWithSeed and decryptWithPin each recover the secret
 * through one of these paths, and deactivate removes the biometric key entry and all three
 * records.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.MfaException;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class MfaKeyManager {
    private static final String TAG_NAME = "com.rsa.mfasecuridlib.internal.z6";
    public final Context context;
    public final SecurIdCore storage;
    public final CryptoHelper cryptoUtil;
    public final PreferenceStore secretStore;
    /**
     * Holds the PIN-derived key set by saveWrappedKey; decryptWithPin reads it first and derives
     * the key again from the PIN only when this returns null.
     */
    public final SecretHolder pinKeyCache;

    /**
     * data acts as the PIN: the random secret is stored under the seed key, then wrapped with the
     * PIN key, and any failure in either step surfaces as MfaException 2400 after the secret is
     * overwritten in finally.
     */
    public void activate(byte[] data) throws MfaException {
        LogHelper.logVerbose(TAG_NAME, "activate", "start");
        byte[] randomBytes = new byte[16];
        this.cryptoUtil.randomizeBytes(randomBytes);
        try {
            encryptAndStore(randomBytes, 1);
            saveWrappedKey(randomBytes, data);
        } catch (Exception e2) {
            LogHelper.logError(TAG_NAME, "activate", e2);
            throw new MfaException(2400);
        } finally {
            this.cryptoUtil.overwriteBytes(randomBytes);
        }
        // Runs only after both records are written; the returned key is discarded, so the call
        // matters only for its effect inside HardwareKeyStore.getOrCreateKey on the biometric
        // alias.
        getSeedKey(2);
    }

    /**
     * Reads the Base64 ciphertext from record getRecordType(1), which is 5, and the IV from record
     * 6, then decrypts with the plain seed key; it shares the object lock with decryptWithPin.
     */
    public synchronized byte[] decryptWithSeed() throws DecryptFailException {
        SecretKey seedKey = getSeedKey(1);
        try {
            ServerPayload decryptEntryEntity = this.storage.cryptoKeyStore.getById(getRecordType(1));
            ServerPayload decryptEntryEntity2 = this.storage.cryptoKeyStore.getById(6);
            if (decryptEntryEntity != null && decryptEntryEntity2 != null) {
                String encodedKey = decryptEntryEntity.iValue;
                String encodedIv = decryptEntryEntity2.iValue;
                if (encodedKey != null && encodedIv != null) {
                    byte[] encryptedBytes = Base64Helper.decodeBase64(encodedKey);
                    byte[] ivBytes = Base64Helper.decodeBase64(encodedIv);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // Mode 2 is Cipher.DECRYPT_MODE; the IV must be the one encryptAndStore saved
                    // in record 6 with this ciphertext, otherwise doFinal throws and the catch
                    // below reports a DecryptFailException.
                    cipher.init(2, seedKey, new GCMParameterSpec(128, ivBytes));
                    return cipher.doFinal(encryptedBytes);
                }
            }
            LogHelper.logWarn(TAG_NAME, "getKey", "key and iv is null");
            throw new DecryptFailException(2403);
        } catch (Exception ex) {
            LogHelper.logError(TAG_NAME, "getKey by key type", ex);
            throw new DecryptFailException(2404);
        }
    }

    /**
     * keyType 1 selects the non-biometric seed alias and keyType 2 the biometric alias; any other
     * type returns null. If the hardware store throws DecryptFailException, only type 1 falls back
     * to AndroidKeyProvider, type 2 then yields null, and a fallback CryptoException is rethrown
     * with its status.
     */
    public final SecretKey getSeedKey(int keyType) throws DecryptFailException {
        try {
            HardwareKeyStore seedCache = new HardwareKeyStore();
            int type = keyType - 1;
            if (type != 0) {
                if (type != 1) {
                    return null;
                }
                SecretKey resetKey = seedCache.getOrCreateKey("com.rsa.mfasecurid.cas.bio.seed", true, true);
                return resetKey;
            }
            SecretKey resetKey2 = seedCache.getOrCreateKey("com.rsa.mfasecurid.cas.seed", false, false);
            return resetKey2;
        } catch (DecryptFailException e) {
            // Fall back to the alternative key provider for the plain seed key
            AndroidKeyProvider fallback = new AndroidKeyProvider(this.context);
            try {
                SecretKey resetKey3 = null;
                if (keyType != 1) {
                    return null;
                }
                resetKey3 = fallback.getSecretKey();
                return resetKey3;
            } catch (CryptoException e2) {
                LogHelper.logError(TAG_NAME, "CryptoException", e2);
                throw new DecryptFailException(e2.getStatus());
            }
        }
    }

    public final void encryptAndStore(byte[] data, int keyType) throws Exception {
        SecretKey secretKey = getSeedKey(keyType);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE; no IV is passed, so the cipher supplies one and getIV
        // reads it back for record 6.
        cipher.init(1, secretKey);
        byte[] encrypted = cipher.doFinal(data);
        byte[] iv = cipher.getIV();
        int dbType = getRecordType(keyType);
        ServerPayload keyEntity = this.storage.cryptoKeyStore.getById(dbType);
        ServerPayload ivEntity = this.storage.cryptoKeyStore.getById(6);
        // Existing records are updated in place, otherwise both are inserted with wValue 1; flag 2
        // is Base64.NO_WRAP, so the text has no line breaks.
        if (keyEntity != null && ivEntity != null) {
            keyEntity.iValue = Base64.encodeToString(encrypted, 2);
            ivEntity.iValue = Base64.encodeToString(iv, 2);
            this.storage.cryptoKeyStore.update(keyEntity, ivEntity);
            return;
        }
        ServerPayload keyEntity2 = new ServerPayload();
        keyEntity2.rValue = dbType;
        keyEntity2.wValue = 1;
        keyEntity2.iValue = Base64.encodeToString(encrypted, 2);
        ServerPayload ivEntity2 = new ServerPayload();
        ivEntity2.rValue = 6;
        ivEntity2.wValue = 1;
        ivEntity2.iValue = Base64.encodeToString(iv, 2);
        this.storage.cryptoKeyStore.insertAll(new ServerPayload[]{keyEntity2, ivEntity2});
    }

    /**
     * The salt is the Base64 form of the pin itself, so the same pin always derives the same key
     * and decryptWithPin can rebuild it.
     */
    public final void saveWrappedKey(byte[] data, byte[] pin) throws Exception {
        LogHelper.logVerbose(TAG_NAME, "wrapAndSaveKey", "start");
        String salt = Base64Encoder.encode(pin);
        byte[] pinKey = this.cryptoUtil.deriveKeyWithIterations(salt, pin, getIterationCount());
        byte[] encrypted = this.cryptoUtil.encrypt(data, pinKey);
        // The key is given to pinKeyCache before the local array is wiped, letting a later
        // decryptWithPin skip derivation.
        this.pinKeyCache.setEncryptedSecret(pinKey);
        this.cryptoUtil.wipeBytes(pinKey);
        int dbType = getRecordType(3);
        ServerPayload keyEntity = this.storage.cryptoKeyStore.getById(dbType);
        if (keyEntity != null) {
            keyEntity.iValue = Base64.encodeToString(encrypted, 2);
            this.storage.cryptoKeyStore.update(keyEntity);
            return;
        }
        ServerPayload keyEntity2 = new ServerPayload();
        keyEntity2.rValue = dbType;
        keyEntity2.wValue = 1;
        keyEntity2.iValue = Base64.encodeToString(encrypted, 2);
        this.storage.cryptoKeyStore.insert(keyEntity2);
    }

    /**
     * Uses the cached PIN key, or derives it from pin exactly as saveWrappedKey did, decrypts
     * record 7, and wipes the key bytes in finally whether decryption succeeds or fails.
     */
    public synchronized byte[] decryptWithPin(byte[] pin) throws DecryptFailException {
        byte[] salt = this.pinKeyCache.decrypt();
        if (salt == null) {
            String realSalt = Base64Encoder.encode(pin);
            salt = this.cryptoUtil.deriveKeyWithIterations(realSalt, pin, getIterationCount());
        }
        if (salt == null) {
            LogHelper.logWarn(TAG_NAME, "getKey", "pin key is null");
            throw new DecryptFailException(2404);
        }
        ServerPayload keyEntity = this.storage.cryptoKeyStore.getById(getRecordType(3));
        try {
            if (keyEntity != null) {
                String encrypted = keyEntity.iValue;
                if (encrypted != null) {
                    byte[] encryptedBytes = Base64Helper.decodeBase64(encrypted);
                    return this.cryptoUtil.decrypt(encryptedBytes, salt);
                }
            }
            throw new DecryptFailException(2403);
        } catch (Exception e) {
            LogHelper.logError(TAG_NAME, "getKey by pin", e);
            throw new DecryptFailException(2404);
        } finally {
            this.cryptoUtil.wipeBytes(salt);
        }
    }

    /**
     * Returns 50000 (30330 + 19670), the round count both saveWrappedKey and decryptWithPin use;
     * changing it stops a freshly derived key from opening existing record 7 data.
     */
    public final int getIterationCount() {
        int random = 30330;
        return random + 19670;
    }

    /**
     * Returns false with no object or no Mac; otherwise runs the Mac over 16 zero bytes, returns
     * true once doFinal completes, and turns any exception into MfaException 2402.
     */
    public boolean verifyCryptoObject(BiometricPrompt.CryptoObject object) throws MfaException {
        if (object != null && object.getMac() != null) {
            Mac mac = object.getMac();
            try {
                byte[] dummyData = new byte[16];
                return mac.doFinal(dummyData) != null;
            } catch (Exception e) {
                throw new MfaException(2402);
            }
        }
        return false;
    }

    /**
     * A failure deleting the keystore entry is only logged, so records 7, 6 and 5 are still
     * removed.
     */
    public void deactivate() {
        LogHelper.logVerbose(TAG_NAME, "deactivate", "start");
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("com.rsa.mfasecurid.cas.bio.seed");
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "deleteCasBioSeedKey", e);
        }
        this.storage.cryptoKeyStore.deleteById(7);
        this.storage.cryptoKeyStore.deleteById(6);
        this.storage.cryptoKeyStore.deleteById(5);
    }

    public MfaKeyManager(Context context, SecurIdCore storage) {
        this.context = context;
        this.storage = storage;
        this.cryptoUtil = new CryptoHelper();
        this.secretStore = new PreferenceStore(storage);
        this.pinKeyCache = new SecretHolder(new EncryptionProvider());
    }

    /**
     * keyType 1 maps to record 5 and keyType 3 to record 7; every other value, including 2, also
     * maps to 5.
     */
    public final int getRecordType(int keyType) {
        int i = keyType - 1;
        if (i == 0) {
            return 5;
        }
        if (i == 2) {
            return 7;
        }
        return 5;
    }
}
