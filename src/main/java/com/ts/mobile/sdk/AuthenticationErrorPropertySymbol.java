package com.ts.mobile.sdk;

/**
 * Symbolic values of error properties
 *
 */
public enum AuthenticationErrorPropertySymbol {
  /**
   * Biometric credential is not enrolled.
   */
  AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled,
  /**
   * Biometric access is temporarily locked.
   */
  AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary,
  /**
   * Biometric access is permanently locked.
   */
  AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent,
  /**
   * Incorrect TOTP check digit.
   */
  AuthenticatorInvalidInputErrorDescriptionTotpIncorrectCheckDigit,
  /**
   * Expired token
   */
  InvalidIdTokenErrorReasonExpiredToken,
  /**
   * Bad token
   */
  InvalidIdTokenErrorReasonBadToken,
  /**
   * Attestation reverification failed
   */
  AuthenticationErrorReasonAttestationReverificationFailed,
  /**
   * The credential was filtered
   */
  AuthenticationErrorReasonCredentialFiltered,
  /**
   * The generated key is not secure
   */
  AuthenticatorExternalConfigErrorReasonGeneratedKeyIsNotSecure;

/**
 * Ordinal lookup, 0 to 8. The constant name prefixes group the symbols by the property they belong
 * to. Append new symbols at the end to keep the existing numbers.
 */
public static AuthenticationErrorPropertySymbol valueOf(Integer nativeValue)
  {
    return AuthenticationErrorPropertySymbol.class.getEnumConstants()[nativeValue];
  }

}
