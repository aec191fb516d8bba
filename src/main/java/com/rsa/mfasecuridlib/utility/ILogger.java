package com.rsa.mfasecuridlib.utility;

/** The host app's logger for the library's messages (MfaSecurID.setLogger). */
public interface ILogger {
    enum SecurityLevel { LOW, HIGH }

    SecurityLevel getSecurityLevel();

    void logError(String message);

    void logInfo(String message);

    void logVerbose(String message);

    void logWarn(String message);
}
