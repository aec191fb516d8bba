/*
 * Mutable Gson model of application details. Each setter stores one field, and the @SerializedName
 * annotations fix the JSON keys Gson writes and reads, such as os_type or reg_token. There are no
 * getters, so the values are read back only through serialization.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * The AppDetails class defines the POJO for holding the application information.
 */
public class AppDetails {

    /**
     * Renaming a Java field leaves the JSON unchanged, but changing a SerializedName value changes
     * the wire key; a field that is never set stays null, and Gson by default leaves it out of its
     * output.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("os_type")
    private String osType;

    @SerializedName("reg_token")
    private String regToken;

    @SerializedName("environment")
    private String environment;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("sdk_version")
    private String sdkVersion;

    @SerializedName("locale")
    private String locale;

    @SerializedName("bundle_id")
    private String bundleId;

    public void setName(String name) {
        this.name = name;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setRegToken(String regToken) {
        this.regToken = regToken;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
