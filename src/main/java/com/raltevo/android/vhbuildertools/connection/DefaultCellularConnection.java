package com.raltevo.android.vhbuildertools.connection;

import com.raltevo.android.vhbuildertools.network.NetworkHandle;
import com.raltevo.android.vhbuildertools.steps.Connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Opens each URL through the acquired network itself. */
public class DefaultCellularConnection implements Connection {
    protected final NetworkHandle network;
    private int timeoutMs;

    public DefaultCellularConnection(NetworkHandle network) {
        this.network = network;
    }

    @Override
    public void configure(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    protected URLConnection connect(URL url) throws IOException {
        return network.openConnection(url);
    }

    @Override
    public HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) connect(url);
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        return connection;
    }

    @Override
    public NetworkHandle getNetwork() {
        return network;
    }

    @Override
    public void release() {
        network.release();
    }
}
