package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these fields from the JSON keys oo, r, w and i. A key missing from the JSON leaves
 * its field at 0 or null.
 */
public class ServerPayload {
    @SerializedName("oo")
    public int ooValue;
    @SerializedName("r")
    public int rValue;
    @SerializedName("w")
    public int wValue;
    @SerializedName("i")
    public String iValue;
}
