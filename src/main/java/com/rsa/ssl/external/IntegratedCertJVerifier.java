/*
 * Wraps a CertJIntegrator, built by whichever constructor is called and handed out by
 * getCertJIntegrator, as a Truster; verifyCertificate leaves the integrator untouched and returns
 * -1 for any input.
 */
package com.rsa.ssl.external;

import com.rsa.certj.CertJ;
import com.rsa.certj.DatabaseService;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.ssl.AlertException;
import com.rsa.ssl.CertJIntegrator;
import com.rsa.ssl.CipherSuite;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;

/**
 * A Truster backed by a CertJIntegrator, optionally initialized with
 * a CertJ instance and a database service.
 */
public class IntegratedCertJVerifier implements Truster {

	private final CertJIntegrator integrator;

	public IntegratedCertJVerifier()
		throws SSLException {
		integrator = new CertJIntegrator();
	}

	public IntegratedCertJVerifier( CertJ certj )
		throws SSLException {
		integrator = new CertJIntegrator( certj );
	}

	public IntegratedCertJVerifier( CertJ certj,
                       					DatabaseService dbs )
		throws SSLException {
		// CertJIntegrator takes the database service before the CertJ instance, the reverse of
		// this constructor's parameter order.
		integrator = new CertJIntegrator( dbs, certj );
	}

	public CertJIntegrator getCertJIntegrator() {
		return integrator;
	}

	@Override
	public int verifyCertificate(SSLParams sslParams,
	                             X509Certificate[] chain, CipherSuite cipherSuite)
			throws AlertException, SSLException {
		// Same -1 as CertVerifier, whatever the chain, cipher suite or parameters.
		return -1;
	}

}
