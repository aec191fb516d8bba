/*
 * Forwards analytics events to the static IAnalytics sink when one is set and does nothing
 * otherwise; the detailed form wraps the extra int in a Bundle under EVENT_DETAILS_INFO.
 */
package com.rsa.mfasecuridlib.internal;

import android.os.Bundle;

import com.rsa.mfasecuridlib.utility.IAnalytics;

public class AnalyticsLogger {
    public static IAnalytics analytics;

    public static void logEvent(int i) {
        IAnalytics iAnalytics = analytics;
        if (iAnalytics != null) {
            iAnalytics.logEvent(i, null);
        }
    }

    public static void logEventWithDetails(int i, int i2) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EVENT_DETAILS_INFO", i2);
            analytics.logEvent(i, bundle);
        }
    }
}
