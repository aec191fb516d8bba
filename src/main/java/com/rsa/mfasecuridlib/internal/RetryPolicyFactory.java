/*
 * Supplies a Volley retry policy: 40000 ms timeout, zero retries, backoff multiplier 1.
 */
package com.rsa.mfasecuridlib.internal;

public class RetryPolicyFactory {
    public static com.android.volley.RetryPolicy createRetryPolicy() {
        return new com.android.volley.DefaultRetryPolicy(40000, 0, 1.0f);
    }
}
