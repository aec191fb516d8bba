package com.ts.mobile.sdkhost;

/**
 * The kinds of key the engine asks the host to make or import.
 */
public enum KeyClass {
    StdSigningKey,
    StdEncryptionKey,
    HardwareProtectedSignAndEncryptKey,
    FidoECCSigningKey,
    GeneralPurposeAES,
    NoIntegrityAES
}
