package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

/**
 * This driven object creates new TOTP codes.
 */
public interface TotpCodeGenerator {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "TotpCodeGenerator";

    /**
     * Generates a TOTP code.
     *
     * @param challenge the challenge for the code generation
     * @return A promise containing the code generation output.
     */
    public Promise<TotpCodeGenerationOutput, AuthenticationError> promiseCodeGeneration(String challenge);
}
