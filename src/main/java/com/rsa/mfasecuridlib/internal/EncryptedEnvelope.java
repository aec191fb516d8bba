/*
 * Gson data holder whose short serialized names map to a payload, signature, token, retry count
 * and sequence number.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class EncryptedEnvelope {

    @SerializedName("i")
    public String payload;
    @SerializedName("w")
    public String signature;
    @SerializedName("ee")
    public String token;
    @SerializedName("r")
    public int retryCount;
    @SerializedName("oo")
    public int sequenceNumber;
}
