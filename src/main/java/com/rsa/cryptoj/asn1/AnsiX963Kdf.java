package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.security.NoSuchAlgorithmException;

/**
 * This class contains the implementation of the ANSI-X9.63 KDF.
 */
public final class AnsiX963Kdf {

	/**
	 * Provider digest names, selected by OID in deriveKey.
	 */
	private static final String SHA512_NAME = "SHA512";

	private static final String SHA384_NAME = "SHA384";

	private static final String SHA256_NAME = "SHA256";

	private static final String SHA224_NAME = "SHA224";

	private static final String SHA1_NAME = "SHA1";

	private static final String NULL_DIGEST_MSG = "Digest algorithm cannot be null.";

	private static final String UNSUPPORTED_DIGEST_MSG = "Unsupported digest algorithm for ANSI-X9.63-KDF.";

	/**
	 * Private constructor to prevent instantiation
	 */
	private AnsiX963Kdf() {
	}

	/**
	 * Derives keying material from a shared secret.
	 * 
	 * @param sharedSecret
	 *            the secret.
	 * @param sharedInfo
	 *            the information.
	 * @param keyLength
	 *            the length that the key material should be.
	 * @param digestAlgorithm
	 *            the digest algorithm OID.
	 * @param ctx the provider context to use. 
	 * @return the data
	 * @throws CMSException if an error occurs
	 */
	public static byte[] deriveKey(byte[] sharedSecret, byte[] sharedInfo,
			int keyLength, KnownOids digestAlgorithm, ProviderContext ctx) throws CMSException {
		// A null digest is rejected before any work. sharedSecret and sharedInfo must be non-null
		// because their lengths are read.
		if (digestAlgorithm == null) {
			throw new CMSException(NULL_DIGEST_MSG);
		}

		String digestAlgorithmName;
		if (digestAlgorithm.equals(KnownOids.SHA1)) {
			digestAlgorithmName = SHA1_NAME;
		} else if (digestAlgorithm.equals(KnownOids.SHA224)) {
			digestAlgorithmName = SHA224_NAME;
		} else if (digestAlgorithm.equals(KnownOids.SHA256)) {
			digestAlgorithmName = SHA256_NAME;
		} else if (digestAlgorithm.equals(KnownOids.SHA384)) {
			digestAlgorithmName = SHA384_NAME;

		} else if (digestAlgorithm.equals(KnownOids.SHA512)) {
			digestAlgorithmName = SHA512_NAME;
		} else {
			throw new CMSException(UNSUPPORTED_DIGEST_MSG);
		}
		DigestEngine digest;
		try {
			// Provider lookup failures are reported as a CMSException that keeps only the message.
			digest = CryptoFactory.messageDigest(digestAlgorithmName, ctx, ProviderList.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			throw new CMSException(e.getMessage());
		}

		// Resets the engine so no earlier input affects the first block.
		digest.engineReset();

		// the result of the key derivation will fill this
		byte[] k = new byte[keyLength];

		// The counter is a 32-bit big-endian value that starts at 1. Each block is the digest of
		// the secret, then the counter, then sharedInfo.
		byte[] counterBuffer = new byte[4];
		// Initialize the big endian representation of 0x00000001
		counterBuffer[3] = 1;

		// cache array lengths
		int sslen = sharedSecret.length;
		int silen = sharedInfo.length;

		digest.engineUpdate(sharedSecret, 0, sslen);
		digest.engineUpdate(counterBuffer, 0, 4);
		digest.engineUpdate(sharedInfo, 0, silen);

		byte[] digestResult = digest.engineDigest();

		// cache result length
		int drlen = digestResult.length;
		// For example, SHA256 with keyLength 48 takes 32 bytes from counter 1 and 16 bytes from
		// counter 2. With keyLength 20, the first 20 bytes of one digest are used.
		if (keyLength > drlen) {
			// We already have one digest, copy it first
			System.arraycopy(digestResult, 0, k, 0, drlen);
			int offset = drlen;
			int counter = 1;
			while (offset < keyLength) {
				// Increment counter
				counter++;
				counterBuffer[0] = (byte) (counter >>> 24);
				counterBuffer[1] = (byte) (counter >>> 16);
				counterBuffer[2] = (byte) (counter >>> 8);
				counterBuffer[3] = (byte) counter;

				digest.engineReset();

				// run the digest again, with the counter+1
				digest.engineUpdate(sharedSecret, 0, sslen);
				digest.engineUpdate(counterBuffer, 0, 4);
				digest.engineUpdate(sharedInfo, 0, silen);
				byte[] digestResult2 = digest.engineDigest();

				// append the next digest
				int n = Math.min(drlen, keyLength - offset);
				System.arraycopy(digestResult2, 0, k, offset, n);
				offset += n;
			}
		} else {
			// truncate and copy the result.
			System.arraycopy(digestResult, 0, k, 0, keyLength);
		}

		return k;
	}
}
