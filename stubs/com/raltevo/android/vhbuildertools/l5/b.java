package com.raltevo.android.vhbuildertools.l5;

/** Stand-in for the carrier-authentication SDK's failure: its reason (g()) carries the error code (h()). */
public class b extends Exception {
    public static final int NO_CELLULAR = 5555;
    public static final int STEP_FAILED = 5557;

    private final a reason;

    public b(int code, String message, Throwable cause) {
        super(message, cause);
        this.reason = new a(code);
    }

    public a g() {
        return reason;
    }

    /** The reason: its error code. */
    public static final class a {
        private final int code;

        a(int code) {
            this.code = code;
        }

        public int h() {
            return code;
        }
    }
}
