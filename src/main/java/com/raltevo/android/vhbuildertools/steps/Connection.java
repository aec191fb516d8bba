package com.raltevo.android.vhbuildertools.steps;

import com.raltevo.android.vhbuildertools.network.NetworkHandle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP over one acquired network; release() gives the network back. */
public interface Connection {
    /** The connect and read timeout, in ms, of the connections it opens. */
    void configure(int timeoutMs);

    HttpURLConnection open(URL url) throws IOException;

    NetworkHandle getNetwork();

    void release();
}
