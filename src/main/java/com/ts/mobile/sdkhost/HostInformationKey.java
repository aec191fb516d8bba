package com.ts.mobile.sdkhost;

/**
 * What the engine may ask the host about itself (queryHostInfo).
 */
public enum HostInformationKey {
    Version,
    Platform,
    PersistentKeysSupported,
    StdSigningKeyIsHardwareProtectedSignAndEncryptKey,
    FaceIdKeyBioProtectionSupported,
    HostProvidedFeatures,
    FingerprintSupported,
    ImageAcquitisionSupported,
    AudioAcquitisionSupported,
    DeviceBiometricsSupported,
    DeviceBiometricsUsesSign,
    DeviceBiometricsFPContinuation,
    FidoClientPresent,
    Fido2ClientPresent,
    DyadicPresent
}
