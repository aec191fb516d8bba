/*
 * Gson model for a threat report with keys defend_state, defend_device_id, sdk_id, user_id and
 * threats, set through setters and with no getters. Fields never set stay null, and Gson leaves
 * null fields out of its JSON by default.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreatReport {
    @SerializedName("defend_state")
    private String defendState;
    @SerializedName("defend_device_id")
    private String defendDeviceId;
    @SerializedName("sdk_id")
    private String sdkId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("threats")
    private List<ThreatInfo> threats;

    public void setDefendState(String defendState) {
        this.defendState = defendState;
    }

    public void setThreats(List<ThreatInfo> threats) {
        this.threats = threats;
    }

    public void setDefendDeviceId(String defendDeviceId) {
        this.defendDeviceId = defendDeviceId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
