package com.ts.common.internal.core.utils;

/**
 * Binds getJsEngineAttrs to native code; the class cannot initialize without its library.
 */
public class J2V8Utils {
    static {
        // Runs once, at class initialization, so the library is loaded before any native call.
        System.loadLibrary("j2v8utils");
    }

    public static native long getJsEngineAttrs();
}
