package com.raltevo.android.vhbuildertools.tracking;

/** The tracker's own failures, logged as ERROR events under their code. */
public enum ErrorCode {
    ATTACH_DELEGATES(1),
    PROCESS_UI(2),
    BUILD_EVENTS_JSON(3),
    FLUSH_DISPATCH_INTERRUPTED(4),
    DISPATCH_EXCEPTION(5),
    DISPATCH_INTERRUPTED(6),
    COLLECT_KEYBOARD_INFO(7),
    ON_TOUCH_EVENT(8);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
