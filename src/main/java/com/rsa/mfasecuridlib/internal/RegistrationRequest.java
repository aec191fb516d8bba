/*
 * A Gson request body with sdk_id and user_id fields that has setters only, so it is filled and
 * then serialized.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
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
