/*
 * Holds numeric fields that Gson reads and writes under the short JSON keys given in
 * SerializedName; keys absent from the JSON leave fields at zero.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ServerConfig {
    @SerializedName("f")
    public long timestamp;

    @SerializedName("ss")
    public int sequence;

    @SerializedName("ee")
    public int epochOffset;

    @SerializedName("r")
    public int retryCount;

    @SerializedName("i")
    public int interval;

    @SerializedName("w")
    public int windowSize;

    @SerializedName("oo")
    public int errorCode;
}
