/*
 * Holds the cipher suites chosen for a SecureSocketContext as JSSE names. setCipherSuites
 * validates its input and keeps only the non-legacy suites, each named by its TLS 1.0 JSSE name.
 * getCipherSuites maps those names back through CipherSuiteLists. getEnabledCipherSuites instead
 * applies the names to a throwaway server socket from the context's factory and returns what that
 * socket reports as enabled.
 */
package com.rsa.sslj.asn1;

import com.rsa.ssl.CipherSuite;
import com.rsa.ssl.CipherSuiteLists;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.ciphers.Null_With_Null_Null;

import java.io.IOException;

import javax.net.ServerSocketFactory;

/**
 * Internal class for manipulating Cipher Suite list.
 * 
 */
public final class CipherSuiteConfig {
    
    private final SecureSocketContext config;
    
    /**
     * Null until setCipherSuites first succeeds; after that it is never empty.
     */
    private String[] cipherSuiteNames;
    
    public CipherSuiteConfig(SecureSocketContext config) {
    	this.config = config;
    }
    
    public String[] getCipherSuiteNames() {
        // Returns the stored array itself, so changes a caller makes to it alter the configured
        // list.
        return this.cipherSuiteNames;
    }

    /**
     * The first pass validates every entry before anything is stored, so any rejection leaves the
     * earlier list in place. For [L, B, C] with only L legacy, the count drops from 3 to 2 and the
     * stored names are those of B and C, in input order.
     */
    public void setCipherSuites(CipherSuite[] suites) throws SSLException {
        if (suites == null || suites.length == 0) {
            throw new SSLException("Null/empty cipher suites parameter not allowed.");
        }

        // Verify each cipher suite is valid and exclude any legacy cipher suites
        int validCipherSuiteCount = suites.length;
        for (int i = 0; i < suites.length; i++) {
            CipherSuite cipherSuite = suites[i];
            if (cipherSuite == null) {
                throw new SSLException("cipherSuites[" + i + "] is null" + " which is not allowed");
            }

            if (cipherSuite instanceof Null_With_Null_Null) {
                throw new SSLException("NULL_WITH_NULL_NULL cipher suite is not allowed");
            }

            // Legacy suites are accepted but left out of the stored list.
            if (cipherSuite.isLegacy()) {
                validCipherSuiteCount -= 1;
            }
        }

        // If the number of non-legacy cipher suites is zero
        if (validCipherSuiteCount == 0) {
            throw new SSLException("At least one non-legacy cipher suite must be specified");
        }
        
        // The second pass relies on isLegacy giving the same answer as in the first pass, or
        // validIndex would not match the array length.
        this.cipherSuiteNames = new String[validCipherSuiteCount];
        int validIndex = 0;
        for (int i = 0; i < suites.length; i++) {
            if (suites[i].isLegacy()) {
                continue;
            }
            
            // Use the JSSE name for TLS 1.0
            this.cipherSuiteNames[validIndex] = suites[i].getJsseCipherSuiteName(ProtocolVersionConfig.TLS1_0_VERSION.intValue());
            validIndex += 1;
        }

    }
    
    public CipherSuite[] getCipherSuites() throws SSLException {
        if (this.cipherSuiteNames == null || this.cipherSuiteNames.length == 0) {
            throw new SSLException("no cipher suites have been set yet");
        }
        
        return toCipherSuites(this.cipherSuiteNames);
    }    
 
    /**
     * Keeps the order and length of the names given.
     */
    private CipherSuite[] toCipherSuites(String[] cipherSuiteNames2) {
		CipherSuite[] cipherSuites = new CipherSuite[cipherSuiteNames2.length];
        for (int i = 0; i < cipherSuiteNames2.length; i++) {
            cipherSuites[i] = CipherSuiteLists.getCipherSuite(cipherSuiteNames2[i]);
        }
		return cipherSuites;
	}

	// Returns the cipher suites a server socket enables from the configured names
    public CipherSuite[] getEnabledCipherSuites() throws SSLException {
        if (this.cipherSuiteNames == null || this.cipherSuiteNames.length == 0) {
            throw new SSLException("no cipher suites have been set yet");
        }

        ServerSocketFactory factory = config.getServerSocketFactory();
        SslServerSocketImpl serverSocket;
        try {
            // The factory's socket must be an SslServerSocketImpl, or the cast throws; an
            // IOException while creating it becomes a RuntimeException.
            serverSocket = (SslServerSocketImpl) factory.createServerSocket();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }

        try {
            serverSocket.setEnabledCipherSuites(this.cipherSuiteNames);
            // The result can hold fewer suites than were configured, and it follows the socket's
            // order rather than the stored one.
            return this.toCipherSuites(serverSocket.getEnabledCipherSuites());
        } finally {
            // The socket is closed even when setting or reading the suites throws, and a failure
            // to close is ignored so that it cannot replace the result or the original exception.
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
    }    


}
