package com.raltevo.android.vhbuildertools.plugins;

import android.content.Context;

import com.raltevo.android.vhbuildertools.sdkconfig.HostConfig;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.tarsusplugin.TarsusPlugin;

/**
 * Loads the Tarsus plugins the engine asks the host for: a plugin name is the class name of a
 * TarsusPlugin in the app, made with its no-argument constructor.
 */
public class PluginLoader {
    private final Context context;

    public PluginLoader(Context context, HostConfig hostConfig) {
        this.context = context;
    }

    public TarsusPlugin load(String pluginName) {
        try {
            Class<?> type = Class.forName(pluginName, true, context.getClassLoader());
            if (!TarsusPlugin.class.isAssignableFrom(type)) {
                throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, pluginName + " is not a Tarsus plugin");
            }
            return (TarsusPlugin) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "plugin " + pluginName + " can't be loaded: " + e);
        }
    }
}
