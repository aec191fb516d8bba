package com.rsa.jsse;

import com.rsa.jsse.engine.util.FipsStatus;

/** Whether the engine runs in FIPS 140 mode, where SSL 3.0 is not allowed. */
public final class FipsMode {
    private FipsMode() {
    }

    public static boolean isEnabled() {
        return FipsStatus.isFipsMode();
    }
}
