/*
 * Gson target for a JSON object with keys sn, seed, interval and length, read through getters
 * only; absent ints stay 0 and absent strings stay null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class SeedInfo {
    @SerializedName("sn")
    private String serialNumber;
    @SerializedName("seed")
    private String seed;
    @SerializedName("interval")
    private int interval;
    @SerializedName("length")
    private int length;

    public int getInterval() {
        return interval;
    }

    public int getLength() {
        return length;
    }

    public String getSeed() {
        return seed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
