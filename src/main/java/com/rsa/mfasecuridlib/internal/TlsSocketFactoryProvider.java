/*
 * Supplies the SSLSocketFactory registered under the name ctkip_default. The static block
 * registers that configuration once, when the class is first loaded. getSocketFactory looks it up
 * by the same name.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;

import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactoryProvider {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.d2";

    private static final String CTKIP_DEFAULT = "ctkip_default";

    static {
        //register server client certificate options
        try {
            TlsSocketFactories.register(CTKIP_DEFAULT, 3, null, false);
        } catch (Exception e) {
            // Failure is only logged; the class still loads and getSocketFactory can still be
            // called.
            LogHelper.logError(TAG, "Failed to register TLS default configuration: " + e.getMessage(), e);
        }
    }

    public static SSLSocketFactory getSocketFactory(boolean p_trustAllCertificates) {
        SSLSocketFactory ssf = null;
        LogHelper.logVerbose(TAG, "getSSLFactory", "ssl factory trust all certificates = " + p_trustAllCertificates);

        String version = CTKIP_DEFAULT;
        try {
            ssf = TlsSocketFactories.getTlsSocketFactory(version);
        } catch (CryptoException e) {
            LogHelper.logError(TAG, "Exception creating SSLSocketFactory: " + e.getMessage(), e);
        }
        // Returns null when the lookup throws CryptoException, so callers must handle a null
        // factory.
        return ssf;
    }

}
