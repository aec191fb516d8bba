package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.IdpInvocationResultFactory;

import org.json.JSONObject;

/**
 * This call represents the end result of an idp invocation
 */
public abstract class IdpInvocationResult {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "IdpInvocationResult";
    /**
     * Only the protected setter writes this, so code outside this package and subclasses can read
     * the payload but not replace it.
     */
    private JSONObject mResultPayload;

    /**
    * Creates a new idp invocation result.
    *
    * @return the idp invocation result
    */
    public static IdpInvocationResult create(JSONObject resultPayload){
        // The class is abstract, so the factory supplies the concrete instance for this payload.
        return IdpInvocationResultFactory.create(resultPayload);
    }

    /**
     * The JSONObject which will be returned after the IDP was invoked.
     *
     */
    protected void setResultPayload(JSONObject resultPayload){mResultPayload = resultPayload;};
    public JSONObject getResultPayload(){return mResultPayload;};
}
