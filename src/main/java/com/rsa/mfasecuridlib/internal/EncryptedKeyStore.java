package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.util.Base64;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidPasswordException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Manages the SDK's master and token encryption keys.
 *
 * <p>Each key is a random 16-byte key that is encrypted with AES/GCM/NoPadding under a
 * wrapping key. The wrapping key comes from the hardware keystore or, when that fails,
 * from a software key provider.</p>
 *
 * <p>When a password key is available, the encrypted key is encrypted once more with it.</p>
 *
 * <p>Mode 1 selects the master key and mode 2 the token key.</p>
 */

public class EncryptedKeyStore {

    public final CryptoHelper cipherHelper;
    public final Context context;
    public final PasswordManager passwordManager;
    public final PreferenceStore keyMetadata;
    public final SecurIdCore securIdCore;

    public EncryptedKeyStore(Context context, PasswordManager passwordManager, SecurIdCore securIdCore)
            throws EncryptFailException, DecryptFailException {

        this.context = context;
        this.passwordManager = passwordManager;
        this.securIdCore = securIdCore;
        cipherHelper = new CryptoHelper();
        keyMetadata = new PreferenceStore(securIdCore);

        initKey(1);
        initKey(2);
    }

    /**
     Return the (decrypted) master key.

     @return bytes of the master key
     @throws DecryptFailException
     */
    public synchronized byte[] getMasterKey() throws DecryptFailException {
        return decryptKey(1);
    }

    /**
     Return the (decrypted) token key.

     @return bytes of the token key
     @throws DecryptFailException
     */
    public synchronized byte[] getTokenKey() throws DecryptFailException {
        return decryptKey(2);
    }

    // Loads the encrypted key and its IV from the key store and decrypts it with the wrapping key.
    // If a password key is set, the stored key is first decrypted with the password key,
    // unless the key was stored without password protection.
    public final byte[] decryptKey(int mode) throws DecryptFailException {
        byte[] key;
        SecretKey wrappingKey;
        Cipher cipher;

        wrappingKey = loadSecretKey(mode);

        try{
            int passwordFlagId = (mode == 2 ? 4 : 2);
            int keyId = (mode == 2 ? 3 : 1);
            int ivId = (mode == 2 ? 4 : 2);

            ServerPayload encrMasterKey = securIdCore.cryptoKeyStore.getById(keyId);
            ServerPayload encrMasterKeyIV = securIdCore.cryptoKeyStore.getById(ivId);

            if (encrMasterKey == null || encrMasterKeyIV == null || encrMasterKey.iValue == null ||
                    encrMasterKeyIV.iValue == null) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.a6", "getKey",
                        "key and iv is null");
                throw new DecryptFailException(116);
            }

            byte[] encryptedKey = Base64Helper.decodeBase64(encrMasterKey.iValue);
            byte[] iv = Base64Helper.decodeBase64(encrMasterKeyIV.iValue);
            byte[] encapsulationKey = passwordManager.loadPasswordKey();

