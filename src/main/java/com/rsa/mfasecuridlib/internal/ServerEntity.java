/*
 * Gson maps this holder to and from JSON, pairing each short key with a public field.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ServerEntity {
    /**
     * Absent keys leave fields at zero or null.
     */
    @SerializedName("ee")
    public int entryCount;
    @SerializedName("i")
    public String label;
    @SerializedName("oo")
    public int flagsValue;
    @SerializedName("r")
    public int rounds;
    @SerializedName("w")
    public String wrappedValue;
}
