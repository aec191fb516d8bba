package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.MobileApproveInputRequestPolling;

/**
 * Both factories return this class; they differ only in whether a polling timeout is set.
 */
public class MobileApproveInputRequestPollingFactory extends MobileApproveInputRequestPolling {

    /**
     * Factory function to create a MobileApproveInputRequestPolling instance.
     *
     * @param pollingTimeout the polling timeout to set on the request.
     *
     * @return MobileApproveInputRequestPolling instance
     */
    public static MobileApproveInputRequestPolling createWithTimeout(Integer pollingTimeout) {
        final MobileApproveInputRequestPolling request = new MobileApproveInputRequestPollingFactory();
        request.setPollingTimeout(pollingTimeout);
        return request;
    }

    /**
     * Factory function to create a MobileApproveInputRequestPolling instance.
     *
     * @return MobileApproveInputRequestPolling instance
     */
    public static MobileApproveInputRequestPolling create() {
        // No polling timeout is set; createWithTimeout sets one.
        return new MobileApproveInputRequestPollingFactory();
    }
}
