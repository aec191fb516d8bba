/*
 * Callbacks through which AuthFlow reports progress to its owner. getConnection supplies an
 * existing Connection that the pre-check may reuse instead of creating one.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.steps.Connection;

public interface FlowListener {
    void onPreCheck(Connection cellularStep);

    void onConnectionReady(Connection cellularStep);

    void onError(AuthException exception);

    Connection getConnection();

    void onComplete();
}
