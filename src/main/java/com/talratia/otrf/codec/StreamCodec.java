package com.talratia.otrf.codec;

import com.talratia.otrf.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** One-way encoding of a stream: the hex digest by the named algorithm, or "" when it can't be had. */
public final class StreamCodec {
    private StreamCodec() {
    }

    public static String encode(InputStream in, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return HexUtil.toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }
}
