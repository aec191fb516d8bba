/*
 * Thin static wrappers over TasNativeApi. Each call returns -7 until atasImpl reports that it is
 * initialized, and only then forwards native handles. queryRefValue also returns -3 for a null
 * handle, while invokeWithObject passes 0 for a null object or value.
 */
package com.talratia.tas;

public class TasApiFacade implements TasDefs {
    public static int queryRefValue(TAS_OBJECT_REF handle, String key) {
        if (!atasImpl.isInitialized()) {
            return -7;
        }
        if (handle == null) {
            return -3;
        }
        return TasNativeApi.queryRef(handle.getNativeHandle(), key);
    }

    public static int invokeWithObject(TAS_OBJECT obj, String name, TAS_RA_ACTIVITY_DATA value, int flags) {
        if (!atasImpl.isInitialized()) {
            return -7;
        }

        long objRef = (obj == null) ? 0 : obj.getNativeHandle();
        long valueRef = (value != null) ? value.getNativeHandle() : 0;

        return TasNativeApi.invoke(objRef, name, valueRef, flags);
    }

    public static int runStatusCheck() {
        if (!atasImpl.isInitialized()) {
            return -7;
        }
        return TasNativeApi.checkStatus();
    }

}
