package com.ts.mobile.sdkhost;

/**
 * The texts of the system biometric prompt, and whether it asks for an explicit confirmation.
 */
public interface BiometricPromptInfo {
    String getLocalizedTitle();

    String getLocalizedSubtitle();

    String getLocalizedPrompt();

    String getCancelButtonTitle();

    boolean getRequireConfirmation();
}
