package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM helpers using the provider from FipsProviderInstaller. Every public method holds this
 * instance's lock.
 */
public class CryptoHelper implements MfaCryptoProvider {
    public RandomSource random;

    public CryptoHelper() {
        this.random = RandomSource.getInstance();
    }


    /**
     * Uses PBKDF2 to convert a password string and salt
     * into an encryption key.
     *
     * @param password a string enetered by the user
     * @param salt a variable length array of random bytes
     * @return a crypto key derived from the password and salt
     */
    public  byte[] deriveKey(String password, byte[] salt) {
        // A null or empty password returns null. A CryptoException from the deriver returns an
        // empty array instead, so callers must check for both.
        synchronized(this) {
            if ((password == null) || (password.length() == 0)) {
                return null;
            }
            Pbkdf2KeyDeriver2 pbkdf2KeyDeriver2 = new Pbkdf2KeyDeriver2();
            byte[] pbeKey = new byte[0];
            try {
                pbeKey = pbkdf2KeyDeriver2.deriveKey(password.toCharArray(), salt, 128);
            } catch (CryptoException ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6","CryptoException", ex);
            }
            return pbeKey;
        }
    }

    /**
     * Encrypts a byte array using a crypto key. The key is typically
     * the output of deriveKey().
     *
     * @param data an arbritrary length array of data
     * @param key a primary or secondary crypto key
     * @return the output byte array containing the IV length,
     * the IV and the encrypted data.
     *
     */
    public  byte[] encrypt(byte[] data, byte[] key) throws EncryptFailException{
        synchronized(this) {
            // Returns null for a null or empty key or for null data. Empty data is still
            // encrypted.
            if ((key == null) || (key.length == 0) || (data == null)) {
                return null;
            }
            byte[] outputData = null;
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", FipsProviderInstaller.getJsafeProvider());

                // The provider makes the IV. It is read back so it can be written at the front of
                // the output.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);

                byte[] iv = cipher.getIV();
                int outLen = cipher.getOutputSize(data.length);
                byte[] ciphertext = new byte[outLen];

                // The key itself is the AAD, so decrypt must pass the same bytes before doFinal or
                // the tag check fails.
                cipher.updateAAD(key, 0, key.length);

                ciphertext = cipher.doFinal(data);

                int ivSize = iv.length;
                int ciphertextLength = ciphertext.length;
                // Layout is [ivSize][iv][ciphertext+tag]. For example, a 12-byte IV, 20 data bytes
                // and a 16-byte tag give 1 + 12 + 36 = 49 bytes.
                int jsafeDataLength = 1 + ivSize + ciphertextLength;
                outputData = new byte[jsafeDataLength];
                // One signed byte holds the IV length, so only lengths up to 127 read back
                // unchanged in decrypt.
                outputData[0] = (byte) ivSize;

                System.arraycopy(iv, 0, outputData, 1, ivSize);
                System.arraycopy(ciphertext, 0, outputData, 1 + ivSize, ciphertextLength);

            } catch (GeneralSecurityException ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6","CryptoException", ex);
                throw new EncryptFailException(3000);
            }
            return outputData;
        }
    }

    /**
     * Uses PBKDF2 to convert a password string and salt
     * into an encryption key. Using different iteration counts
     * will alter the uniqueness of the password generated key.
     *
     *
     * @param password a string enetered by the user
     * @param salt a variable length array of random bytes
     * @param iterationCount the number of PBKDF2 iterations
     * @return a crypto key derived from the password and salt
     *
     */
    public  byte[] deriveKeyWithIterations(String password, byte[] salt, int iterationCount) {
        synchronized(this) {
            if ((password == null) || (password.length() == 0)) {
                return null;
            }
            Pbkdf2KeyDeriver2 pbkdf2KeyDeriver2 = new Pbkdf2KeyDeriver2(iterationCount);
            byte[] pbeKey = new byte[0];
            try {
                pbeKey = pbkdf2KeyDeriver2.deriveKey(password.toCharArray(), salt, 128);
            } catch (CryptoException ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6","CryptoException", ex);
            }
            return pbeKey;
        }
    }

    /**
     * Over-write the contents of a byte array
     * with zeros and then with ones. This is done
     * to remove a value from further access
     * in RAM.
     *
     * @param bytes the data to be overwritten
     *
     */

    public  synchronized void overwriteBytes(byte[] bytes) {
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
        }
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = -1;
            }
        }
    }
    /**
     * Decrypts a byte array using a crypto key. The
     * input must be the IV length byte followed by
     * the IV and the encrypted data.
     *
     * @param data an arbritrary length array of data
     * @param key a primary or secondary crypto key
     * @return the output byte array containing the clear
     * text version of the input.
     *
     */
    public  byte[]  decrypt(byte[] data, byte[] key) throws DecryptFailException {
        synchronized(this) {
            if ((key == null) || (key.length == 0)) {
                return null;
            }
            if ((data == null) || (data.length == 0)) {
                return null;
            }
            byte[] iv = null;
            byte[] outputData = null;
            try {
                // The first byte gives the IV length; the rest after the IV is ciphertext plus
                // tag.
                int ivSize = data[0];
                int length_ciphertext_bytes = data.length - ivSize - 1;
                iv = new byte[ivSize];
                byte[] ciphertext = new byte[length_ciphertext_bytes];
                System.arraycopy(data, 1, iv, 0, ivSize);
                System.arraycopy(data, 1 + ivSize, ciphertext, 0, length_ciphertext_bytes);

                final IvParameterSpec ivSpec = new IvParameterSpec(iv);
                final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

                final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", FipsProviderInstaller.getJsafeProvider());

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
                int outLen = cipher.getOutputSize(length_ciphertext_bytes);

                byte[] outputBuff = new byte[outLen];

                // This must be the same AAD that encrypt used, or doFinal fails and 3001 is
                // thrown.
                cipher.updateAAD(key, 0, key.length);
                byte[] plaintxt = cipher.doFinal(ciphertext);
                outputData = plaintxt;
            } catch (GeneralSecurityException ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6","CryptoException", ex);
                throw new DecryptFailException(3001);
            }
            return outputData;
        }
    }
    /**
     * Over-write the contents of a byte array first
     * with zeros and then with ones. Then randomize
     * the array contents. This is done to remove a
     * value from further access in RAM.
     *
     * @param bytes the data to be randomized
     */
    public  synchronized void wipeBytes(byte[] bytes) {
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = 0;
            }
        }
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = -1;
            }
        }

        if (bytes != null) {
            randomizeBytesLocked(bytes);
        }
    }

    /**
     * Input must not be null; an empty array is returned unchanged.
     */
    public  synchronized void randomizeBytes(byte[] input) {
        if (input.length == 0) {
            return;
        }
        random.fillRandom(input);
    }

    public  synchronized void randomizeBytesLocked(byte[] input) {
        if ((input == null) || (input.length == 0)) {
            return;
        }
        synchronized (random) {
            random.fillRandom(input);
        }
    }
}
