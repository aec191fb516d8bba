package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.PlaceholderInputResponse;
import com.ts.mobile.sdk.UIAuthenticatorSession;

/**
 *
 * This is an extension point which supports placeholders in the mobile SDK.
 * It must be registered to be effective.
 */
public interface PlaceholderExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "PlaceholderExtensionPoint";

    /**
     * This method creates a new placeholder auth session.
     *
     * @param userName The username.
     * @param locale The locale string.
     * @param title The display title.
     * @param message The display message.
     * @param confirmLabel The confirm command label.
     * @param cancelLabel The cancel command label.
     * @return The UI authenticator session to be used by the SDK.
     */
    public UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(String userName, String locale, String title, String message, String confirmLabel, String cancelLabel);

}
