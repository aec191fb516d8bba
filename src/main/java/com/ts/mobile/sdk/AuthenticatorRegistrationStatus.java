package com.ts.mobile.sdk;

/**
 * The status of authenticator registration on the device.
 *
 */
public enum AuthenticatorRegistrationStatus {
  Registered,
  Unregistered,
  LocallyInvalid;

/**
 * Ordinal lookup, 0 to 2. Constant order defines the native mapping.
 */
public static AuthenticatorRegistrationStatus valueOf(Integer nativeValue)
  {
    return AuthenticatorRegistrationStatus.class.getEnumConstants()[nativeValue];
  }

}
