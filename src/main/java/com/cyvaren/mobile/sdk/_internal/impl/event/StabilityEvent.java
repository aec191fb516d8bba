package com.cyvaren.mobile.sdk._internal.impl.event;

/** How steady the device is held, from 0 to 100. */
public class StabilityEvent {
    public final int stability;

    public StabilityEvent(int stability) {
        this.stability = stability;
    }
}
