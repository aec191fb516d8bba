package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.steps.Connection;

/**
 * The flow's listener: keeps the connection a pre-check made for the next run to reuse, and
 * releases it when a run completes or fails.
 */
public final class ConnectionHolder implements FlowListener {
    private Connection connection;

    @Override
    public synchronized void onPreCheck(Connection cellularStep) {
        keep(cellularStep);
    }

    @Override
    public synchronized void onConnectionReady(Connection cellularStep) {
        keep(cellularStep);
    }

    @Override
    public void onError(AuthException exception) {
        keep(null);
    }

    @Override
    public synchronized Connection getConnection() {
        return connection;
    }

    @Override
    public void onComplete() {
        keep(null);
    }

    private synchronized void keep(Connection next) {
        if (connection != null && connection != next) {
            connection.release();
        }
        connection = next;
    }
}
