package com.ts.mobile.sdk;

/**
 * Input response of a fingerprint authenticator.
 */
public abstract class FingerprintInput extends InputResponseType {
    public static String __tarsusInterfaceName = "FingerprintInput";
    private String mPrompt;
    private String mFallbackButtonTitle;
    private ControlRequestType mFallbackControlRequestType;

    public String getPrompt() {
        return mPrompt;
    }

    public void setPrompt(String prompt) {
        mPrompt = prompt;
    }

    public String getFallbackButtonTitle() {
        return mFallbackButtonTitle;
    }

    public void setFallbackButtonTitle(String fallbackButtonTitle) {
        mFallbackButtonTitle = fallbackButtonTitle;
    }

    public ControlRequestType getFallbackControlRequestType() {
        return mFallbackControlRequestType;
    }

    public void setFallbackControlRequestType(ControlRequestType fallbackControlRequestType) {
        mFallbackControlRequestType = fallbackControlRequestType;
    }
}
