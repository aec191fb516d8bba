package com.cyvaren.mobile.sdk.capture.parameter;

import com.cyvaren.mobile.sdk.extract.server.LoginCredentials;

/** How a capture screen's extraction logs in to the KTA server. */
public class ExtractionParameters implements java.io.Serializable {
    private LoginCredentials loginCredentials;

    public LoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    public void setLoginCredentials(LoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }
}
