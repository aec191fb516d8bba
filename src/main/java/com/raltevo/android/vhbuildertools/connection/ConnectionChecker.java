package com.raltevo.android.vhbuildertools.connection;

import com.raltevo.android.vhbuildertools.steps.Connection;

/** Whether a connection's network is connected, not only acquired. */
public class ConnectionChecker {
    public boolean isCellularConnected(Connection connection) {
        return connection.getNetwork().isConnected();
    }
}
