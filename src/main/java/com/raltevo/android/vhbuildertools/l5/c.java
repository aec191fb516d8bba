package com.raltevo.android.vhbuildertools.l5;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.api.Authenticator;

/** The flow's Authenticator under the short names the app's carrier check calls: a() = run, b() = preCheck; failures as l5.b. */
public final class c<T> {
    private final Authenticator<T> authenticator;

    c(Authenticator<T> authenticator) {
        this.authenticator = authenticator;
    }

    public T a() throws b {
        try {
            return authenticator.run();
        } catch (AuthException e) {
            throw new b(e);
        }
    }

    public void b() throws b {
        try {
            authenticator.preCheck();
        } catch (AuthException e) {
            throw new b(e);
        }
    }
}
