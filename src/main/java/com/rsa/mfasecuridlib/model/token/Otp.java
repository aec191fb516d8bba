package com.rsa.mfasecuridlib.model.token;

/** A tokencode (passcode) and the seconds it stays valid, as the legacy API's Otp. */
public class Otp extends com.rsa.securidlib.Otp {
    public Otp(String otp, int timeRemaining) {
        super(otp, timeRemaining);
    }
}
