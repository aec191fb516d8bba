package com.rsa.securidlib;

/** A tokencode (or passcode) and the seconds left before the token shows the next one. */
public class Otp {
    private final String otp;
    private final int timeRemaining;

    public Otp(String otp, int timeRemaining) {
        this.otp = otp;
        this.timeRemaining = timeRemaining;
    }

    public String getOtp() {
        return otp;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }
}
