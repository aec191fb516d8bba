package com.raltevo.android.vhbuildertools.auth;

/**
 * Local authenticators whose key material older SDK versions kept per user; the name is the one
 * their storage keys carry ("auth.key.&lt;name&gt;...").
 */
public enum AuthenticatorType {
    PIN("pin"),
    PATTERN("pattern");

    private final String name;

    AuthenticatorType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
