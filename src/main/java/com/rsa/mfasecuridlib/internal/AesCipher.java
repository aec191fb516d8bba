/*
 * Wraps a pair of AES Cipher objects from the JsafeJCE provider, one for encryption and one for
 * decryption, built from numeric mode and padding codes. The constructor resolves the codes to
 * names, decides whether an IV is needed and creates both ciphers. encrypt and decrypt then take a
 * 16-byte key from the caller's bytes, reinitialize both ciphers through initCiphers and run a
 * single doFinal. Setup failures become InvalidParameterException; cryptographic failures become
 * EncryptFailException or DecryptFailException with code 2024.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Fixed IV applied to every CBC or CTR initialization in every instance, so the same key and
     * input always give the same output.
     */
    public static final byte[] IV = {
            (byte)0x28, (byte)0xF7, (byte)0x9E, (byte)0xA8,
            (byte)0x7F, (byte)0x5A, (byte)0x57, (byte)0xB1,
            (byte)0x83, (byte)0x31, (byte)0xCC, (byte)0xD3,
            (byte)0xE0, (byte)0xA9, (byte)0x07, (byte)0x34
    };

    public Cipher encryptCipher;
    public Cipher decryptCipher;
    /**
     * Set only for CBC and CTR; initCiphers checks it to choose whether to pass ivSpec.
     */
    public boolean usesIv;
    public AlgorithmParameterSpec ivSpec;
    public String mode;
    public String padding;

    public AesCipher(int cipherMode, int paddingMode) throws InvalidParameterException {
        // Zero for either code is rejected with 2020 before any name lookup.
        if(cipherMode == 0 || paddingMode == 0) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g" ,"InvalidParameterException");
            throw new InvalidParameterException(2020);
        }

        mode = CipherModeNames.modeName(cipherMode);
        padding = PaddingMode.getPaddingName(paddingMode);

        // If the cipher mode uses an initialization vector...
        if("CBC".equalsIgnoreCase(mode) || "CTR".equalsIgnoreCase(mode)) {
            // Other modes leave usesIv false and ivSpec null, so initCiphers uses the two-argument
            // init.
            ivSpec = new IvParameterSpec(IV);
            usesIv = true;
        }

        // Builds the JCE transformation string; for example, mode CBC and padding NoPadding give
        // "AES/CBC/NoPadding".
        String transformation = StringBuilderFactory.newStringBuilder("AES").append("/").append(mode).append("/").append(padding).toString();


        try {
            // Separate instances keep the encrypt and decrypt states apart. Each lookup failure
            // below maps to its own code: padding 2021, algorithm 2002, provider 2023.
            encryptCipher = Cipher.getInstance(transformation, "JsafeJCE");
            decryptCipher = Cipher.getInstance(transformation, "JsafeJCE");
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.g", "NoSuchPaddingException", e);
            throw new InvalidParameterException(2021);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.g", "NoSuchAlgorithmException", e);
            throw new InvalidParameterException(2002);

        } catch (NoSuchProviderException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.g", "NoSuchProviderException", e);
            throw new InvalidParameterException(2023);

        }
    }

    /**
     * Must run before each doFinal here; encrypt and decrypt call it every time, which also resets
     * any state left from the previous call.
     */
    public final void initCiphers(SecretKeySpec spec) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        if(this.usesIv) {
            encryptCipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
        } else {
            encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
            decryptCipher.init(Cipher.DECRYPT_MODE, spec);
        }
    }

    public byte[] encrypt(byte[]   indata, byte[] keyBytes) throws EncryptFailException, InvalidParameterException {
        // Null data is rejected, but an empty array is accepted and encrypted.
        if (indata == null) {
            throw new InvalidParameterException(2020);
        }
        if (keyBytes != null && keyBytes.length != 0) {
            byte[] key = new byte[16];
            // Only the first 16 bytes are used, so the key is always AES-128. Longer input is
            // truncated, and input shorter than 16 bytes makes arraycopy throw
            // IndexOutOfBoundsException.
            System.arraycopy(keyBytes, 0, key, 0, 16);

            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                initCiphers(keySpec);
                byte[] output = new byte[encryptCipher.getOutputSize(indata.length)];
                // doFinal returns its own array, which replaces the buffer sized from
                // getOutputSize.
                output = encryptCipher.doFinal(indata);
                return output;
            } catch (GeneralSecurityException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.g", "GeneralSecurityException", e);
                throw new EncryptFailException(2024);
            }
        } else {
            throw new InvalidParameterException(2020);
        }

    }

    public byte[] decrypt(byte[] indata, byte[] keyBytes) throws DecryptFailException, InvalidParameterException {
        // Unlike encrypt, this also rejects empty data; every failed check gives 2020.
        if (indata != null && keyBytes != null && indata.length != 0 && keyBytes.length != 0) {
            byte[] key = new byte[16];
            System.arraycopy(keyBytes, 0, key, 0, 16);

            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                initCiphers(keySpec);
                byte[] output = new byte[decryptCipher.getOutputSize(indata.length)];
                output = decryptCipher.doFinal(indata);
                return output;
            } catch (GeneralSecurityException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.g", "GeneralSecurityException", e);
                // Wrong-key and padding errors surface here as DecryptFailException 2024, the same
                // code encrypt uses.
                throw new DecryptFailException(2024);
            }
        } else {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.g" ,"InvalidParameterException");
            throw new InvalidParameterException(2020);
        }
    }
}
