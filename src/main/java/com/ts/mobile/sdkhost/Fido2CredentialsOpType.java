package com.ts.mobile.sdkhost;

/**
 * The FIDO2 operation the host runs: creating a credential or getting an assertion.
 */
public enum Fido2CredentialsOpType {
    Create,
    Get
}
