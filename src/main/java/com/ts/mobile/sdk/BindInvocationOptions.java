package com.ts.mobile.sdk;

/**
 * Options for a bind invocation.
 */
public abstract class BindInvocationOptions extends JourneyInvocationOptions {
    public static String __tarsusInterfaceName = "BindInvocationOptions";
}
