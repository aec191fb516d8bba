/*
 * Plain Gson data holder; each field is read from and written to the short JSON key in its
 * @SerializedName annotation.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class PayloadRecord {
    @SerializedName("oo")
    public int counter;

    @SerializedName("r")
    public String text;

    @SerializedName("i")
    public int index;

    @SerializedName("w")
    public int limit;

    @SerializedName("ee")
    public int offset;

    @SerializedName("ss")
    public int size;
}
