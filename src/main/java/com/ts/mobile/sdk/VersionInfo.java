/*
 * Read-only version details: API level, platform name, and SDK and Tarsus versions.
 */
package com.ts.mobile.sdk;

public interface VersionInfo {
    String __tarsusInterfaceName = "VersionInfo";

    Integer getApiLevel();

    String getPlatformName();

    String getSdkVersion();

    String getTarsusVersion();

}
