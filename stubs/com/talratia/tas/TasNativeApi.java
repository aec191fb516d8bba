/*
 * Stand-in for the TAS native core's object API (JNI, not available). queryRef stores in a
 * reference the core object for a key (one object per key, e.g. a session id), invoke records a
 * named call on such an object. Result codes: 0 = done, -3 = bad parameter, -7 = not initialized.
 */
package com.talratia.tas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TasNativeApi {
    private TasNativeApi() {
    }

    /** Core objects by key. */
    public static final Map<String, Long> objects = new ConcurrentHashMap<>();
    /** The calls made on each core object, by object. */
    public static final Map<Long, List<String>> invocations = new ConcurrentHashMap<>();
    private static final Map<Long, Long> refValues = new ConcurrentHashMap<>();

    public static int queryRef(long refHandle, String key) {
        if (TasNative.client == null) {
            return -7;
        }
        if (key == null) {
            return -3;
        }
        long object = objects.computeIfAbsent(key, k -> (long) objects.size() + 1);
        refValues.put(refHandle, object);
        return 0;
    }

    public static long refValue(long refHandle) {
        Long value = refValues.get(refHandle);
        return value == null ? 0 : value;
    }

    public static int invoke(long objectRef, String name, long valueRef, int flags) {
        if (TasNative.client == null) {
            return -7;
        }
        if (name == null || !objects.containsValue(objectRef)) {
            return -3;
        }
        invocations.computeIfAbsent(objectRef, k -> new ArrayList<>()).add(name);
        return 0;
    }

    public static int checkStatus() {
        return TasNative.client == null ? -7 : 0;
    }
}
