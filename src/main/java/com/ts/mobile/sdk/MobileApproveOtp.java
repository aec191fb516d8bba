package com.ts.mobile.sdk;

/**
 * The OTP shown for a mobile-approve request.
 */
public interface MobileApproveOtp {
    String __tarsusInterfaceName = "MobileApproveOtp";
}
