package com.raltevo.android.vhbuildertools.util;

import org.apache.http.util.LangUtils;

/** Apache httpcore's LangUtils under the names the header classes use. */
public final class ObjectUtils {
    private ObjectUtils() {}

    public static boolean areEqual(Object a, Object b) {
        return LangUtils.equals(a, b);
    }

    public static int hashCombine(int seed, Object value) {
        return LangUtils.hashCode(seed, value);
    }
}
