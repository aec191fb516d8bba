package com.rsa.mfasecuridlib.model;

/** The account an authenticator is enrolled for: its tenant and the user's e-mail (user id). */
public class UserAccount {
    private final String tenant;
    private final String email;

    public UserAccount(String tenant, String email) {
        this.tenant = tenant;
        this.email = email;
    }

    public String getTenant() {
        return tenant;
    }

    public String getEmail() {
        return email;
    }
}
