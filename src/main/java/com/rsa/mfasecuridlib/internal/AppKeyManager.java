/*
 * Holds two process-wide key values: a key derived from the user's password with PBKDF2 and
 * wrapped in a SecureKeyHolder, and a cached copy of the app key read from the token database.
 * Setting the password key replaces the holder and then reads the app key through a fresh
 * instance, so the store must be readable at that point. Reads of the app key go through a
 * keystore chosen by the stored keystore version setting. They use either a caller-supplied
 * database or the helper's database, which is closed afterwards. Static state is guarded by the
 * class lock.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Manages the password-derived key and the cached app key.
 */
public class AppKeyManager {
    /**
     * Shared by all instances; it is null until setPasswordKey runs and is replaced on every later
     * call.
     */
    public static SecureKeyHolder passwordKey = null;
    public AppSettingsStore settings = null;

    public Context context;
    /**
     * Fetched once in the constructor; decryptKeyFromStore opens and closes it on each call.
     */
    public SecurIdDatabaseHelper dbHelper;
    // placeholder salt for the password key derivation
    public static final byte[] salt = {0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00};

    private static final String TAG = "com.rsa.mfasecuridlib.internal.j2";

    /**
     * initialize key manager with context and database helper.
     */
    public AppKeyManager(Context context) throws InvalidParameterException {
        // A null context is rejected before any helper or settings singleton is fetched.
        if (context == null) {
            throw new InvalidParameterException();
        }
        LogHelper.logVerbose(TAG, "constructor", "start");
        this.context = context;
        this.dbHelper = SecurIdDatabaseHelper.getInstance(context);
        settings = AppSettingsStore.getInstance(context);
    }

    /**
     * Get app key for encrypted password.
     * @return app key
     */
    public synchronized static byte[] getPasswordKey() {
        LogHelper.logVerbose(TAG, "getPasswordKey", "start");
        byte[] keyBytes = null;
        // Returns null both when no password key has been set and when unwrapping fails; failures
        // are logged, not thrown.
        if (passwordKey != null) {
            try {
                return passwordKey.decryptKey();
            } catch (DecryptFailException e) {
                LogHelper.logError(TAG, "DecryptFailException", e);
            } catch (InvalidParameterException e) {
                LogHelper.logError(TAG, "InvalidParameterException", e);
            }
        }
        return keyBytes;
    }

    /**
     * Set app key for encrypted password.
     *
     * @param password password user entered
     * @param context  device context
     * @throws EncryptFailException
     * @throws InvalidParameterException
     * @throws DecryptFailException
     */
    public synchronized static void setPasswordKey(String password, Context context)
            throws EncryptFailException, InvalidParameterException, DecryptFailException {
        LogHelper.logVerbose(TAG, "setPasswordKey", "start");
        byte[] keyBytes = null;
        // A null or empty password skips derivation and stores a holder built from null bytes.
        if (password != null && password.length() > 0) {
            LogHelper.logVerbose(TAG, "deriveKeyFromPassword", "start");
            if (password.length() != 0) {
                try {

                    SecretKeyFactory factory = SecretKeyFactory
                            .getInstance("PBKDF2WithSHA256", "JsafeJCE");
                    // 10000 iterations and a 128-bit length give a 16-byte key derived from the
                    // password and the class salt.
                    KeySpec keyspec = new PBEKeySpec(password.toCharArray(), AppKeyManager.salt, 10000, 128);
                    keyBytes = factory.generateSecret(keyspec).getEncoded();
                } catch (NoSuchAlgorithmException e) {
                    LogHelper.logError(TAG, "NoSuchAlgorithmException", e);
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    LogHelper.logError(TAG, "NoSuchProviderException", e);
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    LogHelper.logError(TAG, "InvalidKeySpecException", e);
                    e.printStackTrace();
                }
            }
            // A provider, algorithm or key-spec failure above leaves keyBytes null, which becomes
            // an InvalidParameterException here, so passwordKey is not replaced on that path.
            if (keyBytes == null) {
                throw new InvalidParameterException();
            }
            passwordKey = new SecureKeyHolder(keyBytes);
            LogHelper.logVerbose(TAG, "setPasswordKey", "end calculating password key");

        } else {
            LogHelper.logVerbose(TAG, "setPasswordKey", "no password container");
            passwordKey = new SecureKeyHolder(keyBytes);
        }

        // Runs after the holder is replaced. The decrypted bytes are not kept, but a read failure
        // reaches the caller as DecryptFailException, and the helper database is closed.
        AppKeyManager keyManager = new AppKeyManager(context);
        keyManager.decryptKeyFromStore();
    }

