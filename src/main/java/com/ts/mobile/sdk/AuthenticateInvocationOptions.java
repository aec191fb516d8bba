/*
 * Subclass of JourneyInvocationOptions that adds only an interface name constant.
 */
package com.ts.mobile.sdk;

public abstract class AuthenticateInvocationOptions extends JourneyInvocationOptions {
  public static String __tarsusInterfaceName = "AuthenticateInvocationOptions";
}
