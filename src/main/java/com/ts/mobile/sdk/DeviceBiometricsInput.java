package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.DeviceBiometricsInputFactory;

/**
 * Input response of the device biometrics authenticator: the prompt texts.
 */
public abstract class DeviceBiometricsInput extends InputResponseType {
    public static String __tarsusInterfaceName = "DeviceBiometricsInput";
    private String mTitle;
    private String mSubtitle;
    private String mPrompt;
    private String mCancelButtonTitle;

    public static DeviceBiometricsInput createFull(String title, String subtitle, String prompt, String cancelButtonTitle) {
        return DeviceBiometricsInputFactory.create(title, subtitle, prompt, cancelButtonTitle);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getPrompt() {
        return mPrompt;
    }

    public void setPrompt(String prompt) {
        mPrompt = prompt;
    }

    public String getCancelButtonTitle() {
        return mCancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        mCancelButtonTitle = cancelButtonTitle;
    }
}
