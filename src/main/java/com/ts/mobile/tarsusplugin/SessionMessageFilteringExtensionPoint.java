package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

/**
 *
 * This is an extension point which can filter the session messages exchanged by the SDK.
 * It must be registered to be effective.
 */
public interface SessionMessageFilteringExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "SessionMessageFilteringExtensionPoint";

    /**
     * This method filters session messages. If the plugin has to process that message, it must be processed and it must return true.
     * If the mobile SDK has to handle it, then the method must return false.
     *
     * @param sessionInfo The session information for the message.
     * @param messageObject The actual message object.
     * @return A promise containing true if the message was processed by the plugin, false if SDK processing is requested.
     */
    public Promise<Boolean, AuthenticationError> filterMessage(PluginSessionInfo sessionInfo, FilteredSessionExchangeRequest messageObject);

}
