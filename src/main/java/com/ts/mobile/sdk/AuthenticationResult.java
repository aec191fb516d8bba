package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * Authentication result
 *
 */
public interface AuthenticationResult {
  /**
   * Returned after authentication with its data, device id and token.
   */
  public static String __tarsusInterfaceName = "AuthenticationResult";
  /**
   * Result data
   */
  public JSONObject getData();
  /**
   * Device id
   */
  public String getDeviceId();
  /**
   * Token of the authentication
   */
  public String getToken();
}
