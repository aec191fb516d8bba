/*
 * Static helpers for the HTTP instrumentation. Header maps hold a list of values per name:
 * addHeader appends to that list and setHeader replaces it. Captured bytes go into a
 * ByteArrayOutputStream capped at a limit the caller gives, and both write methods return true
 * when input was dropped because of that cap. toBytes copies the captured bytes out and can
 * overwrite a trailing whitespace byte.
 */
package com.soltefen.mobile.http;

import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.utils.ByteArrayChecks;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * Byte written over a trailing whitespace byte.
     */
    public static final byte REPLACEMENT_BYTE = (byte) -1;

    /**
     * Appends to the list already stored under key and mutates it in place; an absent key gets a
     * new list, which is then stored.
     */
    public static void addHeader(Map<String, List<String>> headers, String key, String value) {
        List<String> valueList = headers.get(key);
        if (valueList == null) {
            valueList = new ArrayList<String>();
        }
        valueList.add(value);
        headers.put(key, valueList);
    }


    /**
     * same as {@link java.io.ByteArrayOutputStream#toByteArray()} but, when {@code replaceLast}
     * is set, also replaces the last byte with REPLACEMENT_BYTE if it is whitespace
     */
    public static byte[] toBytes(ByteArrayOutputStream stream, boolean replaceLast) {
        byte[] bytes;
        try {
            // toByteArray returns a fresh copy, so the in-place replacement below leaves the
            // stream's buffer unchanged; a null stream gives an empty array.
            bytes = stream == null ? new byte[0] : stream.toByteArray();
            bytes = trimLastWhitespace(bytes, replaceLast);
        } catch (Exception e) {
            bytes = new byte[0];
        }
        return bytes;
    }

    /**
     * replace the last byte of the array with {@code REPLACEMENT_BYTE} if it is whitespace
     * and {@code replaceLast} is set
     */
    public static byte[] trimLastWhitespace(byte[] data, boolean replaceLast) {
        byte[] ret = data;
        try {
            if (!ByteArrayChecks.isEmpty(data) && replaceLast) {
                int lastElem = data.length - 1;
                // The byte widens to an int, so negative bytes never count as whitespace. For the
                // bytes of "ab\n" the newline becomes REPLACEMENT_BYTE, and the same array comes
                // back holding a, b, -1.
                if (Character.isWhitespace(data[lastElem])) {
                    data[lastElem] = REPLACEMENT_BYTE;
                }
            }
        } catch (Exception e) {
            ret = new byte[0];
        }
        return ret;
    }

    /**
     * Writes the byte only while out holds fewer than limit bytes, and returns true when it was
     * dropped. With limit 3 and three bytes already held, nothing is written and true comes back.
     */
    public static boolean writeWithinLimit(int b, int limit, ByteArrayOutputStream out, Logger log) {
        boolean truncated = true;
        try {
            if (out.size() < limit) {
                out.write(b);
                truncated = false;
            }
        } catch (Exception e) {
            log.log('e', "Failed writing to stream", e);
            return false;
        }
        return truncated;
    }

    public static boolean writeBytesLimited(byte[] data, int off, int len, int limit, ByteArrayOutputStream out, Logger log) {
        boolean truncated = true;
        int wroteBytes = 0;
        try {
            // The room left is limit minus the bytes already held. With limit 10, size 7 and len
            // 5, three bytes from off are written and truncation is reported. A full stream gives
            // zero or negative room, so nothing is written.
            wroteBytes = Math.min(len, limit - out.size());
            if (wroteBytes > 0) {
                out.write(data, off, wroteBytes);
            }
        } catch (Exception e) {
            log.log('e', "Failed writing to stream", e);
            return false;
        }
        // A zero len counts as untruncated unless out already holds more than limit bytes, because
        // then wroteBytes is negative.
        if (len > wroteBytes) {
            return truncated;
        } else {
            return !truncated;
        }
    }

    /**
     * Drops any values already under key and stores a new one-element list.
     */
    public static void setHeader(Map<String, List<String>> headers, String key, String value) {
        List<String> valueList = new ArrayList<String>();
        valueList.add(value);
        headers.put(key, valueList);
    }

}
