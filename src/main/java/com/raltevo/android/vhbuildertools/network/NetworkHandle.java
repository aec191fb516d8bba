package com.raltevo.android.vhbuildertools.network;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** A network that NetworkManager acquired for the flow; release() gives it back. */
public interface NetworkHandle {
    URLConnection openConnection(URL url) throws IOException;

    /** Binds the process to this network, or unbinds it; false when the device refuses. */
    boolean bindProcess(boolean bind);

    boolean isConnected();

    /** The device's IP address on this network. */
    String getLocalAddress();

    void release();
}
