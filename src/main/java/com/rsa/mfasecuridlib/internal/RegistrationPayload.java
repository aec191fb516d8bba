/*
 * Gson body whose three write-only fields serialize under the keys sdk_id, user_id and ref_id. Any
 * field left unset stays null, and Gson omits null fields by default.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class RegistrationPayload {


    @SerializedName("sdk_id")
    private String sdkId;
    @SerializedName("user_id")
    private String userId;

    @SerializedName("ref_id")
    private String refId;

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
