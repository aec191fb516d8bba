package com.ts.mobile.sdk;

/**
 * An OTP typed by the user.
 */
public abstract class OtpInputOtpSubmission extends OtpInput {
    public static String __tarsusInterfaceName = "OtpInputOtpSubmission";
    private String mOtp;

    public String getOtp() {
        return mOtp;
    }

    public void setOtp(String otp) {
        mOtp = otp;
    }
}
