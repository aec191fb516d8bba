package com.ts.mobile.sdk;

/**
 * Type of configuration action to perform on an authenticator.
 *
 */
public enum AuthenticatorConfigurationAction {
  /**
   * Register the authenticator
   */
  Register,
  /**
   * Unregister the authenticator
   */
  Unregister,
  /**
   * Register the authenticator again
   */
  Reregister;

/**
 * Ordinal lookup: Register is 0, Unregister is 1 and Reregister is 2.
 */
public static AuthenticatorConfigurationAction valueOf(Integer nativeValue)
  {
    return AuthenticatorConfigurationAction.class.getEnumConstants()[nativeValue];
  }

}
