/*
 * Read-only view of a known user: handle and handle type, display name, and binding and login
 * flags.
 */
package com.ts.mobile.sdk;

public interface UserInfo {
    String __tarsusInterfaceName = "UserInfo";

    Boolean getDeviceBound();

    String getDisplayName();

    Boolean getHasLoggedIn();

    String getUserHandle();

    UserHandleType getUserHandleType();

}
