/*
 * Wraps a one-time code in the SDK's OTP submission type, storing it through setOtp.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.OtpInputOtpSubmission;

public class OtpSubmission extends OtpInputOtpSubmission {

    public OtpSubmission(String otp) {
        setOtp(otp);
    }

    public static OtpInputOtpSubmission fromOtp(String otp) {
        return new OtpSubmission(otp);
    }
}
