package com.raltevo.android.vhbuildertools.connection;

import com.raltevo.android.vhbuildertools.network.NetworkHandle;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** Binds the whole process to the acquired network and opens URLs the plain way; release() unbinds it. */
public class AlternateCellularConnection extends DefaultCellularConnection {
    public AlternateCellularConnection(NetworkHandle network) {
        super(network);
    }

    @Override
    protected URLConnection connect(URL url) throws IOException {
        if (!network.bindProcess(true)) {
            throw new IOException("process not bound to the cellular network");
        }
        return url.openConnection();
    }

    @Override
    public void release() {
        network.bindProcess(false);
        super.release();
    }
}
