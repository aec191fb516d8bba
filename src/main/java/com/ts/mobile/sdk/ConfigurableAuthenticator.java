package com.ts.mobile.sdk;

/**
 * One authenticator in an authentication configuration session.
 */
public interface ConfigurableAuthenticator {
    String __tarsusInterfaceName = "ConfigurableAuthenticator";
}
