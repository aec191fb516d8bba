package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates to the X509 trust managers of the default trust store and of AndroidCAStore. A server
 * chain passes when any one of them accepts it.
 */
public class CompositeTrustManager implements X509TrustManager {
    public static final String TAG = "com.rsa.mfasecuridlib.internal.i";

    /**
     * An array of X509 trust managers to delegate to.
     */
    public ArrayList<X509TrustManager> trustManagers = new ArrayList<>();

    /**
     * Create a new, initialized, trust manager that delegates to the X509 trust
     * managers of two factories: one initialized with the default trust store and
     * one initialized with the AndroidCAStore key store.
     *
     * @throws com.rsa.mfasecuridlib.exception.CryptoException
     */
    public CompositeTrustManager() throws CryptoException {
        ArrayList<TrustManagerFactory> factories = new ArrayList<>();

        LogHelper.logVerbose(TAG, "constructor", "init custom trust manager");

        try {

            // Get the default trust manager factory.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initializes the factory from the platform default trust store.
            factory.init((KeyStore) null);

            // add the factory to the list
            factories.add(factory);

            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");

            if (null != keyStore) {
                LogHelper.logVerbose(TAG, "constructor", "android keystore is not null");
                // The store must be loaded before use. AndroidCAStore includes system CAs and
                // user-installed CAs.
                keyStore.load(null, null);
                TrustManagerFactory factory2 = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory2.init(keyStore);
                factories.add(factory2);
            }

        } catch (NoSuchAlgorithmException nsae) {
            LogHelper.logError(TAG, "NoSuchAlgorithmException", nsae);
            throw new CryptoException(2350);
        } catch (KeyStoreException kse) {
            LogHelper.logError(TAG, "KeyStoreException", kse);
            throw new CryptoException(2351);
        } catch (CertificateException ce) {
            LogHelper.logError(TAG, "CertificateException", ce);
            throw new CryptoException(2352);
        } catch (IOException ioe) {
            LogHelper.logError(TAG, "IOException", ioe);
            throw new CryptoException(2353);
        }

        // Delegates keep the factory order, so the default store's managers come first.
        for (TrustManagerFactory factory : factories) {
            TrustManager[] tms = factory.getTrustManagers();
            // Only X509 trust managers are kept.
            for (TrustManager tm : tms) {
                if (tm instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tm);
                }
            }

        }

        // An empty list is rejected here, since both checks would have nothing to delegate to.
        if (trustManagers.size() == 0) {
            LogHelper.logInfo(TAG, "constructor", "no x509TrustManagers were found");
            throw new CryptoException(2354);
        }

    }

    @Override
    public void checkClientTrusted(X509Certificate[] certChain, String authType)
            throws CertificateException {

        LogHelper.logVerbose(TAG, "checkClientTrusted", "start");
        // The first trust manager must accept the chain; its exception is
        // propagated to the caller.
        trustManagers.get(0).checkClientTrusted(certChain, authType);

        for (X509TrustManager tm : trustManagers) {
            try {
                tm.checkClientTrusted(certChain, authType);
                LogHelper.logVerbose(TAG, "checkClientTrusted", " found trusted chain");
                return;
            } catch (CertificateException ce) {
                LogHelper.logWarn(TAG, "checkClientTrusted", "not trusted chains");
                // Just keep trying
            }
        }

        throw new CertificateException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certChain, String authType)
            throws CertificateException {

        LogHelper.logVerbose(TAG, "checkClientTrusted", "with authtype");
        // Delegates are tried in order, and the first one that accepts ends the check.
        for (X509TrustManager tm : trustManagers) {
            try {
                tm.checkServerTrusted(certChain, authType);
                LogHelper.logVerbose(TAG, "checkClientTrusted", " found trusted chain");
                return;
            } catch (CertificateException ce) {
                LogHelper.logWarn(TAG, "checkClientTrusted", "not trusted chains");
                // Just keep trying
            }
        }

        // Throw exception to indicate no one trusted
        throw new CertificateException();
    }


    /**
     * Return a consolidated array of acceptable certificate authorities
     * trusted by this trust manager.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Return a concatenation of the issuers returned by each of the member
        // TrustManagers.
        ArrayList<X509Certificate> acceptedIssuersList = new ArrayList<>();

        // The concatenation is not deduplicated, so a CA present in both stores appears twice.
        for (X509TrustManager tm : trustManagers) {
            // Add the accepted issuers for this TrustManager to the running list
            acceptedIssuersList.addAll(Arrays.asList(tm.getAcceptedIssuers()));

        }

        // Convert the accepted issuers ArrayList to an array and return it
        X509Certificate[] issuers = new X509Certificate[acceptedIssuersList.size()];
        issuers = acceptedIssuersList.toArray(issuers);

        return issuers;
    }

}
