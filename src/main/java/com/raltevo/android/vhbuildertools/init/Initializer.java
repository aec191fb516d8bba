package com.raltevo.android.vhbuildertools.init;

/**
 * Common interface for one-time initializations
 */
public interface Initializer {

    /**
     * Initialization completion callback
     */
    interface Listener {
        void onSuccess(Class<? extends Initializer> target);
        void onFailure(Class<? extends Initializer> target);
    }

    /**
     * The manager counts one latch step per report, so each call should end in exactly one of
     * onSuccess or onFailure.
     */
    void initialize(Listener listener);

}
