package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.KycDataCollectionResultFactory;
import com.ts.mobile.sdk.InputResponseType;

import org.json.JSONObject;

/**
 * This input response type represents a delegated KYC data collection response that will transmit the result payload to the server.
 * The collected data is contained in the payload property.
 */
public abstract class KycDataCollectionResult extends InputResponseType {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "KycDataCollectionResult";
    /**
     * Only the protected setter writes this, so code outside this package and subclasses can read
     * the payload but not replace it before it is sent.
     */
    private JSONObject mPayload;

    /**
     * This factory method creates a new kyc data collection result instance.
     *
     * @param payload the KYC data enroll payload
     * @return The new kyc data collection result object
     */
    public static KycDataCollectionResult create(JSONObject payload){
        // The class is abstract, so the factory supplies the concrete instance for this payload.
        return KycDataCollectionResultFactory.create(payload);
    }

    /**
     * This is the data that is going to be sent to the server.
     *
     */
    protected void setPayload(JSONObject payload){mPayload = payload;};
    public JSONObject getPayload(){return mPayload;};
}
