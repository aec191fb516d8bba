package com.rsa.cryptoj.asn1;

import com.rsa.crypto.MessageDigest;

import java.util.Locale;

/**
 * Digest output lengths, the one-byte digest ids of the JSAFE parameter formats (1 SHA1, 2 SHA224,
 * 3 SHA256, 4 SHA384, 5 SHA512, 6 SHA512-224, 7 SHA512-256), and one-shot digests.
 */
public final class DigestLengths {
    private static final String[] NAMES = {"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SHA512-224", "SHA512-256"};
    private static final int[] LENGTHS = {20, 28, 32, 48, 64, 28, 32};

    private DigestLengths() {
    }

    /** The digest's name as the library writes it ("SHA-256" and "sha256" give "SHA256"), or null when unknown. */
    private static String canonical(String digest) {
        if (digest == null) {
            return null;
        }
        String name = digest.toUpperCase(Locale.ROOT).replace("-", "").replace("/", "");
        if (name.equals("SHA")) {
            return "SHA1";
        }
        if (name.equals("SHA512224") || name.equals("SHA512256")) {
            return "SHA512-" + name.substring(6);
        }
        for (String known : NAMES) {
            if (known.equals(name)) {
                return known;
            }
        }
        return name.equals("MD5") || name.equals("MD2") ? name : null;
    }

    /** The digest's output length in bytes; 0 for no digest ("NONE") or an unknown one. */
    public static int lengthOf(String digest) {
        String name = canonical(digest);
        if (name == null) {
            return 0;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return LENGTHS[i];
            }
        }
        return 16;
    }

    public static int getLength(String digest) {
        return lengthOf(digest);
    }

    /** The output length of a digest given as a length (a truncated one), else the digest's own. */
    public static int outputLength(String digest, int digestLen) {
        return digestLen > 0 ? digestLen : lengthOf(digest);
    }

    /** Digests input[offset..offset+len] into output at outputOffset with the default module. @return its length */
    public static int digest(String digest, byte[] input, int offset, int len, byte[] output, int outputOffset) {
        MessageDigest md = ModuleRegistry.getDefaultModule(DefaultProviderFactory.getDefault()).newMessageDigest(digest);
        md.update(input, offset, len);
        return md.digest(output, outputOffset);
    }

    /** The name of a one-byte digest id, or unknown when the id is none of them. */
    public static String toDigestName(byte[] id, String unknown) {
        if (id == null || id.length == 0) {
            return unknown;
        }
        int value = id[id.length - 1] & 0xff;
        return value >= 1 && value <= NAMES.length ? NAMES[value - 1] : unknown;
    }

    /** The one-byte id of a digest name, 0 when it has none. */
    public static byte toDigestId(String digest) {
        String name = canonical(digest);
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return (byte) (i + 1);
            }
        }
        return 0;
    }
}
