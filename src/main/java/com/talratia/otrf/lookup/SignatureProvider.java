package com.talratia.otrf.lookup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talratia.otrf.strings.Messages;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

final class SignatureProvider extends ValueProvider {
	public SignatureProvider(final Context context) {
		super(context);
	}

	private static ThreadLocal<String> cachedKey = new ThreadLocal<String>();

	private static ThreadLocal<Object> cachedValue = new ThreadLocal<Object>();

	@Override
	public final synchronized Object fetch(final String key) {
		if (key.equals(cachedKey.get())) {
			return cachedValue.get();
		}
		PackageInfo pi = null;

		PackageManager pm = context.getPackageManager();

		try {
			// The cache key is recorded before the certificate is parsed. A package that is not
			// installed returns null without touching the cache.
			pi = pm.getPackageInfo(key, 65535);
			cachedKey.set(key);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// package not installed
		if (null == pi) {
			return null;
		}

		// Only the first signature is decoded as a certificate.
		byte[] bytes = pi.signatures[0].toByteArray();

		InputStream stream = new ByteArrayInputStream(bytes);

		CertificateFactory factory = null;
		try {
			factory = CertificateFactory.getInstance(Messages.CERTIFICATE_TYPE.text());
		} catch (CertificateException e1) {
			e1.printStackTrace();
		}

		X509Certificate cert = null;
		try {
			// The certificate is cached only when parsing succeeds. On a parse error null is
			// returned.
			cert = (X509Certificate) factory.generateCertificate(stream);
			cachedValue.set(cert);
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return cert;
	}
}
