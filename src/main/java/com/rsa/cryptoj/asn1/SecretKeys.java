package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * This is a factory to create a secret key based on the specified alg name.
 * 
 */
public class SecretKeys
{

	/**
	 * Create a JSAFE_SecretKey based on the specified alg name and the
	 * {@link CryptoModule}.
	 * 
	 * @param alg
	 *            the alg name for the secret key to be created
	 * @param c
	 *            the {@link CryptoModule} which the secret key is based on
	 * @return the secret key with the specified alg (including password-based
	 *         key derivation)
	 * @throws JSAFE_UnimplementedException
	 *             if the alg is not supported
	 * @throws JSAFE_InvalidParameterException
	 *             if the alg parameters are not valid
	 */
	public static JSAFE_SecretKey create(String alg, CryptoModule c)
			throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
	{
		String[] parts = AlgorithmParser.splitAlgorithm(alg);

		// KDFTLS is tested first, so those names reach TlsKdfSecretKey whatever their part count.
		if (parts[0].startsWith("KDFTLS"))
		{
			return new TlsKdfSecretKey(parts, c);
		}
		else if (parts.length == 1 || parts.length == 3)
		{
			// One part gives an AES key. Three parts give a PBKDF2 key, read as KDF, digest and
			// encryption scheme. Two parts, or four or more, throw.
			return parts.length == 1 ? (JSAFE_SecretKey) new AesSecretKey(parts[0], c) : (JSAFE_SecretKey) new Pbkdf2SecretKey(
					parts, c);
		}
		else
		{
			throw new JSAFE_UnimplementedException(
					"Algorithm not supported: " + alg);
		}
	}
}
