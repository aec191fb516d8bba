package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a server response.
 */
public class ServerResponseRecord {

    /**
     * The annotation values, not the field names, must match the server's short JSON keys.
     */
    @SerializedName("i")
    public String url;
    @SerializedName("ee")
    public int expiresAt;
    @SerializedName("w")
    public int retryCount;
    // the result message
    @SerializedName("r")
    public String message;
    // the response code
    @SerializedName("oo")
    public int code;
}
