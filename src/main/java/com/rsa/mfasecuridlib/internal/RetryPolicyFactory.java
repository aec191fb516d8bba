package com.rsa.mfasecuridlib.internal;

/**
 * A new policy object is built on every call, so callers never share one.
 */
public class RetryPolicyFactory {
    public static com.raltevo.android.vhbuildertools.e3.r createRetryPolicy() {
        return new com.raltevo.android.vhbuildertools.e3.e(40000, 0, 1.0f);
    }
}
