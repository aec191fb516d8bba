/*
 * Holds server feature switches that Gson fills from snake_case JSON keys, and the getters return
 * them unchanged. A key missing from the JSON leaves its boolean false and defendLicense null,
 * because Gson skips absent fields and the Java defaults remain.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class FeatureFlags {
    @SerializedName("shield_feature")
    private boolean shieldFeature;

    @SerializedName("defend_feature")
    private boolean defendFeature;

    @SerializedName("fido_feature")
    private boolean fidoFeature;

    @SerializedName("defend_license")
    private String defendLicense;

    @SerializedName("defend_unlock")
    private boolean defendUnlock;

    @SerializedName("qrcode_feature")
    private boolean qrcodeFeature;

    public String getDefendLicense() {
        return defendLicense;
    }

    public boolean getDefendFeature() {
        return defendFeature;
    }

    public boolean getDefendUnlock() {
        return defendUnlock;
    }

    public boolean getFidoFeature() {
        return fidoFeature;
    }

    public boolean getQrcodeFeature() { return qrcodeFeature; }

    public boolean getShieldFeature() {
        return shieldFeature;
    }
}
