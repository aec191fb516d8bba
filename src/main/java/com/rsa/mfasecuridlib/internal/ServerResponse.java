/*
 * Gson maps the keys oo, i, w and r onto these fields; r fills the String name.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {
    @SerializedName("oo")
    public int code;
    @SerializedName("i")
    public String id;
    @SerializedName("w")
    public int version;
    @SerializedName("r")
    public String name;
}
