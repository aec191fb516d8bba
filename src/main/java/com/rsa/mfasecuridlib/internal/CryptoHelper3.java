/*
 * Static helpers that hash or combine byte arrays, compute an HMAC-SHA256 over a slice, build a
 * fixed-width serial field and decode Base64 or URL-encoded text. The byte-combining methods build
 * a temporary buffer, pass it to CryptoHelper2 and wipe it in a finally block through the supplied
 * MfaCryptoProvider, which must be a CryptoHelper because it is cast to one. Lower-level failures
 * are logged and rethrown as the library's own exceptions, keeping the original status.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.jsafe.provider.SensitiveData;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collection of static helper methods not specific to one area of the library.
 */
public class CryptoHelper3 {
    public static byte[] decodeBase64(final String s) throws InvalidCtfFormatException {
        return Base64Helper.decodeBase64(s);
    }

    /**
     * Hashes array followed by array2 with SHA-256; for example, 16 and 32 byte inputs give a
     * 48-byte buffer. If either input is null it fails with status 2161 before anything is
     * allocated.
     */
    public static byte[] computeDeviceIdHash(final byte[] array, final byte[] array2, final MfaCryptoProvider marker2) throws InvalidParameterException, EncryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.t1", "getDeviceIdHash", "start");
        if (array2 == null || array == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.t1", "getDeviceIdHash", "data is null", 2161);
        }
        final byte[] array3 = new byte[array.length + array2.length];
        System.arraycopy(array, 0, array3, 0, array.length);
        System.arraycopy(array2, 0, array3, array.length, array2.length);
        final CryptoHelper2 cryptoHelper2 = new CryptoHelper2();
        try {
            return cryptoHelper2.calculateSha256(array3);
        }
        finally {
            ((CryptoHelper) marker2).wipeBytes(array3);
        }
    }

    /**
     * Concatenation order is array, then array3, then the optional array2, which is left out when
     * null; with 8, 20 and 4 bytes the buffer is 32 bytes and array2 starts at offset 28. Hashing
     * failures surface as CtfPasswordIncorrectException with the original status.
     */
    public static byte[] computePasswordHash(final byte[] array, final byte[] array2, final byte[] array3, final MfaCryptoProvider marker2) throws InvalidParameterException, CtfPasswordIncorrectException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.t1", "getPasswordHash", "start");
        if (array3 == null || array == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.t1", "getPasswordHash", "data is null");
            throw new InvalidParameterException(2161);
        }
        int n = array.length + array3.length;
        if (array2 != null) {
            n += array2.length;
        }
        final byte[] array4 = new byte[n];
        System.arraycopy(array, 0, array4, 0, array.length);
        System.arraycopy(array3, 0, array4, array.length, array3.length);
        if (array2 != null) {
            System.arraycopy(array2, 0, array4, array.length + array3.length, array2.length);
        }
        final CryptoHelper2 cryptoHelper2 = new CryptoHelper2();
        try {
            return cryptoHelper2.calculateSha256(array4);
        }
        catch (InvalidParameterException ex2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.t1", "InvalidParameterException", ex2);
            throw new CtfPasswordIncorrectException(ex2.getStatus());
        }
        catch (EncryptFailException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.t1", "EncryptFailException", ex);
            throw new CtfPasswordIncorrectException(ex.getStatus());
        }
        finally {
            ((CryptoHelper) marker2).wipeBytes(array4);
        }
    }

    /**
     * Returns CryptoHelper2.getKey(array2, buffer, 256), so array2 goes in both on its own and as
     * the buffer's tail. Example: a 4-byte array3, null array4, 16-byte array and 8-byte array2
     * give 28 bytes, with array at offset 4 and array2 at 20.
     */
    public static byte[] decryptData(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final MfaCryptoProvider marker2) throws DecryptFailException {
        byte[] array5 = null;
        try {
            // optional prefixes array3 and array4, then array and array2
            final int n = (array3 != null ? array3.length : 0) + (array4 != null ? array4.length : 0) + array.length + array2.length;
            array5 = new byte[n];
            int n2 = 0;
            if (array3 != null) {
                System.arraycopy(array3, 0, array5, 0, array3.length);
                n2 = array3.length;
            }
            if (array4 != null) {
                System.arraycopy(array4, 0, array5, n2, array4.length);
                n2 += array4.length;
            }
            System.arraycopy(array, 0, array5, n2, array.length);
            System.arraycopy(array2, 0, array5, n2 + array.length, array2.length);
            return new CryptoHelper2().getKey(array2, array5, 256);
        }
        catch (InvalidParameterException ex2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.t1", "InvalidParameterException", ex2);
            throw new DecryptFailException(ex2.getStatus());
        }
        catch (EncryptFailException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.t1", "EncryptFailException", ex);
            throw new DecryptFailException(ex.getStatus());
        }
        finally {
            ((CryptoHelper) marker2).wipeBytes(array5);
        }
    }

    /**
     * HMAC-SHA256 over a range of the given data; the key is cleared afterwards.
     */
    public static byte[] calculateHmac(final byte[] array, final int n, final int n2, final byte[] array2) throws InvalidParameterException, DecryptFailException {
        // Precondition: n + n2 must not exceed array.length, because System.arraycopy below reads
        // that range; this check covers a null array and an n2 larger than the whole array, with
        // status 2161.
        if (array == null || array.length < n2) {
            throw new InvalidParameterException(2161);
        }
        final byte[] array3 = new byte[n2];
        System.arraycopy(array, n, array3, 0, n2);
        // A null key is rejected with status 2170 before the try block, so the finally block never
        // clears a null key.
        if (array2 == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.r1", "calculateHmac", "message is null", 2170);
        }
        Mac mac = null;
        try {
            final SecretKeySpec spec = new SecretKeySpec(array2, "HmacSHA256");
            // A missing algorithm maps to DecryptFailException 2171, but an InvalidKeyException
            // makes the method return null, so callers must handle null.
            mac = Mac.getInstance("HmacSHA256", FipsProviderInstaller.getJsafeProvider());
            mac.init(spec);
            mac.update(array3);
            return mac.doFinal();
        }
        catch (NoSuchAlgorithmException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "NoSuchAlgorithmException", ex);
            throw new DecryptFailException(2171);
        }
        catch (InvalidKeyException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.r1", "InvalidKeyException", ex);
            return null;
        }
        finally {
            SensitiveData.clear(array2);
            SensitiveData.clear(mac);
        }
    }

    /**
     * Builds a fixed 48-byte field: the input is upper-cased, every character outside A–Z and 0–9
     * is dropped, and the rest are stored as single bytes from index 0, with the remaining bytes
     * zero. Example: "ab-12" gives the bytes for A, B, 1 and 2 followed by 44 zeros. Characters
     * beyond 48 kept ones are cut off, and null or empty input gives all zeros.
     */
    public static byte[] toSerialBytes(final String s) {
        final byte[] array = new byte[48];
        for (int i = 0; i < 48; ++i) {
            array[i] = 0;
        }
        if (s == null || s.length() == 0) {
            return array;
        }
        final String upperCase = s.toUpperCase();
        int n = 0;
        for (int j = 0; j < upperCase.length() && n < 48; ++j) {
            final char char1 = upperCase.charAt(j);
            if ((char1 >= 'A' && char1 <= 'Z') || (char1 >= '0' && char1 <= '9')) {
                array[n] = (byte)upperCase.charAt(j);
                ++n;
            }
        }
        return array;
    }

    public static String urlDecode(final String s) throws InvalidCtfFormatException {
        String decoded;
        try {
            decoded = URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.t1", "UnsupportedEncodingException");
            throw new InvalidCtfFormatException(2160);
        }
        // URLDecoder turns '+' into a space, so spaces are turned back into '+' to keep Base64
        // plus signs; "a+b%2Fc" decodes to "a b/c" and is returned as "a+b/c". An encoded space
        // such as %20 also ends up as '+'.
        return decoded.replace(" ", "+");
    }
}
