package com.rsa.jsafe.provider;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Mac;

/** Stand-in for Crypto-J's SensitiveData: wipes key material and resets engines after use. */
public final class SensitiveData {
    private SensitiveData() {
    }

    public static void clear(Object data) {
        if (data instanceof byte[]) {
            Arrays.fill((byte[]) data, (byte) 0);
        } else if (data instanceof char[]) {
            Arrays.fill((char[]) data, '\0');
        } else if (data instanceof MessageDigest) {
            ((MessageDigest) data).reset();
        } else if (data instanceof Mac) {
            ((Mac) data).reset();
        }
    }
}
