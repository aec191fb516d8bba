/*
 * Gson model stored under short JSON keys. The keys i, w, oo, ee and r also appear in SessionInfo,
 * but here ee holds a String rather than a long.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class EnrollmentPayload {

    @SerializedName("f")
    public String fingerprint;
    @SerializedName("oo")
    public int ordinal;
    @SerializedName("ss")
    public int status;
    @SerializedName("r")
    public int retries;
    @SerializedName("ee")
    public String expiry;
    @SerializedName("zz")
    public String zone;
    @SerializedName("w")
    public String value;
    @SerializedName("i")
    public String alias;
    @SerializedName("cc")
    public String code;
}
