/*
 * Error codes for authentication failures. valueOf(Integer) picks the constant by its position, so
 * the order here must match the numeric codes: 0 is Internal and 6 is Communication.
 */
package com.ts.mobile.sdk;

public enum AuthenticationErrorCode {
  Internal,
  InvalidInput,
  AuthenticatorLocked,
  AllAuthenticatorsLocked,
  NoRegisteredAuthenticator,
  RegisteredSecretAlreadyInHistory,
  Communication,
  UserCanceled,
  AppImplementation,
  PolicyRejection,
  AuthenticatorInvalidated,
  ControlFlowExpired,
  SessionRequired,
  AuthenticatorError,
  ApprovalWrongState,
  TotpNotProvisioned,
  AuthenticatorExternalConfigError,
  InvalidDeviceBinding,
  InvalidIdToken,
  DeviceNotFound,
  ApprovalDenied,
  ApprovalExpired,
  ApplicationGeneratedRecoverableError,
  UserNotFound;

/**
 * An index outside 0 to 23 throws ArrayIndexOutOfBoundsException.
 */
public static AuthenticationErrorCode valueOf(Integer nativeValue)
  {
    return AuthenticationErrorCode.class.getEnumConstants()[nativeValue];
  }

}
