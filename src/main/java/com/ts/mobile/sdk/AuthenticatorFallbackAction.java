/*
 * Fallback choices mapped from integers by position, from 0 for Fallback to 3 for Cancel.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorFallbackAction {
  Fallback,
  AuthMenu,
  Retry,
  Cancel;

public static AuthenticatorFallbackAction valueOf(Integer nativeValue)
  {
    return AuthenticatorFallbackAction.class.getEnumConstants()[nativeValue];
  }

}