    // Delegates the key algorithm update to the active crypto keystore.
    public void updateKeyAlgorithm(SQLiteDatabase db)
            throws DeviceIDInaccessibleException, InvalidParameterException {
        LogHelper.logVerbose(TAG, "updateBioKeyAlgoritmCrytpo", "start");
        // Uses the same version setting as the read paths, so the implementation that gets
        // initialised depends on that setting at call time.
        KeyStorageBase storeCrypto = getCryptoKeystore();
        storeCrypto.initDeviceId(context, db);
    }

    public final KeyStorageBase getCryptoKeystore() throws InvalidParameterException {
        LogHelper.logVerbose(TAG, "getCryptoKeystore", "start");
        // A missing setting counts as 0. Any nonzero value, for example 2, selects KeyWrapper, and
        // only 0 selects KeyBioReader.
        int order_version = settings.getPreferences().getInt("AppSetting_KEYSTORE_VERSION", 0);
        LogUtil.logWithPrefix("version ", order_version, "com.rsa.mfasecuridlib.internal.i2", "getKeystoreVersion");
        if (order_version != 0) {
            LogHelper.logVerbose(TAG, "getCryptoKeystore", "hw keystore version" + order_version);
            return new KeyWrapper(context);
        } else {
            LogHelper.logVerbose(TAG, "getCryptoKeystore", "biometric version =" + order_version);
            return new KeyBioReader(context);
        }
    }

    /**
     * Cached app key.
     */
    public static byte[] cachedKey = null;

    public synchronized static void setCachedKey(Context context, SQLiteDatabase db) {
        LogHelper.logVerbose(TAG, "setCachedKeyv2", "start");
        try {
            // Decrypts only on the first call or after clearCachedKey. A failure is logged and
            // leaves the cache null, so the next call tries again.
            if (cachedKey == null) {
                AppKeyManager keyManager = new AppKeyManager(context);
                // decrypt to store app key
                cachedKey = keyManager.decryptKey(db);
            }
        } catch (InvalidParameterException e) {
            LogHelper.logError(TAG, "InvalidParameterException", e);
        } catch (DecryptFailException e) {
            LogHelper.logError(TAG, "DecryptFailException", e);
        }
    }

    public synchronized static void clearCachedKey() {
        LogHelper.logVerbose(TAG, "clearCachedKey", "start");
        // Passes the cached array to destroyBytes before dropping the reference; getCachedKey
        // hands out copies, so arrays already returned are separate from this one.
        SecureKeyHolder.destroyBytes(cachedKey);
        cachedKey = null;
    }

    public byte[] getCachedKey()
            throws InvalidParameterException, DecryptFailException {
        byte[] keyBytes = null;
        synchronized (AppKeyManager.class) {
            LogHelper.logVerbose(TAG, "getCachedKey", "start");
            if (cachedKey != null) {
                // The copy is taken under the class lock, so a concurrent clearCachedKey cannot
                // clear the cache partway through the copy.
                keyBytes = new byte[cachedKey.length];
                System.arraycopy(cachedKey, 0, keyBytes, 0, keyBytes.length);
            }
        }
        // if no cached then return decrypt key from token store
        return (keyBytes==null?decryptKeyFromStore():keyBytes);
    }

    /**
     * Decrypt app key from token store. The database helper is closed afterwards.
     */
    public final byte[] decryptKeyFromStore() throws InvalidParameterException, DecryptFailException {

        try {
            // A missing helper is turned into DatabaseException so it maps to code 3003 like other
            // database failures.
            if (dbHelper == null) {
                throw new DatabaseException();
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return getCryptoKeystore().readSecret(db);
        } catch (EncryptFailException e) {
            LogHelper.logError(TAG, "EncryptFailException", e);
            // Each underlying failure maps to its own code string, separate from the codes used in
            // decryptKey.
            throw new DecryptFailException("3001");
        } catch (DeviceIDInaccessibleException e) {
            LogHelper.logError(TAG, "DeviceIDInaccessibleException", e);
            throw new DecryptFailException("3002");
        } catch (DatabaseException e) {
            LogHelper.logError(TAG, "DatabaseException", e);
            throw new DecryptFailException("3003");
        } finally {
            // Closes the helper on success and on failure, so a database obtained from it should
            // not be reused after this returns.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Unlike decryptKeyFromStore, this leaves the given database open because the caller owns it;
     * a null database yields code 4003.
     */
    public final byte[] decryptKey(SQLiteDatabase db) throws InvalidParameterException, DecryptFailException {
        try {
            if (db == null) {
                throw new DatabaseException();
            }
            return getCryptoKeystore().readSecret(db);
        } catch (EncryptFailException e) {
            LogHelper.logError(TAG, "EncryptFailException", e);
            throw new DecryptFailException("4001");
        } catch (DeviceIDInaccessibleException e) {
            LogHelper.logError(TAG, "DeviceIDInaccessibleException", e);
            throw new DecryptFailException("4002");
        } catch (DatabaseException e) {
            LogHelper.logError(TAG, "DatabaseException", e);
            throw new DecryptFailException("4003");
        }
    }

}
