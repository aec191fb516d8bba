/*
 * Decodes Base64 given as a String or a byte array, with an option to read the decoded bytes as
 * UTF-8 text. Null input or a decode error returns null, and the error is logged. Callers must
 * therefore check for null rather than catch an exception.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Base64;

public class Base64Helper {

    public static final int ZERO = 0;

    public static byte[] decodeBase64(String data) {
        if (null != data) {
            try {
                return Base64.decode(data, Base64.NO_WRAP);
            } catch (Exception ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e0", "Failed to decode from Base64");
            }
        }
        return null;
    }

    public static byte[] decodeBase64(byte[] data) {
        if (null != data) {
            try {
                return Base64.decode(data, Base64.NO_WRAP);
            } catch (Exception ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e0", "Failed to decode from Base64");
            }
        }
        return null;
    }

    public static String decodeBase64ToString(String data) {
        if (null != data) {
            try {
                byte[] temp = Base64.decode(data, Base64.NO_WRAP);
                // Decoded bytes that are not valid UTF-8 become replacement characters instead of
                // raising an error.
                return new String(temp, "UTF-8");
            } catch (Exception ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e0", "Failed to decode from Base64");
            }
        }
        return null;
    }
}
