package com.cyvaren.kmc.kut.utilities;

import javax.net.ssl.SSLSocketFactory;

/** Lets the host app supply the TLS socket factory used for one server host. */
public interface CertificateValidatorListener {
    SSLSocketFactory getSSLSocketFactory(String host);
}
