/*
 * Gson model for an authentication request body. Each field is written under the snake_case key in
 * its SerializedName, so renaming a Java field leaves the JSON unchanged, and by default Gson
 * omits fields left null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class AuthRequest {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("token")
    public String token;
    @SerializedName("factor")
    public String factor;
    @SerializedName("ref_id")
    public String refId;
    @SerializedName("confirm_code")
    public String confirmCode;
    @SerializedName("message")
    public String message;
    @SerializedName("tenant_id")
    public String tenantId;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("sdk_id")
    public String sdkId;
    /**
     * Sent as a JSON array, unlike the single confirmCode string.
     */
    @SerializedName("confirm_codes")
    public String[] confirmCodes;
    @SerializedName("confirm_method")
    public String confirmMethod;
}
