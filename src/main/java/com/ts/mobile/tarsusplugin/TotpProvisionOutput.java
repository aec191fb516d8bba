package com.ts.mobile.tarsusplugin;

import org.json.JSONObject;

/**
 *This class is implemented by the actual provision output in a provision call.
 */
public abstract class TotpProvisionOutput extends TotpProvisionResult {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "TotpProvisionOutput";
    /**
     * The abstract finalize(JSONObject) overloads Object.finalize() instead of overriding it, so
     * the garbage collector never calls it. Only explicit calls run it.
     */
    private JSONObject mAssertionData;
    private JSONObject mStoredData;

    /**
     * This method must be implemented, it finalizes the provision output.
     *
     * @param providerContext Optional data that was provided by the host.
     */
    public abstract void finalize(JSONObject providerContext);

    /**
     * The assertion data to be used by the caller.
     *
     */
    public JSONObject getAssertionData(){return mAssertionData;};
    /**
     * Both setters are public, so any holder can change these values after finalize has run.
     */
    public void setAssertionData(JSONObject var){mAssertionData = var;};

    /**
     * The settings that will be stored and passed to promiseCodeGenerator(storedData) next time the same driver is used.
     *
     */
    public void setStoredData(JSONObject var){mStoredData = var;};
    public JSONObject getStoredData(){return mStoredData;};

}
