package com.raltevo.android.vhbuildertools.steps;

/** Opens the auth url over the connection; its result is the auth response (vfp) the finish step hands on. */
public interface AuthenticationHandler extends StepHandler<AuthenticationHandler.Input, String> {
    interface Input {
        Connection getConnection();

        String getAuthUrl();
    }
}
