/*
 * Returns the last ciphertext block of an AES-CBC encryption, with no padding, over all the data
 * fed in. Callers construct it, call initialize with a 16-byte key and IV, feed plaintext through
 * one or more update calls, then call finish. update stages bytes in the shared 16-byte buffer and
 * moves each full block into pendingData through appendData. finish flushes the partial block,
 * which clearBuffer has zero-filled, and encrypts pendingData in a single doFinal call.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCbcEncryptor {
    /**
     * Staging block for the next 16 bytes; bytes past bufferLength must stay zero because
     * appendData always copies the whole array.
     */
    public byte[] buffer = new byte[16];
    /**
     * Count of valid bytes in buffer; update can leave it at 16 when input ends exactly on a block
     * boundary, and finish then appends that full block.
     */
    public int bufferLength;
    public Cipher cipher;
    /**
     * Whole blocks collected so far; every appendData call in this class adds the 16-byte buffer,
     * so its length stays a multiple of 16.
     */
    public byte[] pendingData;

    /**
     * Grows pendingData by allocating a new array and copying both parts, so each call costs time
     * proportional to everything collected so far.
     */
    public final void appendData(byte[] bytes) {
        byte[] combined = new byte[this.pendingData.length + bytes.length];
        System.arraycopy(this.pendingData, 0, combined, 0, this.pendingData.length);
        System.arraycopy(bytes, 0, combined, this.pendingData.length, bytes.length);
        this.pendingData = combined;
    }

    /**
     * Zeroes every byte of buffer, giving the zero fill that finish relies on for a short last
     * block.
     */
    public final void clearBuffer() {
        int i = 0;
        while (true) {
            byte[] block = this.buffer;
            if (i >= block.length) {
                return;
            }
            block[i] = 0;
            i++;
        }
    }

    public AesCbcEncryptor() throws DecryptFailException {
        try {
            // Uses the provider returned by FipsProviderInstaller.getJsafeProvider; lookup
            // failures are logged and rethrown as DecryptFailException with codes 2220 and 2222.
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding", FipsProviderInstaller.getJsafeProvider());
            this.pendingData = new byte[0];
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "NoSuchAlgorithmException", e);
            throw new DecryptFailException(2220);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "NoSuchPaddingException", e);
            throw new DecryptFailException(2222);
        }
    }

    public void initialize(byte[] key, byte[] iv) throws EncryptFailException, InvalidParameterException {
        // Key and IV must both be exactly 16 bytes, so only 128-bit keys are accepted; a wrong IV
        // length raises the same error code.
        if (key.length != 16 || iv.length != 16) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r8", "init", "key size is incorrect", 2223);
        }
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("AES", "JsafeJCE").generateSecret(new SecretKeySpec(key, "AES"));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // Mode 1 is Cipher.ENCRYPT_MODE; initializing again resets the CBC chain but does not
            // touch buffer or pendingData.
            this.cipher.init(1, secretKey, ivParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "InvalidAlgorithmParameterException", e);
            throw new EncryptFailException(2225);
        } catch (InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "InvalidKeyException", e);
            throw new EncryptFailException(2219);
        } catch (InvalidKeySpecException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "InvalidKeySpecException", e);
            throw new EncryptFailException(2224);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "NoSuchAlgorithmException", e);
            throw new EncryptFailException(2220);
        } catch (NoSuchProviderException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "NoSuchProviderException", e);
            throw new EncryptFailException(2221);
        }
    }

    /**
     * Null input is rejected as a parameter error and empty input as an encryption error, both
     * with code 2211; nothing is staged in either case.
     */
    public synchronized void update(byte[] data) throws InvalidParameterException, EncryptFailException {
        if (data == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r8", "update", "plain text is null", 2211);
        }
        if (data.length == 0) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.r8", "update", "plain text is empty");
            throw new EncryptFailException(2211);
        }
        // length counts staged plus new bytes; each pass of the loop below moves one full block
        // out of it.
        int length = data.length + this.bufferLength;
        int i = 0;
        // Strict greater-than keeps a total of exactly 16 in buffer; for example 4 staged bytes
        // plus 20 new ones give 24, one pass copies 12 new bytes to fill the block, and 8 remain.
        while (length > 16) {
            int i2 = 16 - this.bufferLength;
            int count = Math.min(i2, data.length - i);
            if (i < data.length) {
                System.arraycopy(data, i, this.buffer, this.bufferLength, count);
            }
            // i advances by the space that was free in buffer, which after the first pass is
            // always 16.
            i += i2;
            this.bufferLength = 0;
            length -= 16;
            // The block must be copied out before clearBuffer zeroes it for the next pass.
            appendData(this.buffer);
            clearBuffer();
        }
        // The remaining 1 to 16 bytes are copied after any staged bytes, and bufferLength becomes
        // that total.
        if (length > 0) {
            if (this.bufferLength == 0) {
                clearBuffer();
            }
            int remaining = Math.min(length - this.bufferLength, data.length - i);
            if (i < data.length) {
                System.arraycopy(data, i, this.buffer, this.bufferLength, remaining);
            }
            this.bufferLength = length;
        }
    }

    /**
     * Flushes the staged block, encrypts everything collected, and returns only the last 16
     * ciphertext bytes; with 20 bytes fed in, 32 bytes are encrypted and bytes 16 to 31 are
     * returned.
     */
    public synchronized byte[] finish() throws EncryptFailException {
        byte[] encrypted;
        byte[] lastBlock = new byte[16];
        // The flushed block carries zeros after bufferLength, left there by clearBuffer.
        if (this.bufferLength > 0) {
            appendData(this.buffer);
        }
        // Zero-pad the collected data to a whole number of blocks
        int length = this.pendingData.length % 16;
        if (length > 0) {
            int i = 16 - length;
            byte[] padding = new byte[i];
            byte[] padded = new byte[this.pendingData.length + i];
            System.arraycopy(this.pendingData, 0, padded, 0, this.pendingData.length);
            System.arraycopy(padding, 0, padded, this.pendingData.length, padding.length);
            this.pendingData = padded;
        }
        try {
            encrypted = this.cipher.doFinal(this.pendingData);
            // If doFinal yields fewer than 16 bytes, this copy throws and the generic catch below
            // maps it to code 2228.
            System.arraycopy(encrypted, encrypted.length - 16, lastBlock, 0, 16);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "BadPaddingException", e);
            throw new EncryptFailException(2226);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "IllegalBlockSizeException", e);
            throw new EncryptFailException(2227);
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r8", "Exception", e);
            throw new EncryptFailException(2228);
        }
        return lastBlock;
    }
}
