package com.cyvaren.mobile.sdk.extract.server;

/** The user name and password for a KTA server. */
public class LoginCredentials implements java.io.Serializable {
    private final String serverUrl;
    private final String userName;
    private final String password;

    public LoginCredentials(String serverUrl, String userName, String password) {
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.password = password;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
