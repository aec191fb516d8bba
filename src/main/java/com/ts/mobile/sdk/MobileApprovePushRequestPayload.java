package com.ts.mobile.sdk;

/**
 * A mobile-approve request that came by push.
 */
public abstract class MobileApprovePushRequestPayload extends PushRequestPayload {
    public static String __tarsusInterfaceName = "MobileApprovePushRequestPayload";

    public abstract String body();

    public abstract String source();

    public abstract String ticket();

    public abstract String userId();
}
