package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.tarsusplugin.PluginInfo;

/**
 * An empty plugin description that the plugin fills through the setters.
 */
public class PluginInfoFactory extends PluginInfo {
    public static PluginInfo create() {
        return new PluginInfoFactory();
    }
}
