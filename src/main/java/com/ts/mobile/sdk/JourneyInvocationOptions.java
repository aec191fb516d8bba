package com.ts.mobile.sdk;

/**
 * Options common to every journey invocation.
 */
public abstract class JourneyInvocationOptions {
    public static String __tarsusInterfaceName = "JourneyInvocationOptions";
}