            // If password not set (no encapsulation bytes), directly retrieve the key.
            if (encapsulationKey == null || encapsulationKey.length <= 0) {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, wrappingKey, new GCMParameterSpec(128, iv));
                return cipher.doFinal(encryptedKey);
            }

            // A password key is set; check whether the stored key is protected by it.
            if (!keyMetadata.getFlag(passwordFlagId)) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.a6", "getKey", "retrieve key: password not set");
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, wrappingKey, new GCMParameterSpec(128, iv));
                key = cipher.doFinal(encryptedKey);
                // The key was stored without the password key; store it again so it gets protected.
                encryptAndStoreKey(key, mode);
            } else {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.a6", "getKey", "retrieve key: password is set");
                byte[] encapsulatedKey = cipherHelper.decrypt(encryptedKey, encapsulationKey);
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, wrappingKey, new GCMParameterSpec(128, iv));
                key = cipher.doFinal(encapsulatedKey);
            }

            // Delete secret/temporary key from memory
            cipherHelper.overwriteBytes(encapsulationKey);
            return key;
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "NoSuchAlgorithmException", e);
            throw new DecryptFailException(117);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "NoSuchPaddingException", e);
            throw new DecryptFailException(118);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "BadPaddingException", e);
            throw new DecryptFailException(119);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "InvalidKeyException", e);
            throw new DecryptFailException(120);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "IllegalBlockSizeException", e);
            throw new DecryptFailException(121);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "InvalidAlgorithmParameterException", e);
            throw new DecryptFailException(122);
        } catch(DecryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "DecryptFailException", e);
            throw new DecryptFailException(e.getStatus());
        } catch (IllegalArgumentException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "IllegalArgumentException", e);
            throw new DecryptFailException(123);
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "InvalidKeyException", e);
            throw new DecryptFailException(124);
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "Exception", e);
            throw new DecryptFailException(129);
        }
    }

    // Load the wrapping key from the hardware keystore, falling back to the software key provider.
    public final SecretKey loadSecretKey(int mode) throws DecryptFailException {
        SecretKey key;
        try {
            HardwareKeyStore hardwareKeyStore = new HardwareKeyStore();
            switch (mode) {
                case 1:
                    key = hardwareKeyStore.getOrCreateKey("com.rsa.mfasecurid.master", false, false);
                    break;
                case 2:
                    key = hardwareKeyStore.getOrCreateKey("com.rsa.mfasecurid.token", false, false);
                    break;
                default:
                    return null;
            }
        }catch (DecryptFailException e) {
            AndroidKeyProvider keyProvider = new AndroidKeyProvider(context);
            try {
                key = keyProvider.getSecretKey();
            } catch (CryptoException e2) {
                throw new DecryptFailException(e2.getStatus());
            }
        }
        return key;
    }

    // The steps to store an encryption key:
    // 1) Load the wrapping key.
    // 2) Encrypt the key with the wrapping key.
    // 3) If a password key is set, encrypt the result with it as well.
    // 4) Save the password flag in the preferences.
    // 5) Save the encrypted key and IV to the key store.
    public final void encryptAndStoreKey(byte[] input, int mode) throws DecryptFailException, EncryptFailException {
        SecretKey wrappingKey;
        Cipher cipher;
        int keyId;
        int ivId;
        int passwordFlagId;

        wrappingKey = loadSecretKey(mode);

        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, wrappingKey);
            byte[] encrMasterKey = cipher.doFinal(input);
            byte[] encrMasterKeyIV = cipher.getIV();
            byte[] encapsulationKey = passwordManager.loadPasswordKey();

            // Encapsulate the key with the password key
            boolean usePassword = encapsulationKey != null && encapsulationKey.length > 0;
            if (usePassword) {
                encrMasterKey = cipherHelper.encrypt(encrMasterKey, encapsulationKey);
                cipherHelper.wipeBytes(encapsulationKey);  // delete encapsulation key
            }

            passwordFlagId = (mode == 2 ? 4 : 2);
            keyId = (mode == 2 ? 3 : 1);
            ivId = (mode == 2 ? 4 : 2);

            keyMetadata.setFlag(passwordFlagId, usePassword);

            ServerPayload keyEntry = securIdCore.cryptoKeyStore.getById(keyId);
            ServerPayload ivEntry = securIdCore.cryptoKeyStore.getById(ivId);
            if (keyEntry != null && ivEntry != null) {
                keyEntry.iValue = Base64.encodeToString(encrMasterKey, Base64.NO_WRAP);
                ivEntry.iValue = Base64.encodeToString(encrMasterKeyIV, Base64.NO_WRAP);
                securIdCore.cryptoKeyStore.update(keyEntry, ivEntry);
            } else {
                ServerPayload[] entries =  new ServerPayload[2];
                ServerPayload newKeyEntry = new ServerPayload();
                newKeyEntry.rValue = keyId;
                newKeyEntry.wValue = 1;
                newKeyEntry.iValue = Base64.encodeToString(encrMasterKey, Base64.NO_WRAP);
                entries[0] = newKeyEntry;
                ServerPayload newIvEntry = new ServerPayload();
                newIvEntry.rValue = ivId;
                newIvEntry.wValue = 1;
                newIvEntry.iValue = Base64.encodeToString(encrMasterKeyIV, Base64.NO_WRAP);
                entries[1] = newIvEntry;
                securIdCore.cryptoKeyStore.insertAll(entries);
            }
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "NoSuchPaddingException", e);
            throw new DecryptFailException(110);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "NoSuchAlgorithmException", e);
            throw new DecryptFailException(111);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "BadPaddingException", e);
            throw new DecryptFailException(112);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "IllegalBlockSizeException", e);
            throw new DecryptFailException(113);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "InvalidKeyException", e);
            throw new DecryptFailException(114);
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.a6", "InvalidKeyException", e);
            throw new DecryptFailException(115);
        }
    }

    // Re-encrypt the token and master keys after the password has been updated.
    public synchronized void updatePassword(String oldPassword, String newPassword)
            throws InvalidPasswordException, DecryptFailException, EncryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.a6", "updatePasswordKey",
                "update password key");

        byte[] tokenKey = null;
        byte[] masterKey = null;

        try {
            tokenKey = getTokenKey();
            masterKey = getMasterKey();
            passwordManager.updatePassword(oldPassword, newPassword);
            encryptAndStoreKey(tokenKey, 2);
            encryptAndStoreKey(masterKey, 1);
        } finally {
            cipherHelper.wipeBytes(tokenKey);
            cipherHelper.wipeBytes(masterKey);
        }
    }

    // Generate a new cipher key and encrypt it with hardware or software key protection.
    public final void initKey(int mode) throws DecryptFailException, EncryptFailException {
        int keyInSharedPref = (mode == 2 ? 3 : 1);

        // No key stored yet: generate a random key and store it encrypted.
        if (keyMetadata.getValue(keyInSharedPref) == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.a6", "init", "generate a new key " + ModeNames.nameOf(mode));
            byte[] cipherKey = new byte[16];
            cipherHelper.randomizeBytes(cipherKey);
            encryptAndStoreKey(cipherKey, mode);
            cipherHelper.overwriteBytes(cipherKey);
            keyMetadata.setValue(keyInSharedPref, "1");
        } else {
            decryptKey(mode); // check that the stored key can be decrypted
        }
    }
}
