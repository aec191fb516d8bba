package com.ts.mobile.tarsusplugin;

/**
 * Interface describing session information for plugin implementations.
 */
public interface PluginSessionInfo {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "PluginSessionInfo";

    /**
     * @return the user name of the session
     */
    public String getUsername();
}
