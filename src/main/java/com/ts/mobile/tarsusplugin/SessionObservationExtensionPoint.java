package com.ts.mobile.tarsusplugin;

/**
 * This is an extension point which will receive notifications that an authenticator or pairing session has been started and ended.
 * It must be registered to be effective.
 */
public interface SessionObservationExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "SessionObservationExtensionPoint";

    /**
     * This method notifies that an authenticator or pairing session has been started.
     *
     *
     * @param sessionInfo the information of the started session
     */
    public void mainSessionStarted(PluginSessionInfo sessionInfo);

    /**
     * This method notifies that an authenticator or pairing session has been stopped. The plugin must undo all operations that were triggered by mainSessionStarted.
     *
     *
     * @param sessionInfo the information of the ended session
     */
    public void mainSessionEnded(PluginSessionInfo sessionInfo);

}
