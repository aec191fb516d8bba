package com.cyvaren.mobile.sdk.capture.model;

/** The fields read from a check. */
public abstract class Check {
    public abstract Field getAmount();

    public abstract Field getMicr();

    public abstract Field getCheckNumber();

    public abstract String getRawData();
}
