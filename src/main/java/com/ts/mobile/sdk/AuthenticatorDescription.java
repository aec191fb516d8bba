package com.ts.mobile.sdk;

/**
 * Description of a user authenticator
 *
 */
public interface AuthenticatorDescription {
  /**
   * The flags are boxed Boolean values, so compare them with Boolean.TRUE rather than unboxing.
   * getRegistered and getRegistrationStatus both describe registration; the status also covers
   * LocallyInvalid.
   */
  public static String __tarsusInterfaceName = "AuthenticatorDescription";
  /**
   * Authenticator Id
   */
  public String getAuthenticatorId();
  /**
   * An optional credential recovery escape option
   */
  public ActionEscapeOption getCredentialRecoveryEscapeOption();
  /**
   * Whether this is the default authenticator
   */
  public Boolean getDefaultAuthenticator();
  /**
   * Whether this authenticator is enabled
   */
  public Boolean getEnabled();
  /**
   * Whether this authenticator has expired
   */
  public Boolean getExpired();
  /**
   * Whether this authenticator is locked
   */
  public Boolean getLocked();
  /**
   * Display name
   */
  public String getName();
  /**
   * Whether this authenticator is registered
   */
  public Boolean getRegistered();
  /**
   * The registration status of the authenticator.
   */
  public AuthenticatorRegistrationStatus getRegistrationStatus();
  /**
   * Whether the authenticator is supported on this device
   */
  public Boolean getSupportedOnDevice();
  /**
   * Indicates the type of authenticator
   */
  public AuthenticatorType getType();
}
