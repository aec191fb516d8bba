/*
 * Derives raw key bytes with PBKDF2 through a SecretKeyFactory. It asks first for the provider
 * from FipsProviderInstaller.getJsafeProvider(), and falls back to the default providers when that
 * provider lacks the algorithm. The iteration count is 50000 unless the constructor sets another
 * value.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2KeyDeriver2 {
    public int iterations = 50000;

    public Pbkdf2KeyDeriver2() {
    }

    public Pbkdf2KeyDeriver2(int iterations) {
        this.iterations = iterations;
    }

    public byte[] deriveKey(char[] chars, byte[] salt, int keySize) throws CryptoException {

        byte[] result = null;
        try {
            // keySize is in bits, so the 128 that AndroidKeyProvider passes yields a 16-byte
            // result.
            PBEKeySpec spec = new PBEKeySpec(chars,salt,this.iterations, keySize);
            SecretKeyFactory skf = null;
            try{
                skf = SecretKeyFactory.getInstance("PBKDF2WithSHA256", FipsProviderInstaller.getJsafeProvider());
            }catch(NoSuchAlgorithmException nsae){
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c7","NoSuchAlgorithmException", nsae);
                // If the fallback lookup also fails, the outer catch turns the failure into
                // CryptoException 140. A spec rejected by generateSecret becomes 141.
                skf = SecretKeyFactory.getInstance("PBKDF2WithSHA256");
            }
            result = skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException ike) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.c7","InvalidKeySpecException", ike);
            throw new CryptoException(141);
        }catch (NoSuchAlgorithmException nsae) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.c7","NoSuchAlgorithmException", nsae);
            throw new CryptoException(140);
        }
        return result;
    }
}
