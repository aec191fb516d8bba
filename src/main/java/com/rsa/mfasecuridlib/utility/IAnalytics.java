package com.rsa.mfasecuridlib.utility;

import android.os.Bundle;

/** The host app's analytics sink for the library's events (MfaSecurID.setAnalytics). */
public interface IAnalytics {
    void logEvent(int event, Bundle details);
}
