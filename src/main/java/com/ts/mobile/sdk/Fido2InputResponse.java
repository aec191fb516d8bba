package com.ts.mobile.sdk;

/**
 * Input response of a FIDO2 authenticator.
 */
public abstract class Fido2InputResponse extends InputResponseType {
    public static String __tarsusInterfaceName = "Fido2InputResponse";
    private String mDisplayName;

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
