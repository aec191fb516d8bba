package com.soltefen.mobile.service.communication;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Sets up which server certificates a connection trusts. */
public interface SSLTrustAdapter {

    void adapt(HttpURLConnection connection) throws IOException;
}
