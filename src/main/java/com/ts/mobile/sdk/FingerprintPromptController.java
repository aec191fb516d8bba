package com.ts.mobile.sdk;

/**
 * Shows and hides the app's fingerprint prompt.
 */
public interface FingerprintPromptController {
    String __tarsusInterfaceName = "FingerprintPromptController";

    void show();

    void hide();

    void setListener(FingerprintPromptControllerListener listener);
}
