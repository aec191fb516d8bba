package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.UIFormSession;

import org.json.JSONObject;

/**
 *
 * The extension point interface for all form extensions
 * Contains a single method to create a new form driver
 *
 */
public interface FormExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "FormExtensionPoint";

    /**
     * This method creates a UI form session for the form to be shown.
     *
     * @param formType the type of the form to create.
     * @param formSettings optional settings for the form.
     * @return a UI form session for the requested form
     */
    public UIFormSession createFormSession(String formType, JSONObject formSettings);
}
