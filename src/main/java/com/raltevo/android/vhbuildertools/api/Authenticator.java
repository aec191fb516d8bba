package com.raltevo.android.vhbuildertools.api;

/** The carrier-authentication client: run() authenticates the device, preCheck() only checks that it can. */
public interface Authenticator<R> {
    R run() throws AuthException;

    void preCheck() throws AuthException;
}
