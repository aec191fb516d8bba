package com.ts.mobile.sdkhost;

/**
 * Whether a key is guarded by a biometric prompt.
 */
public enum KeyBiometricProtectionMode {
    None
}
