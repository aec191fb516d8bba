/*
 * Holds tenant, user, reference id, token and app name, which Gson maps to snake_case JSON keys
 * such as tenant_id.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class AppTokenInfo {
    @SerializedName("tenant_id")
    public String tenantId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("ref_id")
    public String refId;

    @SerializedName("token")
    public String token;

    @SerializedName("app_name")
    public String appName;
}
