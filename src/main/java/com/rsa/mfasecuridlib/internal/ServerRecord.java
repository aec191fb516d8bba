/*
 * Gson-mapped server record whose JSON keys are the short codes in each @SerializedName. Renaming
 * a field keeps the format, but changing an annotation changes it.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ServerRecord {
    @SerializedName("r")
    public int retries;

    @SerializedName("w")
    public String deviceName;

    @SerializedName("f")
    public String flag;

    @SerializedName("i")
    public String issuer;

    @SerializedName("zz")
    public long expiryTime;

    @SerializedName("oo")
    public int orderNumber;

    @SerializedName("cc")
    public String checksum;

    @SerializedName("ee")
    public String extra;

    @SerializedName("ss")
    public String session;
}
