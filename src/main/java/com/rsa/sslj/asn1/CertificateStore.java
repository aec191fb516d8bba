/*
 * Keeps a SecureSocketContext's trusted certificates in an in-memory PKCS12 KeyStore from the
 * context's jsafeProvider. Certificates arrive as DER bytes and are parsed with an X.509
 * CertificateFactory from the same provider. Each one is stored under an alias built from its
 * issuer and serial. Each successful add or remove then calls config.reset(). loadCertificates
 * swaps in a fresh store, and getKeyStore hands out whichever store is current.
 */
package com.rsa.sslj.asn1;

import com.rsa.ssl.SSLException;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Internal class for manipulating Certificates in SSL 
 * 
 */
public final class CertificateStore {
    private SecureSocketContext config;

    /**
     * Not final because loadCertificates replaces the whole store.
     */
    private KeyStore keyStore;
    private final CertificateFactory certificateFactory;

    /**
     * The alias is the issuer DN, a '#' separator and the decimal serial, for example "CN=Root" and 12
     * give "CN=Root#12". Adding a certificate with the same issuer and serial replaces the earlier
     * entry.
     */
    static String certificateAlias(X509Certificate certificate) {
        String dn = certificate.getIssuerDN().getName();
        BigInteger serial = certificate.getSerialNumber();
        String result = dn + "#" + serial.toString();
        return result;
    }

    /**
     * The encoding is parsed again only to rebuild the alias, so this deletes whichever entry has
     * the same issuer and serial. On a KeyStoreException the reset is skipped.
     */
    public void removeCertificate(byte[] certificateEncoding) throws SSLException {
    	X509Certificate certificate = CertificateConverter.parseJavaCertificate(certificateEncoding, certificateFactory);
    	String alias = certificateAlias(certificate);
    	try {
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            throw new SSLException(e);
        }
        config.reset();
    }

    // In-memory PKCS#12 key store holding the certificates
    KeyStore createKeyStore() {
        try {
            KeyStore result = KeyStore.getInstance("PKCS12", config.jsafeProvider);
            // Loading with a null stream and password initialises an empty store; KeyStore refuses
            // other operations until load has run.
            result.load(null, null);
            return result;
        } catch (Exception ex) {
            throw new RuntimeException("Failure to create in-memory keystore", ex);
        }
    }
    
    /**
     * The array is sized from size() and filled in whatever order aliases() yields. Each entry is
     * assumed to have a certificate, as setCertificateEntry in addCertificate provides.
     */
    public byte[][] getCertificates() throws KeyStoreException, CertificateException {
        byte[][] result = new byte[this.keyStore.size()][];
        Enumeration aliases = this.keyStore.aliases();
        int i = 0;
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            
            result[i] = this.keyStore.getCertificate(alias).getEncoded();
            i++;
        }
        
        return result;
    }
    
    public void addCertificate(byte[] certificateEncoding) throws SSLException {
    	// A bad encoding throws SSLException here, before the store is touched.
    	X509Certificate certificate = CertificateConverter.parseJavaCertificate(certificateEncoding, certificateFactory);
    	String alias = certificateAlias(certificate);
        try {
            this.keyStore.setCertificateEntry(alias, certificate);
        } catch (KeyStoreException e) {
            throw new SSLException(e);
		}
        config.reset();
    }
    
    public void loadCertificates(byte[][] certificateEncodings) throws SSLException {
        // The previous store is dropped before any encoding is read. If the third of five
        // encodings fails, the new store keeps the first two and the old contents are gone. An
        // empty array leaves an empty store and calls no reset.
        this.keyStore = createKeyStore();
        for (int i = 0; i < certificateEncodings.length; i++) {
            this.addCertificate(certificateEncodings[i]);
        }
    }
    
	/**
	 * config must be assigned first because both the store and the factory are created from
	 * config.jsafeProvider; provider failures surface as RuntimeException.
	 */
	CertificateStore(SecureSocketContext config) {
        this.config = config;
        this.keyStore = this.createKeyStore();
        try {
            this.certificateFactory = CertificateFactory.getInstance("X.509", this.config.jsafeProvider);
        } catch (CertificateException ce) {
            throw new RuntimeException(ce);
        }
	}

	/**
	 * Returns the live store, not a copy, and a later loadCertificates leaves earlier references
	 * pointing at the discarded store.
	 */
	KeyStore getKeyStore() {
		return this.keyStore;
	}
}
