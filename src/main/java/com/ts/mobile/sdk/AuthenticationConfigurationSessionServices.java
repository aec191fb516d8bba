package com.ts.mobile.sdk;

/**
 * Services an authentication configuration session calls back.
 */
public interface AuthenticationConfigurationSessionServices {
    String __tarsusInterfaceName = "AuthenticationConfigurationSessionServices";
}
