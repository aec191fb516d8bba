/* Stand-in for the AppDynamics agent's log (outside code, not served): writes to Android's log. */
package com.appdynamics.eumagent.runtime.logging;

import android.util.Log;

public final class ADLog {
    private ADLog() {}

    public static void logAgentError(String message, Throwable error) {
        Log.e("ADLog", message, error);
    }
}
