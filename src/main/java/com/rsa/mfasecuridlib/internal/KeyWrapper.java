/*
 * Protects a database key with an AES-GCM key from the Android KeyStore, falling back to
 * AndroidKeyProvider when the KeyStore path fails, and adds a second layer keyed by the password
 * from AppKeyManager when one exists. writeSecret creates a key and deleteSecret rewraps the key
 * read through KeyBioReader; both go through wrapAndSaveKey, which stores the wrapped key, the GCM
 * IV, a one-byte password flag and a null entry through saveValues. readSecret loads those entries
 * by position and removes the layers in reverse order. When a password now exists but the stored
 * flag says none, readSecret also wraps the key again to add it. Failures surface as
 * DecryptFailException with codes from fixed strings or from mapException.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The inherited holder field is set in the constructor and gets keystore version 1 after each
 * successful wrap and save.
 */
public class KeyWrapper extends KeyStorageBase{

    //ctx is used to get a fallback key provider in case the Android keystore is malfunctioning
    public final Context ctx;

    /**
     * Builds a code from the prefix plus two digits chosen by exception type, or 99 when no listed
     * type matches. Because instanceof also matches subclasses, an AEADBadTagException from a
     * failed GCM tag check with prefix 12 becomes 1203, since it is a BadPaddingException.
     */
    public DecryptFailException mapException(GeneralSecurityException e, String exPrefix) {
        DecryptFailException exception = new DecryptFailException(StringUtils.concat(exPrefix, "99"));
        if (e instanceof NoSuchAlgorithmException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "01"));
        } else if (e instanceof NoSuchPaddingException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "02"));
        } else if (e instanceof BadPaddingException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "03"));
        } else if (e instanceof IllegalBlockSizeException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "04"));
        } else if (e instanceof InvalidKeyException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "05"));
        } else if (e instanceof CertificateException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "06"));
        } else if (e instanceof UnrecoverableKeyException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "07"));
        } else if (e instanceof KeyStoreException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "08"));
        } else if (e instanceof InvalidAlgorithmParameterException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "09"));
        } else if (e instanceof NoSuchProviderException) {
            exception = new DecryptFailException(StringUtils.concat(exPrefix, "10"));
        }
        return exception;
    }

    /**
     * Looks up alias com.rsa.key and, only if it is absent, generates a key under that alias, so
     * later calls return the same key. load(null) must run before getKey, or the store is
     * uninitialised and throws. IOException from load becomes 1140. Security exceptions go through
     * mapException with prefix 11, so a KeyStoreException becomes 1108.
     */
    public final SecretKey getOrCreateKey() throws DecryptFailException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("com.rsa.key", null);
            if (key == null) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getHWKey", "a new  key has to be generated");

                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

                // The 128-bit AES key is limited to GCM with no padding, matching the
                // AES/GCM/NoPadding transformation that wrapAndSaveKey and readSecret use with it;
                // a different transformation would be refused at cipher init.
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder("com.rsa.key",
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .setKeySize(128)
                                .build());

                key = keyGenerator.generateKey();
            } else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getHWKey", "key already exists");
            }
            return key;
        }catch (IOException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getHWKey", e);
            throw new DecryptFailException("1140");
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getHWKey", e);
            throw mapException(e, "11");
        }
    }

    //nothing to prepare for this key store
    @Override
    public void initDeviceId(Context context, SQLiteDatabase db) throws DeviceIDInaccessibleException {
    }

    //gets or creates the Android key, wraps the given key with it (and with the password, if set) and saves it in DB
    public void wrapAndSaveKey(SQLiteDatabase db, byte[] key)
                    throws DecryptFailException, EncryptFailException {

        byte[] encryptedDatabaseKey;
        byte[] initVector;
        byte[] passwordBytes = null;
        boolean isPasswordSet = false;
        SecretKey androidKey = null;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", "start");

        try {

            // Any DecryptFailException from the KeyStore path switches to AndroidKeyProvider, and
            // the method stops only if that also fails, with code 1040.
            androidKey = getOrCreateKey();
        }
        catch(DecryptFailException dfe)
        {
            AndroidKeyProvider kp = new AndroidKeyProvider(ctx);
            try {
                androidKey = kp.getSecretKey();
            } catch (CryptoException ce) {
                throw new DecryptFailException("1040");
            }
        }

        try {

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so init generates one; it is read after doFinal and stored beside
            // the ciphertext because readSecret needs it, with a 128-bit tag length, to decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, androidKey);

            encryptedDatabaseKey = cipher.doFinal(key);
            initVector = cipher.getIV();
            passwordBytes = AppKeyManager.getPasswordKey();

            // The password layer wraps the already GCM-encrypted bytes, so readSecret must remove
            // it before the Android-key step. Only this branch destroys the password bytes and
            // sets the flag.
            if (passwordBytes != null && passwordBytes.length > 0) {
                byte[] superEncryptedData = CryptoEngine.getInstance().encryptData(encryptedDatabaseKey, passwordBytes);
                encryptedDatabaseKey = superEncryptedData;

                SecureKeyHolder.destroyBytes(passwordBytes);
                isPasswordSet = true;
            }

            // Entry order is fixed: index 0 is the wrapped key, 1 the IV, 2 a flag byte (1 when
            // the password layer was added, 0 otherwise) and 3 null. readSecret reads indexes 0 to
            // 2 by these positions.
            Vector<byte[]> settings = new Vector<>();
            settings.add(encryptedDatabaseKey);
            settings.add(initVector);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", "isPasswrodSet = " + isPasswordSet);
            if(isPasswordSet) {
                settings.add(new byte[]{1});
            }else{
                settings.add(new byte[]{0});
            }
            settings.add(null);
            saveValues(db,settings);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", "end");
        }
        catch (InvalidParameterException ipe) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", ipe);
            throw new DecryptFailException("1041");
        }catch (DatabaseException de) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", de);
            throw new DecryptFailException("1042");
        }  catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "wrapAndSaveKey", e);
            // InvalidParameterException maps to 1041 and DatabaseException to 1042. Cipher and key
            // failures use prefix 10, so an InvalidKeyException becomes 1005.
            throw mapException(e, "10");
        }

        // Reached only when saveValues returns normally, since every catch above throws.
        holder.setKeystoreVersion(1);

    }

    //constructor
    public KeyWrapper(Context ctx)
    {
        this.ctx = ctx;

        // holder must be set here because wrapAndSaveKey and writeSecret call setKeystoreVersion
        // on it.
        holder = AppSettingsStore.getInstance(ctx);
    }

    //reads key from DB and decrypts it using android key. If android key is not available the fallback key provider is used
    @Override
    public byte[] readSecret(SQLiteDatabase db) throws DecryptFailException {

        byte[] databaseKey = null;
        SecretKey androidKey = null;

        byte[] passwordBytes;

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage", "start");

        //try to find key in Android KeyStore
        try {

            // Same fallback as in wrapAndSaveKey, but a fallback failure here reports 1232.
            androidKey = getOrCreateKey();
        }
        catch(DecryptFailException dfe)
        {
            AndroidKeyProvider kp = new AndroidKeyProvider(this.ctx);
            try {
                androidKey = kp.getSecretKey();
            } catch (CryptoException ce) {
                throw new DecryptFailException("1232");
            }
        }

        //got the key, try to decrypt
        try {
            // A null IV makes GCMParameterSpec throw IllegalArgumentException, which is reported
            // as 1229.
            Vector<byte[]> storage = loadValues(db);
            byte[] encryptedDbKey = storage.get(0);
            byte[] iv = storage.get(1);
            byte[] isProtected = storage.get(2);

            passwordBytes = AppKeyManager.getPasswordKey();

            // Three cases follow: a password with flag 0, a password with flag 1, or no password.
            // With a password and any other flag value neither inner branch runs, so databaseKey
            // stays null and null is returned.
            if (passwordBytes != null && passwordBytes.length > 0) {

                //check if the stored key was wrapped with the password.
                //if not, decrypt it using android key only and wrap it again
                if(isProtected[0] == 0){
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage","PASSWORD_NOT_SET");
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    final GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                    cipher.init(Cipher.DECRYPT_MODE, androidKey, spec);
                    databaseKey = cipher.doFinal(encryptedDbKey);

                    wrapAndSaveKey(db, databaseKey);

                }else if(isProtected[0] == 1){

                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage","PASSWORD_SET");
                    byte[] additionalData;
                    // The password layer is removed first because wrapAndSaveKey applied it last,
                    // over the Android-key ciphertext.
                    additionalData = CryptoEngine.getInstance().decryptData(encryptedDbKey, passwordBytes);

                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                    cipher.init(Cipher.DECRYPT_MODE, androidKey, spec);
                    databaseKey = cipher.doFinal(additionalData);
                }

                SecureKeyHolder.overwriteBytes(passwordBytes);

            } else {
                //user didnt provide the password
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage","NO password");
                // With no password, data saved with flag 1 still carries the password layer. The
                // GCM tag check then fails and is reported through prefix 12 as 1203.
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                cipher.init(Cipher.DECRYPT_MODE, androidKey, spec);
                databaseKey = cipher.doFinal(encryptedDbKey);

            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage", "end");
        }catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage", e);
            // Cipher errors use prefix 12. DatabaseException, IllegalArgumentException and other
            // SecurIDLibException cases map to 1228, 1229 and 1230.
            throw mapException(e, "12");
        }
        catch(DatabaseException de)
        {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage", de);
            throw new DecryptFailException("1228");
        }
        catch(IllegalArgumentException ie)
        {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage",ie);
            throw new DecryptFailException("1229");
        }
        catch(SecurIDLibException se)
        {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "getKeyFromStorage",se);
            throw new DecryptFailException("1230");
        }

        return databaseKey;
    }

    //generates new key and wraps it with android key
    @Override
    public void writeSecret(SQLiteDatabase db) throws DecryptFailException {

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "initkey", "start");
        //create a 128 bit database key
        byte[] key = new byte[16];
        try {

            // The same 16-byte buffer given to storeBlob is wrapped after that call returns.
            CryptoEngine.getInstance().storeBlob(key);
            wrapAndSaveKey(db,key);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "initkey", "end");
        }catch (InvalidParameterException e) {
            // InvalidParameterException maps to 1050 and EncryptFailException to 1051. A
            // DecryptFailException from wrapAndSaveKey passes through with its own code.
            throw new DecryptFailException("1050");
        }catch (EncryptFailException e) {
            throw new DecryptFailException("1051");
        }

        holder.setKeystoreVersion(1);
    }


    //reads the plain key through KeyBioReader and wraps it again with android key
    @Override
    public void deleteSecret(SQLiteDatabase db) throws DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "updateKey", "start");
        try {
            // The key is read through KeyBioReader's readSecret on the same database, then wrapped
            // again under the current Android key and password state.
            KeyBioReader store = new KeyBioReader(ctx);
            byte[] keyBio = store.readSecret(db);
            if (keyBio == null) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.e4", "updateKey", "keyBio is null");
                throw new DecryptFailException("1030");
            }
            wrapAndSaveKey(db,keyBio);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e4", "updateKey", "key retrieved");
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e4", "updateKey", e);
            throw new DecryptFailException("1131");
        }

    }

}
