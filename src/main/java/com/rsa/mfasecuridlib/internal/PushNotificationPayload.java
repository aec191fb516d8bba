/*
 * Holds a push notification's fields as Gson fills them from snake_case JSON keys; a key missing
 * from the JSON leaves its field null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class PushNotificationPayload {

    @SerializedName("app_name")
    public String appName;

    @SerializedName("category")
    public String category;

    @SerializedName("confirm_code")
    public String confirmCode;

    /**
     * A JSON array here, beside the single confirm_code string; the payload may carry either, both
     * or neither.
     */
    @SerializedName("confirm_codes")
    public String[] confirmCodes;

    @SerializedName("confirm_method")
    public String confirmMethod;

    @SerializedName("factor")
    public String factor;

    @SerializedName("ref_id")
    public String refId;

    @SerializedName("tenant_id")
    public String tenantId;

    @SerializedName("user_id")
    public String userId;
}
