package com.ts.mobile.sdk;

/**
 * Input response of a mobile-approve authenticator.
 */
public abstract class MobileApproveInput extends InputResponseType {
    public static String __tarsusInterfaceName = "MobileApproveInput";
}
