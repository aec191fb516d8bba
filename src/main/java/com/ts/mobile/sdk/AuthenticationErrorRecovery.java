package com.ts.mobile.sdk;

public enum AuthenticationErrorRecovery {
  /**
   * Authenticator can be retried
   */
  RetryAuthenticator,
  /**
   * Another authenticator should be used
   */
  ChangeAuthenticator,
  SelectAuthenticator,
  Fail;

/**
 * Ordinal lookup: RetryAuthenticator is 0 and Fail is 3.
 */
public static AuthenticationErrorRecovery valueOf(Integer nativeValue)
  {
    return AuthenticationErrorRecovery.class.getEnumConstants()[nativeValue];
  }

}
