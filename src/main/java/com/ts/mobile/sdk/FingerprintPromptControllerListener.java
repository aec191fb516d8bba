package com.ts.mobile.sdk;

/**
 * Told when a fingerprint prompt is cancelled.
 */
public interface FingerprintPromptControllerListener {
    String __tarsusInterfaceName = "FingerprintPromptControllerListener";

    void onCancel();
}
