/*
 * Names of error properties. valueOf(Integer) maps by position, so 0 is
 * AuthenticatorExternalConfigErrorReason and 5 is AuthenticationErrorReason.
 */
package com.ts.mobile.sdk;

/**
 * Error properties
 *
 */
public enum AuthenticationErrorProperty {
  AuthenticatorExternalConfigErrorReason,
  AuthenticatorInvalidInputErrorDescription,
  InvalidIdTokenErrorReason,
  UserRecordDeleted,
  AuthenticationErrorFailingActionType,
  AuthenticationErrorReason;

public static AuthenticationErrorProperty valueOf(Integer nativeValue)
  {
    return AuthenticationErrorProperty.class.getEnumConstants()[nativeValue];
  }

}
