/*
 * Holder whose fields Gson reads from and writes to the short JSON keys "oo", "r" and "i".
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class KeyBlob {

    @SerializedName("oo")
    public int version;

    @SerializedName("r")
    public int revision;

    @SerializedName("i")
    public byte[] data;
}
