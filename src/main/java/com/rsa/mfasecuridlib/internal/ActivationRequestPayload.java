package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Request payload serialized with sdk id, user id, device and factors.
 */
public class ActivationRequestPayload {
    // sdk id
    @SerializedName("sdk_id")
    private String sdkId;

    // user id
    @SerializedName("user_id")
    private String userId;

    @SerializedName("device")
    private AppDetails device;

    // factor list
    @SerializedName("factors")
    private FactorList factors;

    /**
     * Set the device details
     *
     * @param device AppDetails object
     */
    public void setDevice(AppDetails device) { this.device = device; }

    /**
     * Set the factor list
     *
     * @param factors FactorList object
     */
    public void setFactors(FactorList factors) { this.factors = factors; }

    /**
     * Set the sdk id
     *
     * @param sdkId
     */
    public void setSdkId(String sdkId) { this.sdkId = sdkId; }

    /**
     * Set the user id
     *
     * @param userId
     */
    public void setUserId(String userId) { this.userId = userId; }
}
