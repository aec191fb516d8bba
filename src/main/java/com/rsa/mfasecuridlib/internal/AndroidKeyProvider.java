/*
 * Derives an AES SecretKey from the device's Settings.Secure ANDROID_ID. The ID's characters are
 * the PBKDF2 password and also supply the salt, and Pbkdf2KeyDeriver2 produces 128 bits of key
 * material.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.provider.Settings;

import com.rsa.mfasecuridlib.exception.CryptoException;

import java.nio.charset.Charset;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AndroidKeyProvider {

    private static final Charset utf8 = Charset.forName("UTF8");

    public Context context;

    public AndroidKeyProvider(Context context){
        this.context = context;
    }

    public SecretKey getSecretKey() throws CryptoException{
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        char[] password = deviceId.toCharArray();
        // The salt starts as 16 zero bytes and is filled from at most the first 16 characters,
        // each cast to byte, which keeps only its low 8 bits; a shorter ID leaves the trailing
        // bytes at zero.
        byte[] salt = new byte[16];

        for(int i = 0; i < 16 && i<password.length; i++){
            salt[i] = (byte)password[i];
        }

        Pbkdf2KeyDeriver2 deriver = new Pbkdf2KeyDeriver2();
        byte[] data = deriver.deriveKey(password, salt, 128);

        SecretKey result = new SecretKeySpec(data, "AES");

        return result;
    }
}
