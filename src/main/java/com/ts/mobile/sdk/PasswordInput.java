package com.ts.mobile.sdk;

/**
 * Input response of a password authenticator.
 */
public abstract class PasswordInput extends InputResponseType {
    public static String __tarsusInterfaceName = "PasswordInput";
    private String mPassword;

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
