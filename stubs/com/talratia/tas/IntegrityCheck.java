/*
 * Stand-in for the TAS core's app-integrity check (JNI, not available): 0 = no finding.
 */
package com.talratia.tas;

import android.content.Context;

public final class IntegrityCheck {
    private IntegrityCheck() {
    }

    public static int run(Context context, boolean debug) {
        return context == null ? -3 : 0;
    }
}
