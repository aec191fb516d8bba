/*
 * Holds two strings that Gson maps to the sdk_id and user_id JSON keys; callers fill them through
 * the two setters.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class IdentityPayload {
    @SerializedName("sdk_id")
    private String sdkId;

    @SerializedName("user_id")
    private String userId;

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
