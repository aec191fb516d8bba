package com.raltevo.android.vhbuildertools.tracking;

import com.belnevio.uba.Payload;
import com.belnevio.uba.SensorPayload;
import com.belnevio.uba.WebTokenPayload;

/**
 * The kind of a tracked event, written as its "type" code. Each kind names the payload class its
 * events carry, so a payload handed in from outside (Uba.logEvent) is recorded under its kind.
 */
public enum ActionType {
    SCREEN_START(1, TitlePayload.class),
    SCREEN_END(2, TimePayload.class),
    SESSION(3, SessionPayload.class),
    KEY_PRESS(4, EventFlags.class),
    PASTE(5, PastePayload.class),
    AUTOFILL(6, TimingPayload.class),
    BUTTON_CLICK(7, RecordPayload.class),
    GESTURE(8, GroupedPayload.class),
    TAP(9, TouchPayload.class),
    ERROR(10, LogPayload.class),
    MOTION(11, SensorPayload.class),
    WEB_TOKEN(12, WebTokenPayload.class),
    ORIENTATION(13, OutputPayload.class),
    KEYBOARD_TYPE(14, KeyedPayload.class),
    // Minimize and restore both carry a bare timestamp; a handed-in one counts as a restore.
    APP_MINIMIZE(15, null),
    APP_RESTORE(16, TimestampPayload.class);

    private final int code;
    private final Class<? extends Payload> payloadClass;

    ActionType(int code, Class<? extends Payload> payloadClass) {
        this.code = code;
        this.payloadClass = payloadClass;
    }

    public int getCode() {
        return code;
    }

    /** The kind whose events carry this payload class, or null when none does. */
    public static ActionType fromPayloadClass(Class<?> cls) {
        for (ActionType type : values()) {
            if (type.payloadClass != null && type.payloadClass.equals(cls)) {
                return type;
            }
        }
        return null;
    }
}
