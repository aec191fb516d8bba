package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.EncryptFailException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES CBC-MAC of the token file's lines: the last cipher block of the input zero-padded to blocks. */
public class CbcMacEngine {
    public byte[] key;
    public byte[] iv;
    public byte[] buffer = new byte[0];
    public int bufferLength;

    public void setParameters(byte[] key, byte[] iv) {
        this.key = key.clone();
        this.iv = iv.clone();
    }

    public void update(byte[] data) {
        buffer = Arrays.copyOf(buffer, bufferLength + data.length);
        System.arraycopy(data, 0, buffer, bufferLength, data.length);
        bufferLength += data.length;
    }

    public void resetCipher() {
        Arrays.fill(buffer, (byte) 0);
    }

    public byte[] doFinal() throws EncryptFailException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            int length = Math.max(16, (bufferLength + 15) / 16 * 16);
            byte[] encrypted = cipher.doFinal(Arrays.copyOf(buffer, length));
            return Arrays.copyOfRange(encrypted, length - 16, length);
        } catch (Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "doFinal", e);
            throw new EncryptFailException(2228);
        }
    }
}
