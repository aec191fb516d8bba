/*
 * Gson model for a session entry, using short keys shared with EnrollmentPayload. ee is read as a
 * long here, and unset fields default to null or 0.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class SessionInfo {

    @SerializedName("i")
    public String alias = null;
    @SerializedName("w")
    public String value = null;
    @SerializedName("oo")
    public int ordinal = 0;
    @SerializedName("ee")
    public long expiryTime = 0;
    @SerializedName("r")
    public int retries = 0;

}
