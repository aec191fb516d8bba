package com.ts.mobile.sdk;

/**
 * Services available in a TOTP generation session.
 */
public interface TotpGenerationSessionServices {
    /**
     * Start TOTP code generation.
     */
    void startCodeGeneration();

    /**
     * Finish the TOTP generation session.
     */
    void finishSession();

    /**
     * User interface context of the session.
     */
    UIContext getUiContext();

    /**
     * Implicitly public static final. startCodeGeneration and finishSession return nothing, so
     * these calls report no outcome.
     */
    static final String __tarsusInterfaceName = "TotpGenerationSessionServices";
}
