package com.dyadicsec.mobile.tokens.otp;

import com.dyadicsec.mobile.tokens.DYTokenFactory;

/**
 * Stand-in for the Dyadic OTP tokens entry point.
 */
public final class DYOtp {
    private static final DYOtp INSTANCE = new DYOtp();
    private final DYTokenFactory factory = new DYTokenFactory();

    public static DYOtp getInstance() {
        return INSTANCE;
    }

    public DYTokenFactory getFactory() {
        return factory;
    }
}
