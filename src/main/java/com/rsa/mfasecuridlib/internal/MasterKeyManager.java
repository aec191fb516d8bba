/*
 * Keeps a 32-byte random secret in app-private shared preferences, stored only as AES-GCM
 * ciphertext plus its IV, both as Base64 text, and decrypts it on demand. Construction runs
 * ensurePassphrase, which creates and stores the secret the first time, so a later loadKey finds
 * both preference entries. Both paths get the AES key from getMasterKey, which asks the hardware
 * key store for a fixed alias and falls back to a second key provider when that throws
 * DecryptFailException. Failures are logged and turned into MfaRuntimeException, with a distinct
 * numeric status for each cause.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.MfaRuntimeException;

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
 * Keeps a random passphrase in shared preferences, encrypted with the master key.
 */
public class MasterKeyManager {

    public final Context context;
    /**
     * Supplies the random bytes for a new secret and overwrites the plaintext copy after it has
     * been encrypted.
     */
    public final CryptoHelper secureBytes;


    public MasterKeyManager(Context context) {
        this.context = context;
        this.secureBytes = new CryptoHelper();
        this.ensurePassphrase();
    }

    public final SecretKey getMasterKey() throws MfaRuntimeException {
        try {
            HardwareKeyStore h1 = new HardwareKeyStore();
            // The same alias serves both encryption and decryption. A key obtained under a
            // different alias would fail the GCM tag check in loadKey.
            SecretKey sk = h1.getOrCreateKey("com.rsa.mfasecurid.db.master", false, false);
            return sk;
        }catch (DecryptFailException e){
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "DecryptFailException", e);

            // Falls back only on DecryptFailException, and any other exception from the hardware
            // store propagates. A CryptoException here becomes an MfaRuntimeException carrying
            // that exception's status.
            AndroidKeyProvider p = new AndroidKeyProvider(this.context);
            SecretKey sk = null;
            try {
                sk = p.getSecretKey();
            } catch (CryptoException e1) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "CryptoException", e1);
                throw new MfaRuntimeException(e1.getStatus());
            }
            return sk;
        }
    }

    public byte[] loadKey() {
        SecretKey masterKey = this.getMasterKey();
        byte[] output = null;

        try {

            String keyStr = this.getPreference("key.enc.value");
            String ivStr = this.getPreference("key.iv.value");
            // getPreference defaults to the empty string, so a missing entry arrives with length
            // 0. It fails here with status 116 before any decryption is tried.
            if(keyStr==null || ivStr ==null || keyStr.length()==0 || ivStr.length()==0){
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k2", "getKey", "key and iv is null");
                throw new MfaRuntimeException(116);
            }
            byte[] enc = Base64Helper.decodeBase64(keyStr);
            byte[] iv = Base64Helper.decodeBase64(ivStr);

            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");

            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
            // doFinal checks the GCM tag. Ciphertext or an IV that does not match the master key
            // fails with AEADBadTagException, a BadPaddingException subclass, and maps to status
            // 119.
            c.init(Cipher.DECRYPT_MODE, masterKey, gcmSpec);
            output = c.doFinal(enc);


        } catch (MfaRuntimeException e) {
            throw e;
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "NoSuchAlgorithmException", e);
            throw new MfaRuntimeException(117);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "NoSuchPaddingException", e);
            throw new MfaRuntimeException(118);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "BadPaddingException", e);
            throw new MfaRuntimeException(119);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "InvalidKeyException", e);
            throw new MfaRuntimeException(120);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "IllegalBlockSizeException", e);
            throw new MfaRuntimeException(121);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "InvalidAlgorithmParameterException", e);
            throw new MfaRuntimeException(122);
        } catch (IllegalArgumentException e){
            // Any IllegalArgumentException raised in the try, such as one from malformed decoder
            // input or cipher parameters, becomes status 123.
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "IllegalArgumentException", e);
            throw new MfaRuntimeException(123);
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException is caught after its more specific subclasses, so only the
            // remaining security failures get 124. The final catch maps anything else to 129.
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "InvalidKeyException", e);
            throw new MfaRuntimeException(124);
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "Exception", e);
            throw new MfaRuntimeException(129);
        }

        return output;
    }

    public final void ensurePassphrase() {
        SharedPreferences prefs = this.context.getSharedPreferences("pref.mfasecurid",Context.MODE_PRIVATE);
        String passphraseString = prefs.getString("key.enc.value", "");

        // Only the ciphertext entry is checked. When it already exists, nothing is generated and
        // the IV entry is not examined.
        if(passphraseString ==null || passphraseString.length()==0){
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.k2","init", "generate a new passphrase ");
            byte[] passBytes = new byte[32];
            this.secureBytes.randomizeBytes(passBytes);

            //Encrypt this passphrase using the master key
            SecretKey secretKey = this.getMasterKey();

            try {
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                // No IV is supplied, so the cipher generates one. It is read back with getIV and
                // stored next to the ciphertext, because loadKey needs the same IV to decrypt.
                c.init(Cipher.ENCRYPT_MODE, secretKey);

                byte[] enc = c.doFinal(passBytes);
                byte[] iv = c.getIV();

                //store the encrypted passphrase and its iv
                this.putPreference("key.enc.value", Base64.encodeToString(enc, 2));
                // Flag 2 is Base64.NO_WRAP, giving single-line text. The ciphertext is committed
                // first and then the IV, each in its own commit.
                this.putPreference("key.iv.value", Base64.encodeToString(iv,2));

            } catch (NoSuchPaddingException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "NoSuchPaddingException", e);
                throw new MfaRuntimeException(110);
            } catch (NoSuchAlgorithmException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "NoSuchAlgorithmException", e);
                throw new MfaRuntimeException(111);
            } catch (BadPaddingException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "BadPaddingException", e);
                throw new MfaRuntimeException(112);
            } catch (IllegalBlockSizeException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "IllegalBlockSizeException", e);
                throw new MfaRuntimeException(113);
            } catch (InvalidKeyException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.k2", "InvalidKeyException", e);
                throw new MfaRuntimeException(114);
            }

            //clear bytes
            this.secureBytes.overwriteBytes(passBytes);
        }
    }

    public final String getPreference(String key) {
        // An absent key yields the empty-string default.
        return this.context.getSharedPreferences("pref.mfasecurid", Context.MODE_PRIVATE).getString(key, "");
    }

    public final void putPreference(String key, String value) {
        SharedPreferences.Editor e = this.context.getSharedPreferences("pref.mfasecurid", Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        // commit writes synchronously, so the value is persisted before this method returns.
        e.commit();
    }
}
