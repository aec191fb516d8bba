package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * The vault based TOTP driver object being responsible for creating the code generator as well as for the provision steps.
 */
public interface VaultBasedTotpDriver {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "VaultBasedTotpDriver";

    /**
     * Exchange provisioning information and return the vault based provision output.
     */
    public Promise<VaultBasedTotpProvisionOutput, AuthenticationError> promiseProvisionOutput(JSONObject provisionInput, PolicyAction policyAction, Map<String ,Object> providerContext, UIHandler uiHandler);

    /**
     * Create a TOTP code generator for calculating codes based on the current settings.
     *
     * @param timeStepSeconds The time step (in seconds) used for the TOTP calculation.
     * @param secretToUnlock this is the secret from previous runs or provisioning.
     * @param settings The settings object.
     * @param providerContext Optional context values to be passed in from the host for this operation.
     * @param uiHandler optional generic UI handler for interactive use.
     * @return A promise containing the code generator object.
     */
    public Promise<TotpCodeGenerator, AuthenticationError> promiseCodeGenerator(Integer timeStepSeconds, String secretToUnlock, JSONObject settings, Map<String, Object> providerContext, UIHandler uiHandler);
}
