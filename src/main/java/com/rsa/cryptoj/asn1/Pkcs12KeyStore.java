/*
 * Wraps the PKCS #12 key store so that loading from a stream only parses the file and sets aside
 * the encrypted authenticated-safe bags; a second load(null, password) decrypts them. Two flags,
 * loaded and decrypted, track that sequence. Every entry accessor, setter, delete, size and store
 * call first checks that decryption finished, and throws IllegalStateException otherwise. The
 * certificate index handed to linkCertificates during loading is held until decryptAll has loaded
 * every bag, and only then passed to the superclass. The engine methods are synchronized so the
 * flags, index and bag list change together.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * PKCS #12 key store whose encrypted contents are decrypted only after a
 * further load(null, password) call following the initial load.
 */
public class Pkcs12KeyStore extends Pkcs12KeyStoreSpi {
    // Was the key store loaded?
    private boolean loaded;
    
    // Have the key store contents been decrypted?
    private boolean decrypted;
    
    // Store of certificates while decrypting authenticated safe
    private CertificateIndex handler; 
    
    // Store of encrypted safe contents
    private final List encryptedBags = new ArrayList();
    
    /**
     * Guard run before each entry operation; it fails until decryptAll has completed or the store
     * was created empty by load(null, ...).
     */
    private void splitEntries() {
    	if (!decrypted) {
    		throw new IllegalStateException("PKCS12 key store contents have not been decrypted. " +
    				"A load(null, password) call is required.");
    	}
    }


    @Override
    public synchronized void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
    throws KeyStoreException {
    	
    	splitEntries();
    	
    	super.engineSetKeyEntry(alias, key, password, chain);
    }


	/**
	 * Keeps the index instead of passing it up, so certificates are linked only after the deferred
	 * bags are decrypted.
	 */
	@Override
	protected void linkCertificates(CertificateIndex handler) {
		this.handler = handler;
	}


    @Override
    public synchronized void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) 
    throws KeyStoreException {
    	
    	splitEntries();

		super.engineSetKeyEntry(alias, key, chain);
    }

    // Tracks encrypted safe bags of keys/secrets
    @Override
	protected void loadAuthenticatedSafe(byte[] safeContent, char[] password, CertificateIndex handler) {
    	// The safe is neither decrypted nor parsed here; password and handler are ignored and the
    	// raw bytes wait for decryptAll.
    	encryptedBags.add(safeContent);
	}

	/**
	 * Each bag is decrypted with the password from the second load call, and its contents are
	 * added to the held index. If any step throws, decrypted stays false and the accessors keep
	 * failing.
	 */
	private void decryptAll(char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		for (Iterator iter = encryptedBags.iterator(); iter.hasNext(); ) {

			final byte[] enc = (byte[]) iter.next();
			
			byte[] clear = decryptEncryptedData(enc, password);

			// Load safe contents and append private key and cert references
			loadSafeContents(clear, handler, password, true);
		}
		
		decrypted = true;
		
		// Linking happens once, after every bag has been read, and the field is then cleared so
		// the store no longer holds the index.
		super.linkCertificates(handler);	
		handler = null;
	}

    /** 
     * Constructs a PKCS #12 key store with the chosen provider implementation.
     */
    public Pkcs12KeyStore(ProviderContext providerContext, List<DeviceType> preferredDevices) {
    	super(providerContext, preferredDevices);
    }
    
    /**
     * Resets all deferred-load state so a new stream load starts with no leftover bags or index.
     */
    private void newIv(){
    	loaded = false;
    	decrypted = false;
    	handler = null;
    	encryptedBags.clear();
    }
	

	@Override
	public synchronized Enumeration engineAliases() {
		splitEntries();
		return super.engineAliases();
	}

	@Override
	public synchronized boolean engineContainsAlias(String alias) {
		splitEntries();
		return super.engineContainsAlias(alias);
	}

	@Override
	public synchronized void engineDeleteEntry(String alias) throws KeyStoreException {
		
		splitEntries();
		super.engineDeleteEntry(alias);
	}

	@Override
	public synchronized Certificate engineGetCertificate(String alias) {
		
		splitEntries();
		return super.engineGetCertificate(alias);
	}

	@Override
	public synchronized String engineGetCertificateAlias(Certificate cert) {
		splitEntries();
		return super.engineGetCertificateAlias(cert);
	}

	@Override
	public synchronized Certificate[] engineGetCertificateChain(String alias) {
		splitEntries();
		return super.engineGetCertificateChain(alias);
	}

	@Override
	public synchronized java.util.Date engineGetCreationDate(String alias) {
		splitEntries();
		return super.engineGetCreationDate(alias);
	}

	@Override
	public synchronized Key engineGetKey(String alias, char[] pwd) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		splitEntries();
		return super.engineGetKey(alias, pwd);
	}

	@Override
	public synchronized boolean engineIsCertificateEntry(String alias) {
		splitEntries();
		return super.engineIsCertificateEntry(alias);
	}

	@Override
	public synchronized boolean engineIsKeyEntry(String alias) {
		splitEntries();
		return super.engineIsKeyEntry(alias);
	}

	@Override
	public synchronized void engineLoad(InputStream input, char[] password) 
	throws IOException, NoSuchAlgorithmException, CertificateException {
		// A stream load always restarts: old state is cleared, the file is parsed, and decryption
		// is left for a later load(null, password).
		if (input != null) {
			newIv();
			super.engineLoad(input, password);
			loaded = true;
		}
		else if (loaded && !decrypted) {
			decryptAll(password);
			decrypted = true;
		}
		else if (loaded && decrypted) {
			super.engineLoad(input, password);
		}
		else if (!loaded && !decrypted) {
			super.engineLoad(input, password);
			loaded = true;
			decrypted = true;
		}
	}


	@Override
	public synchronized void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		splitEntries();
		super.engineSetCertificateEntry(alias, cert);
	}

	
	@Override
	public synchronized int engineSize() {
		splitEntries();
		return super.engineSize();
	}

	@Override
	public synchronized void engineStore(OutputStream output, char[] password)
	throws IOException, NoSuchAlgorithmException, CertificateException {
		splitEntries();
		super.engineStore(output, password);
	}
}
