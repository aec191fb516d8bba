package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * The TOTP driver object being responsible for creating the code generator as well as for the provision steps.
 */
public interface TotpDriver {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "TotpDriver";

    /**
     * Exchange provisioning information and return a TOTP specific result or an escape request.
     *
     * @param provisionInput The input data the host received and dispatched for this provisioning step.
     * @param policyAction The current policy action.
     * @param providerContext Optional context values to be passed in from the host for this operation.
     * @param uiHandler optional generic UI handler for interactive use.
     *
     * @return A promise resulting in either provision output or an escape request.
     */
    public Promise<TotpProvisionResult, AuthenticationError> promiseProvisionOutput(JSONObject provisionInput, PolicyAction policyAction, Map<String ,Object> providerContext, UIHandler uiHandler);

    /**
     * Destroys all internal storages of the driver. Will be called if no TOTPs shall be generated anymore.
     */

    public void deprovision();

    /**
     * Create a TOTP code generator for calculating codes based on the current settings.
     *
     * @param timeStepSeconds The time step (in seconds) used for the TOTP calculation.
     * @param storedData this is the stored data from previous runs or provisioning.
     * @param providerContext Optional context values to be passed in from the host for this operation.
     * @param uiHandler optional generic UI handler for interactive use.
     * @return A promise containing the code generator object.
     */
    public Promise<TotpCodeGenerator, AuthenticationError> promiseCodeGenerator(Integer timeStepSeconds, JSONObject storedData, Map<String ,Object> providerContext, UIHandler uiHandler);
}
