/*
 * Gson fills these fields from the short keys oo, i, r and w; absent keys stay 0 or null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ProvisionResponse {
    @SerializedName("oo")
    public int code;
    @SerializedName("i")
    public String id;
    @SerializedName("r")
    public int retryCount;
    @SerializedName("w")
    public int version;
}
