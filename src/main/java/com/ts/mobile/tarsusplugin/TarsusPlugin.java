package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

import org.json.JSONObject;

/**
 *
 * This interface must be implemented by SDK plugins.
 * SDK plugins may implement the TarsusPluginNativePeer interface to provide
 * further access to the plugin implementation from JS.
 */
public interface TarsusPlugin {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "TarsusPlugin";

    /**
     * Initializes the plugin. The returned promise resolves with true once initialization is complete or
     * rejects with AuthenticationError for any errors that may occur during initialization.
     *
     * @param host The host that can be used for plugin initialization(e.g. extension registration)
     * @param sdkConfiguration The plugin configuration
     *
     * @return A promise resolving once initialization is complete
     */
    public Promise<Boolean, AuthenticationError> initialize(TarsusPluginHost host, JSONObject sdkConfiguration);

    /**
     * This must directly return the plugin information
     *
     * @return plugin information
     */
    public PluginInfo getPluginInfo();
}
