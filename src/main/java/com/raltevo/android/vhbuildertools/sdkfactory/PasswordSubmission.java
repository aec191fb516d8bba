/*
 * Wraps a password in the SDK's password input; fromPassword calls the constructor, which stores
 * it through setPassword.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.PasswordInput;

public class PasswordSubmission extends PasswordInput {
    public PasswordSubmission(String password) {
        setPassword(password);
    }

    public static PasswordInput fromPassword(String password) {
        return new PasswordSubmission(password);
    }
}
