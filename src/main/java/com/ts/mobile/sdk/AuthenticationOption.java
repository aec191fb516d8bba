package com.ts.mobile.sdk;

import java.util.List;

/**
 * Represents an authentication option and parameters to target the option
 *
 */
public interface AuthenticationOption {
  /**
   * Pairs an authenticator with the parameters suggested for targeting it.
   */
  public static String __tarsusInterfaceName = "AuthenticationOption";
  /**
   * Get the Authenticator description
   */
  public AuthenticatorDescription getAuthenticator();
  /**
   * Get the list of suggested parameters
   */
  public List<AuthenticationActionParameter> getSuggestedParameters();
}
