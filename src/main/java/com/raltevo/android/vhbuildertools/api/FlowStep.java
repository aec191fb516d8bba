package com.raltevo.android.vhbuildertools.api;

/** The carrier-authentication flow's steps in the order AuthFlow runs them; the code is what error reports send. */
public enum FlowStep {
    PRE_CHECK(1),
    DEVICE_DESCRIPTOR(2),
    START(3),
    AUTHENTICATION(4),
    FINISH(5);

    private final int code;

    FlowStep(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
