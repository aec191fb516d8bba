/*
 * Subclass of JourneyInvocationOptions that adds only an interface name constant.
 */
package com.ts.mobile.sdk;

public abstract class AnonymousPolicyInvocationOptions extends JourneyInvocationOptions {
  public static String __tarsusInterfaceName = "AnonymousPolicyInvocationOptions";
}
