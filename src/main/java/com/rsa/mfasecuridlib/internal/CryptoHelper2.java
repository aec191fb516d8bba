/*
 * Wraps the JCE for SHA-256 hashing, AES-CBC with PKCS5 padding in both directions, and PBKDF2 key
 * derivation from a byte-encoded password. Each public method except bytesToChars rejects bad
 * input with an InvalidParameterException before doing any crypto work. Provider and cipher
 * failures are logged and rethrown as EncryptFailException or DecryptFailException carrying a
 * numeric status. Hashing and AES take their provider from
 * FipsProviderInstaller.getJsafeProvider(), while getKey names JsafeJCE and turns its password
 * bytes into chars through bytesToChars.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.jsafe.provider.SensitiveData;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper2 {

    /**
     * Hashes the whole array in one update. An empty array is accepted and yields the 32-byte
     * digest of no input, while null is rejected before the provider is touched.
     */
    public byte[] calculateSha256(byte[] data) throws InvalidParameterException, EncryptFailException {
        if (data == null)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r1",
                    "calculateSHA256", "message is null", 2170);
        byte[] hash;
        MessageDigest md = null;
        try {
            // Only NoSuchAlgorithmException is caught, so a provider lacking SHA256 surfaces as
            // EncryptFailException.
            md = MessageDigest.getInstance("SHA256", FipsProviderInstaller.getJsafeProvider());
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "NoSuchAlgorithmException", e);
            throw new EncryptFailException(2171);
        } finally {
            // Runs on success and failure alike; md is still null here if getInstance threw.
            SensitiveData.clear(md);
        }
        return hash;
    }

    /**
     * PKCS5 padding makes the output a whole number of 16-byte blocks and strictly longer than the
     * input: 20 bytes become 32, and 16 bytes also become 32 because a full padding block is
     * added. A 16-byte iv and a valid AES key length are needed, or the key or init step fails
     * with a mapped EncryptFailException.
     */
    public byte[] encryptAes(byte[] data, byte[] iv, byte[] aesKey) throws
            InvalidParameterException, EncryptFailException {
        if ((data == null) || (iv == null) || (aesKey == null))
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r1",
                    "encryptAES", "data is null", 2170);
        byte[] encrypted;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", FipsProviderInstaller.getJsafeProvider() );
            IvParameterSpec initializationVector = new IvParameterSpec(iv);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("AES", FipsProviderInstaller.getJsafeProvider() );
            Key key =  skf.generateSecret(new SecretKeySpec(aesKey, "AES"));
            cipher.init(Cipher.ENCRYPT_MODE, key, initializationVector);
            // getOutputSize is an upper bound, so update and doFinal can both write into this
            // single buffer.
            byte[] buffer = new byte[cipher.getOutputSize(data.length)];
            int updateLength = cipher.update(data, 0, data.length, buffer, 0);
            // doFinal writes the padded last block right after the bytes update produced. For 20
            // input bytes, update typically returns 16 and doFinal 16, totalling 32; the copy
            // below keeps exactly that many bytes.
            int finalLength = cipher.doFinal(buffer, updateLength);
            encrypted = new byte[updateLength + finalLength];
            System.arraycopy(buffer, 0, encrypted, 0, Math.min(buffer.length, encrypted.length));
            SensitiveData.clear(buffer);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto no AES algorithm", e);
            throw new EncryptFailException(2171);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES no such padding", e);
            throw new EncryptFailException(2172);
        } catch (InvalidKeySpecException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid key specs", e);
            throw new EncryptFailException(2173);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid algorithm params", e);
            throw new EncryptFailException(2174);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid key", e);
            // Shares status 2173 with InvalidKeySpecException, so both key failures look the same
            // to callers.
            throw new EncryptFailException(2173);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES bad padding", e);
            throw new EncryptFailException(2175);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES illegal block size", e);
            throw new EncryptFailException(2176);
        } catch (ShortBufferException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES short buffer", e);
            throw new EncryptFailException(2177);
        } finally {
            // aesKey and cipher go to SensitiveData.clear on every path, including each exception
            // path above, after the result has been copied out.
            SensitiveData.clear(aesKey);
            SensitiveData.clear(cipher);
        }
        return encrypted;
    }

    /**
     * Uses the provider's PBKDF2WithSHA256 with a fixed 1000 iterations; mkeybits 256 yields a
     * 32-byte array. Only mkeybits is checked here: a null encoded fails in bytesToChars, and a
     * null or empty salt fails in PBEKeySpec, both as unchecked exceptions.
     */
    public byte[] getKey(final byte[] salt, byte[] encoded, int mkeybits) throws InvalidParameterException, EncryptFailException {
        if (mkeybits <= 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r1", "getKey", "data is null", 2170);
        }
        final SecretKeyFactory skf;
        try {
            skf = SecretKeyFactory.getInstance("PBKDF2WithSHA256", "JsafeJCE");
            char[] charPassword = bytesToChars(encoded);
            KeySpec keySpec = new PBEKeySpec(charPassword, salt, 1000, mkeybits);
            return skf.generateSecret(keySpec).getEncoded();
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto key no such algorithm", e);
            throw new EncryptFailException(2171);
        } catch (NoSuchProviderException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto key no such provider", e);
            throw new EncryptFailException(2178);
        } catch (InvalidKeySpecException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto key invalid key spec", e);
            throw new EncryptFailException(2173);
        }
    }

    // reads the bytes as big-endian UTF-16 chars
    public final char[] bytesToChars(byte[] encoded) {
        // The char view takes the wrapped bytes two at a time, so an odd trailing byte is dropped:
        // 5 bytes give 2 chars, and 0 bytes give an empty array.
        ByteBuffer byteBuffer = ByteBuffer.wrap(encoded);
        CharBuffer charBuffer = byteBuffer.asCharBuffer();
        return charBuffer.toString().toCharArray();
    }

    /**
     * Reverses encryptAes, so data must be whole 16-byte blocks made with the same key and iv.
     * Otherwise doFinal raises IllegalBlockSizeException or BadPaddingException, each mapped to
     * its own DecryptFailException status; a wrong key can also show up as bad padding.
     */
    public byte[] decryptAes(byte[] data, byte[] iv, byte[] aesKey) throws
            InvalidParameterException, DecryptFailException {
        if ((data == null) || (iv == null) || (aesKey == null))
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r1", "decryptAES", "data is null", 2170);
        byte[] decrypted;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", FipsProviderInstaller.getJsafeProvider());
            IvParameterSpec initializationVector = new IvParameterSpec(iv);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("AES", FipsProviderInstaller.getJsafeProvider());
            Key key =  skf.generateSecret(new SecretKeySpec(aesKey, "AES"));
            cipher.init(Cipher.DECRYPT_MODE, key, initializationVector);
            // Sized from the ciphertext, so it is at least as large as the plaintext left after
            // padding removal.
            byte[] buffer = new byte[cipher.getOutputSize(data.length)];
            int updateLength = cipher.update(data, 0, data.length, buffer, 0);
            int finalLength = cipher.doFinal(buffer, updateLength);
            // The true length is known only after doFinal strips the padding: 32 ciphertext bytes
            // holding 20 bytes of data give updateLength plus finalLength of 20, and the copy
            // trims the buffer to that.
            decrypted = new byte[updateLength + finalLength];
            System.arraycopy(buffer, 0, decrypted, 0, Math.min(buffer.length, decrypted.length));
            SensitiveData.clear(buffer);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto no AES algorithm", e);
            throw new DecryptFailException(2171);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES no such padding", e);
            throw new DecryptFailException(2172);
        } catch (InvalidKeySpecException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid key specs", e);
            throw new DecryptFailException(2173);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid algorithm params", e);
            throw new DecryptFailException(2174);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES invalid key", e);
            throw new DecryptFailException(2173);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES bad padding", e);
            throw new DecryptFailException(2175);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES illegal block size", e);
            throw new DecryptFailException(2176);
        } catch (ShortBufferException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "ctf crypto AES short buffer", e);
            throw new DecryptFailException(2177);
        } finally {
            SensitiveData.clear(aesKey);
            SensitiveData.clear(cipher);
        }
        return decrypted;
    }
}
