/*
 * Abstract base for authentication action parameters; declares only an interface name constant.
 */
package com.ts.mobile.sdk;

public abstract class AuthenticationActionParameter {
  public static String __tarsusInterfaceName = "AuthenticationActionParameter";
}
