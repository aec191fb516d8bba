package com.ts.mobile.sdkhost;

/**
 * Codes the host reports to the engine: internal error codes of biometric key operations, and the
 * feature codes listed under HostInformationKey.HostProvidedFeatures.
 */
public final class Consts {
    public static final int InternalErrorBiometricKeyStoreError = 1;
    public static final int InternalErrorBiometricOsLockPermanent = 2;
    public static final int InternalErrorBiometricOsLockTemporary = 3;
    public static final int InternalErrorBiometricNotConfigured = 4;
    public static final int InternalErrorWrongBiometric = 5;
    public static final int InternalErrorBiometricInvalidated = 6;

    public static final int FeatureCodeAutoRequestForSignContent = 1;

    private Consts() {
    }
}
