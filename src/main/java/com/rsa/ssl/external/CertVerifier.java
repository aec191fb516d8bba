package com.rsa.ssl.external;

import com.rsa.certj.cert.CertificateException;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.certj.cert.X509V3Extensions;
import com.rsa.ssl.AlertException;
import com.rsa.ssl.CipherSuite;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;

/**
 * A Truster implementation whose check and event methods can be overridden
 * by subclasses. All event methods are no-op in this class.
 **/

public class CertVerifier implements Truster {

	/**
	 * Basic certificate check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void basicCertCheck() throws AlertException, CertificateException {
	}

	/**
	 * Event for a failed basic constraints check on a CA.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void basicConstraintsCheckFailedCA() throws AlertException {
	}


	/**
	 * Event for a failed basic constraints check on an end entity certificate.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void basicConstraintsCheckFailedCAEndEntity()
			throws AlertException {
	}

	/**
	 * Event for a failed basic constraints check with regard to the path length.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	**/
	protected void basicConstraintsCheckFailedPathLength()
			throws AlertException {
	}

	/**
	 * Event for bad names in the certificate chain.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void certificateChainBadNames() throws AlertException {
	}

	/**
	 * Event for bad signatures in the certificate chain.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void certificateChainBadSignatures() throws AlertException {
	}

	/**
	 * Event for a certificate whose validity period has expired or not begun.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void certificateExpirationCheckFailed() throws AlertException {
	}

	/**
	 * Event for a certificate that is not a v3 certificate but has extensions.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void certificateInvalidNotV3WithExt() throws AlertException {
	}

	/**
	 * Basic constraints check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 * @param cert the certificate extensions
	 **/
	protected void checkBasicConstraints(X509V3Extensions cert)
			throws AlertException, CertificateException {
	}

	/**
	 * Certificate chaining check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 *
	 * @param cert the end entity certificate
	 * @param params the SSLParams object for the session
	 **/
	protected void checkCertChaining(X509Certificate cert, SSLParams params)
			throws AlertException, CertificateException {
	}

	/**
	 * Certificate expiration check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void checkCertificateExpiration() throws AlertException {
	}
	
	/**
	 * Public key limits check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void checkKeyLimits() throws CertificateException, AlertException {
	}
	
	/**
	 * Certificate key usage check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 * @param cert the certificate extensions
	 **/
	protected void checkKeyUsage(X509V3Extensions cert) 
			throws AlertException, CertificateException {
	}

	/**
	 * Strong public key check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void checkStrongKey()
			throws AlertException, CertificateException {
	}

	/**
	 * Check for unknown critical extensions.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 * @param cert the certificate extensions
	 **/
	protected void checkUnknownCriticalExtensions(X509V3Extensions cert)
			throws AlertException, CertificateException {
	}

	/**
	 * Event for a failed key usage check.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void keyUsageCheckFailed(String reason) throws AlertException {
	}

	/**
	 * Event for a public key size violation.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void publicKeySizeViolationDetected() throws AlertException {
	}

	/**
	 * Event for a certificate with an unknown critical extension.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void unknownCriticalExtensionCheckFailed() 
			throws AlertException {
	}

	/**
	 * Event for a weak public key in the certificate.
	 * The default implementation is a no-op.
	 * You can override this method to override the default behavior.
	 **/
	protected void weakPublicKeyDetected() throws AlertException {
	}


	/** 
	 * The main method in the Truster interface.
	 * 
	 * @return always -1 in this class
	 */
	@Override
	public int verifyCertificate(SSLParams sslParams,
	                             X509Certificate[] chain, CipherSuite cipherSuite)
			throws AlertException, SSLException {
		// None of the protected check or event methods above is called from here, and sslParams,
		// chain and cipherSuite are never read, so every input gets -1, including a null or empty
		// chain. A subclass that overrides only those hooks still returns -1. For the hooks to
		// have any effect, the subclass must also override this method and call them in the order
		// it needs.
		return -1;
	}


}
