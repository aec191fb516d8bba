/*
 * Gson-serialized enrollment request body with setters only. Each field's JSON key comes from its
 * @SerializedName; for example, sdkId is written as "sdk_id". A field left unset stays null, and
 * Gson omits it unless the Gson instance was built with serializeNulls.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class EnrollDeviceRequest {
    @SerializedName("code")
    private String code;

    @SerializedName("user")
    private String user;

    @SerializedName("factors")
    private FactorList factors;

    @SerializedName("sdk_id")
    private String sdkId;

    @SerializedName("device")
    private AppDetails device;

    public void setDevice(final AppDetails device) {
        this.device = device;
    }

    public void setFactors(final FactorList factors) {
        this.factors = factors;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setSdkId(final String sdkId) {
        this.sdkId = sdkId;
    }

    public void setUser(final String user) {
        this.user = user;
    }
}
