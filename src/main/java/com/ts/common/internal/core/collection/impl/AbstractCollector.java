package com.ts.common.internal.core.collection.impl;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.raltevo.android.vhbuildertools.collection.Collector;

/**
 * Abstract collector class.
 */
public abstract class AbstractCollector implements Collector {
    private final static String TAG = Logger.tagFor(AbstractCollector.class);

    /**
     * Produces an MD5 hash of the specified String and returns the Hex encoded version of that hash (with lowercase
     * letters).
     *
     * @param s string to hash
     * @return the Hex encoded hash of the string, <code>null</code> if an error occurred
     */
    protected static String md5Hex(String s) {
        // Null in gives null out, without logging.
        if (s == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(ByteStrings.toBytes(s));
            byte[] hash = digest.digest();

            // Convert digest to hex representation
            StringBuilder result = new StringBuilder(hash.length * 2);
            Formatter formatter = new Formatter(result);

            for (byte b : hash) {
                // Two lowercase hex digits per byte, with negative bytes printed unsigned (0xff as
                // "ff"). The 16-byte digest gives 32 characters.
                formatter.format("%02x", b);
            }
            return result.toString();
        } catch (Exception e) {
            Logger.error(TAG, "hash failed", e);
            return null;
        }
    }

    /**
     * Produces an MD5 hash of the specified String and returns the Hex encoded version of that hash (with lowercase
     * letters). The string will be trimmed and mapped to lower case.
     *
     * @param s string to hash
     * @return the Hex encoded hash of the lcased version of the string, <code>null</code> if an error occurred
     */
    protected static String normalizedHash(String s) {
        if (s == null) {
            return null;
        }
        // Trims and lowercases with Locale.US so the hash does not depend on device locale; " Foo
        // " and "foo" hash alike.
        return md5Hex(ByteStrings.normalize(s.trim().toLowerCase(Locale.US)));
    }

    /**
     * Json object whose put reports unsupported values with an IllegalArgumentException instead of a
     * checked JSONException.
     */
    protected static class StrictJsonObject extends JSONObject {
        /**
         * Turns the checked JSONException into an unchecked IllegalArgumentException, so
         * constructors can call put directly.
         */
        @Override
        public JSONObject put(String field, Object value) {
            JSONObject json = null;
            try {
                json = super.put(field, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(String.format("Can't collect field '%s' of type '%s",
                    field, value.getClass().getName()));
            }
            return json;
        }
    }
}
