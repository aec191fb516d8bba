package com.ts.mobile.tarsusplugin;

import android.content.Context;

import com.eclipsesource.v8.V8;

/**
 * Native platform interface for sdk plugins.
 * SDK plugins must implement this interface for
 * cross platform plugin development (e.g. with the Tarsus plugin JS SDK).
 */
public interface TarsusPluginNativePeer {
    // Creates the JS object representing this plugin in the given V8 runtime
    public Object createJsProxy(Context context, V8 v8);
}
