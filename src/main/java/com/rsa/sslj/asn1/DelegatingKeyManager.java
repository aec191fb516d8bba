/*
 * Adapts one AliasKeyManager, built at construction from the key store, password and config, to
 * the X509ExtendedKeyManager API. Each of the eight overrides forwards its call to that instance
 * with the same arguments, except the SSLEngine variants. Those route to the socket-based chooser
 * methods and pass no connection object.
 */
package com.rsa.sslj.asn1;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

public class DelegatingKeyManager extends X509ExtendedKeyManager {

    /**
     * The field is assigned once in the constructor, and every method reads it.
     */
    AliasKeyManager delegate;

    public DelegatingKeyManager(KeyStore keyStore, char[] password,
                                final ProviderConfig config)
            throws UnrecoverableKeyException,
            KeyStoreException, NoSuchAlgorithmException {

        // Failures while building AliasKeyManager propagate as the declared checked exceptions, so
        // no half-built manager is returned.
        delegate = new AliasKeyManager(keyStore, password, config);
    }

    @Override
    public String chooseClientAlias(String[] strings, Principal[] principals,
                                    Socket socket) {

        return delegate.chooseClientAlias(strings, principals, socket);
    }

    @Override
    public String chooseEngineClientAlias(String strings[], Principal[] principals,
                                          SSLEngine sslEngine) {

        // The engine is dropped and null is passed as the socket, so engine clients take the same
        // path as a socket call with no socket.
        return delegate.chooseClientAlias(strings, principals, null);
    }

    @Override
    public String chooseEngineServerAlias(String s, Principal[] principals,
                                          SSLEngine sslEngine) {

        // For the same reason, the server alias for an engine is chosen as if no socket were
        // present.
        return delegate.chooseServerAlias(s, principals, null);
    }

    @Override
    public String chooseServerAlias(String s, Principal[] principals,
                                    Socket socket) {

        return delegate.chooseServerAlias(s, principals, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String s) {

        return delegate.getCertificateChain(s);
    }

    @Override
    public String[] getClientAliases(String s, Principal[] principals) {
        return delegate.getClientAliases(s, principals);
    }

    @Override
    public PrivateKey getPrivateKey(String s) {

        return delegate.getPrivateKey(s);
    }

    @Override
    public String[] getServerAliases(String s, Principal[] principals) {

        return delegate.getServerAliases(s, principals);
    }
}
