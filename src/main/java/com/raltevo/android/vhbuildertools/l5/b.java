package com.raltevo.android.vhbuildertools.l5;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.api.ErrorCode;

/** The flow's AuthException under the short names the app's carrier check calls: g() = its error code, h() = the code's number. */
public class b extends Exception {
    private final AuthException failure;

    b(AuthException failure) {
        super(failure.getMessage(), failure);
        this.failure = failure;
    }

    public a g() {
        return new a(failure.getErrorCode());
    }

    public static final class a {
        private final ErrorCode code;

        a(ErrorCode code) {
            this.code = code;
        }

        public int h() {
            return code.getCode();
        }
    }
}
