package com.rsa.ssl.external;

import com.rsa.certj.cert.CertificateException;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.certj.cert.X509V3Extensions;
import com.rsa.certj.cert.extensions.BasicConstraints;
import com.rsa.jsafe.JSAFE_PublicKey;

/**
 * Utility functions for checking certificate keys and basic constraints.
 */
public final class VerifyUtils {

	/**
	 * Compared against the modulus array length in bytes; 384 bytes is 3072 bits.
	 */
	private static final int RSA_KEY_SIZE_THRESHOLD = 384;
	/**
	 * Compared against the exponent array length in bytes; 8 bytes is 64 bits.
	 */
	private static final int RSA_EXPONENT_THRESHOLD = 8;

	private VerifyUtils() {
	}


	/**
	 * Returns whether a certificate contains an RSA key with an extremely large modulus and exponent.
	 * @param cert The certificate
	 * @return true if the RSA modulus is longer than RSA_KEY_SIZE_THRESHOLD bytes and the
	 * exponent is longer than RSA_EXPONENT_THRESHOLD bytes
	 * @throws CertificateException if errors occur while manipulating the certificate.
	 */

	public static boolean areKeyLimitsViolated(final X509Certificate cert)
			throws CertificateException {
		JSAFE_PublicKey pub = cert.getSubjectPublicKey("Java");
		// Keys that are not RSA never count as a violation.
		if (!"RSA".equalsIgnoreCase(pub.getAlgorithm())) {
			return false;
		}
		byte[][] pubData = pub.getKeyData();
		// The key data is read as the modulus at index 0 and the exponent at index 1.
		byte[] exp = pubData[1];
		byte[] mod = pubData[0];
		// Both limits must be exceeded. For example, a 512-byte modulus with a 3-byte exponent
		// such as 65537 returns false.
		if (mod.length <= RSA_KEY_SIZE_THRESHOLD) {
			return false;
		}
		return (exp.length > RSA_EXPONENT_THRESHOLD);
	}

	/**
	 *
	 * Returns whether a certificate can be used at the given position in the chain
	 * with respect to basic constraints. Returns true if there are no extensions, no
	 * basic constraints extension, or a non-critical one at level 0. Otherwise, at level 0 the
	 * certificate must not be a CA; at higher levels it must be a CA whose path length
	 * is -1 or at least level - 1.
	 *
	 * @param cert the certificate
	 * @param level the position in the certificate chain where level 0 is the end entity certificate.
	 * If level > 0 the certificate is a CA certificate.
	 * @return true if cert can be used, false if basic constraints are violated.
	 * @throws CertificateException if problems parsing the basic constraints extension or
	 * other internal errors.
	 */

	public static boolean checkBasicConstraints(final X509Certificate cert, final int level)
			throws CertificateException {
		X509V3Extensions exts = cert.getExtensions();
		if (exts == null) {
			return true;
		}
		// 19 is the basic constraints extension type
		BasicConstraints bc = (BasicConstraints)exts.getExtensionByType(19);
		if (bc == null) {
			return true;
		}
		// At level 0 a non-critical basic constraints extension is ignored, even if it marks the
		// certificate as a CA.
		if (!bc.getCriticality() && level == 0) {
			return true;
		}
		if (level == 0) {
			return(!bc.getCA());
		}
		// Level > 0
		if (!bc.getCA()) {
			return false;
		}
		int pathLen = bc.getPathLen();
		// A path length of -1 means no limit. At level 3 the path length must be at least 2; at
		// level 1 a path length of 0 is enough.
		return( (bc.getPathLen() == -1) || (pathLen >= (level-1)) );
	}

	/**
	 *
	 * Returns whether a certificate contains an RSA public exponent of 1.
	 *
	 * @param cert The certificate
	 * @return whether the certificate has an RSA public exponent of 1
	 * @throws CertificateException if errors occur while finding the exponent.
	 */

	public static boolean isPublicExponentWeak(final X509Certificate cert)
			throws CertificateException {
		JSAFE_PublicKey pub = cert.getSubjectPublicKey("Java");
		if (!"RSA".equalsIgnoreCase(pub.getAlgorithm())) {
			return false;
		}
		byte[][] pubData = pub.getKeyData();
		byte[] exp = pubData[1];
		// Only the one-byte array {1} matches; a padded array such as {0, 1} does not.
		return ( (exp.length == 1) && (exp[0] == 1) );
	}


}
