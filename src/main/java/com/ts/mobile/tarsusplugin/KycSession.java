package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PolicyAction;

import java.util.Map;

import org.json.JSONObject;

/**
 * This interface describes the capabilities of a KYC data enrol session. It is driven by the host until {@link KycSession#collectKycData} succeeds.
 */
public interface KycSession {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "KycSession";

    /**
     * This method is called to start a new KYC data collection session
     *
     * @param providerContext   Optional provider context passed in.
     * @param policyAction   The current policy action.
     */
    public void startSession(Map<String, Object> providerContext, PolicyAction policyAction);

    /**
     * This method collects the KYC data.
     *
     * @param data the input data for the collection.
     * @return A promise containing the collected data.
     */
    public Promise<InputOrControlResponse<KycDataCollectionResult>, Void> collectKycData(JSONObject data);

    /**
     * This method is called to end a KYC data enroll session.
     */
    public void endSession();


}
