package com.ts.mobile.sdk;

/**
 * Options for invoking a policy.
 */
public abstract class PolicyInvocationOptions extends JourneyInvocationOptions {
    /**
     * Adds no members; every option comes from JourneyInvocationOptions.
     */
    public static String __tarsusInterfaceName = "PolicyInvocationOptions";
}
