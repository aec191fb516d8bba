/*
 * Write-only threat record: setters fill the fields, and Gson serializes them under threat_id,
 * threat_name and threat_time. All three values, including the time, are kept as strings.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class ThreatInfo {
    @SerializedName("threat_id")
    private String threatId;

    @SerializedName("threat_name")
    private String threatName;

    @SerializedName("threat_time")
    private String threatTime;

    public void setThreatId(String threatId) {
        this.threatId = threatId;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

    public void setThreatTime(String threatTime) {
        this.threatTime = threatTime;
    }
}
