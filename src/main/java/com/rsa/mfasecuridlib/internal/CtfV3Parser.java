package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.util.Arrays;

public class CtfV3Parser implements CryptoConstants {
	public final MfaCryptoProvider cryptoSession;
	public TokenStoreListener deviceInfo;
	public String boundDeviceId;
	public byte[] ctfBytes;
	public byte[] decodedPayload;

	// isValidDeviceBinding
	public boolean validateDeviceBinding(boolean performBinding, byte[] seed) {
		LogHelper.logVerbose(
				"com.rsa.mfasecuridlib.internal.m1", "isValidDeviceBinding",
				"start");
		if (!performBinding) {
			return true;
		}

		// verify the binding value in the CTF
		boolean deviceIdValidated = false;
		final String[] deviceIdCandidates = new String[2];
		deviceIdCandidates[0] = ((DeviceIdProvider) deviceInfo)
				.getStoredDeviceId();
		// fixed device ID that is checked besides the stored one
		deviceIdCandidates[1] = "a01c4380-fc01-4df0-b113-7fb98ec74694";

		if ((deviceIdCandidates[0] == null) && (deviceIdCandidates[1] == null)) {
			return false;
		}

		// Testing with each possible device ID value
		for (int i = 0; i < 2; i++) {
			String possibleDeviceId = deviceIdCandidates[i];
			if (possibleDeviceId == null) {
				continue;
			}
			byte[] possibleSessionId = null;
			try {
				possibleSessionId = CryptoHelper3
						.toSerialBytes(possibleDeviceId);
				if (matchesStoredDigest(possibleSessionId, seed)) {
					// matched stop trying others
					boundDeviceId = possibleDeviceId;
					deviceIdValidated = true;
				}
			} catch (Throwable e) {
				if (possibleSessionId != null) {
					try {
						((CryptoHelper) cryptoSession).wipeBytes(possibleSessionId);
					} catch (Exception ignored) {
						// wiping failures are ignored
					}
				}
				throw e;
			}
			try {
				((CryptoHelper) cryptoSession).wipeBytes(possibleSessionId);
			} catch (Exception ignored) {
				// wiping failures are ignored
			}
			if (deviceIdValidated) {
				break;
			}
		}

		return deviceIdValidated;
	}

	/**
	 * Compares the device ID hash stored in the CTF with the one computed for
	 * the supplied device ID bytes.
	 */
	public final boolean matchesStoredDigest(byte[] sessionId, byte[] seed) {
		byte[] expectedHash = null;
		byte[] computedHash = null;

		try {
			expectedHash = new byte[32];
			int offsetIntoCtfBytes = SegmentLengths.offsetOf(3);
			System.arraycopy(ctfBytes, offsetIntoCtfBytes, expectedHash, 0,
					32);

			// (re)calculate the hash for the supplied device ID
			computedHash = CryptoHelper3.computeDeviceIdHash(seed, sessionId,
					cryptoSession);
			// indicate in return value success or failure of match
			return Arrays.equals(expectedHash, computedHash);
		} catch (Exception e) {
			return false;
		} finally {
			((CryptoHelper) cryptoSession).wipeBytes(expectedHash);
			((CryptoHelper) cryptoSession).wipeBytes(computedHash);
		}
	}

	/**
	 * Decrypts the payload of the CTF3.
	 * 
	 * @param ctfDataSeed
	 *            the seed that decrypts the ctff payload
	 * @param payloadIv
	 *            the IV used to decrypt the payload
	 * @param signature
	 *            the seed that stores the keys for the payload
	 * @return the decrypted payload
	 * @throws DecryptFailException
	 * @throws InvalidParameterException
	 */
	public final byte[] decryptCtfBytes(byte[] ctfDataSeed, byte[] payloadIv,
			byte[] signature) throws DecryptFailException,
			InvalidParameterException {
		LogHelper.logVerbose(
				"com.rsa.mfasecuridlib.internal.m1", "decryptCtfBytes",
				"start");

		byte[] decryptedData = null;
		byte[] keyData = null;
		byte[] seedKey = null;
		try {
			// Decrypts the key Data
			int offsetIntoCtfBytes = SegmentLengths.offsetOf(6);
			keyData = new byte[176];
			System.arraycopy(ctfBytes, offsetIntoCtfBytes, keyData, 0, 176);

			// Generates the decrypted key data for seed derivation.
			seedKey = CryptoHelper3.decryptData(
					CryptoConstants.KEY_MATERIAL_B, ctfDataSeed, payloadIv,
					signature, cryptoSession);
			// Decrypts the key data
			CryptoHelper2 cryptoHelper = new CryptoHelper2();
			decryptedData = cryptoHelper.decryptAes(keyData, ctfDataSeed,
					seedKey);

			return decryptedData;
		} finally {
			((CryptoHelper) cryptoSession).wipeBytes(keyData);
			((CryptoHelper) cryptoSession).wipeBytes(ctfDataSeed);
			((CryptoHelper) cryptoSession).wipeBytes(seedKey);
		}
	}

	public CtfV3Parser(MfaCryptoProvider cryptoSession, String appSecretKey,
			SecretHolder userPin, TokenStoreListener deviceInfo)
			throws InvalidCtfFormatException, InvalidParameterException {
		LogHelper.logVerbose(
				"com.rsa.mfasecuridlib.internal.m1", "ctf3parser",
				"start parsing the CTF3 string");

		// Checks that the device info is present
		if (deviceInfo == null) {
			LogHelper.logInfo(
					"com.rsa.mfasecuridlib.internal.m1", "ctf3parser",
					"data is null");
			throw new InvalidParameterException(2130);
		}

		// Checks if the length of data passed are valid or not
		if (appSecretKey.length() < 275) {
			LogHelper.logInfo(
					"com.rsa.mfasecuridlib.internal.m1", "ctf3parser",
					"data length is too short");
			throw new InvalidCtfFormatException(2131);
		}

		this.cryptoSession = cryptoSession;
		this.deviceInfo = deviceInfo;
		boundDeviceId = "";

		// decode Base64 and URL-decode
		byte[] urlDecodedBytes = CryptoHelper3.decodeBase64(CryptoHelper3
				.urlDecode(appSecretKey));
		ctfBytes = urlDecodedBytes;

		// validate the byte length the decoded data
		if (urlDecodedBytes == null || urlDecodedBytes.length != 291) {
			LogHelper.logInfo(
					"com.rsa.mfasecuridlib.internal.m1", "ctf3parser",
					"data bytes is null or length is incoorect");
			throw new InvalidCtfFormatException(2131);
		}

		decodedPayload = null;
	}

	/**
	 * Verifies the password checksum against the supplied 'saltExt', 'iv, and
	 * 'phrase'
	 * 
	 */

	public void validatePasswordChecksum(byte[] phrase, byte[] iv, byte[] saltExt)
			throws InvalidParameterException, CtfPasswordIncorrectException {
		LogHelper.logVerbose(
				"com.rsa.mfasecuridlib.internal.m1", "validatePasswordChecksum",
				"start");

		byte[] passwordHash = null;
		byte[] computedHash = null;
		try {
			// derive the hash for the supplied password
			computedHash = CryptoHelper3.computePasswordHash(phrase, iv, saltExt,
					cryptoSession);

			// retrieve the stored passwor hash from the CTF
			passwordHash = new byte[32];
			int offsetIntoCtfBytes = SegmentLengths.offsetOf(4);
			System.arraycopy(ctfBytes, offsetIntoCtfBytes, passwordHash, 0,
					32);

			// Compare both hashes
			if (!Arrays.equals(passwordHash, computedHash)) {
				LogHelper.logInfo(
						"com.rsa.mfasecuridlib.internal.m1",
						"validatePasswordChecksum",
						"password hashed are not matching");
				throw new CtfPasswordIncorrectException(2133);
			}
		} finally {
			((CryptoHelper) cryptoSession).wipeBytes(passwordHash);
			((CryptoHelper) cryptoSession).wipeBytes(computedHash);
		}
	}

	/**
	 * Verifies the checksum of the Key Store.
	 *
	 * @throws CtfTypoChecksumException
	 * @throws DecryptFailException
	 * @throws InvalidParameterException
	 */
	public void validateTypoChecksum(byte[] signature, byte[] iv, byte[] aasalt)
			throws CtfTypoChecksumException, DecryptFailException,
			InvalidParameterException {
		LogHelper.logVerbose(
				"com.rsa.mfasecuridlib.internal.m1", "validateTypoChecksum",
				"start");

		byte[] macValue = null;
		byte[] macKey = null;
		byte[] macValueFromCtf = null;

		try {
			// Decrypting the macKey based on the key Data using
			// the decrypt
			// encrypted key data.
			macKey = CryptoHelper3.decryptData(KEY_MATERIAL_A, signature, iv,
					aasalt, cryptoSession);
			LogHelper.logVerbose(
					"com.rsa.mfasecuridlib.internal.m1", "validateTypoChecksum",
					"macKey = " + (macKey != null));

			// Verifying the hashvalue for the Key Value's and
			// generating
			// the macValue
			int lengthCtf = SegmentLengths.totalHeaderLength() + 176;
			LogHelper
					.logVerbose("com.rsa.mfasecuridlib.internal.m1",
							"validateTypoChecksum", "lengthCtf = " + lengthCtf);
			macValue = CryptoHelper3.calculateHmac(ctfBytes, 0,
					lengthCtf, macKey);
			LogHelper
					.logVerbose("com.rsa.mfasecuridlib.internal.m1",
							"validateTypoChecksum",
							"generatedMacValue = " + (macValue != null));

			// getting macValue from ctfBytes
			int offsetIntoCtfBytes = SegmentLengths.offsetOf(19);
			macValueFromCtf = new byte[32];
			System.arraycopy(ctfBytes, offsetIntoCtfBytes, macValueFromCtf, 0,
					32);
			LogHelper
					.logVerbose("com.rsa.mfasecuridlib.internal.m1",
							"validateTypoChecksum",
							"macValue = " + (macValueFromCtf != null));
			// compare both macValue
			if (!Arrays.equals(macValue, macValueFromCtf)) {
				// macValues are not matching
				// Throw exception
				LogHelper.logInfo("com.rsa.mfasecuridlib.internal.m1",
						"validateTypoChecksum", "mac values are not matching");
				throw new CtfTypoChecksumException(2132);
			}
		} catch (Exception e) {
			LogHelper.logError("com.rsa.mfasecuridlib.internal.m1",
					"validateTypoChecksum", e);
			throw new CtfTypoChecksumException(2132);
		} finally {
			((CryptoHelper) cryptoSession).wipeBytes(macKey);
			((CryptoHelper) cryptoSession).wipeBytes(macValue);
			((CryptoHelper) cryptoSession).wipeBytes(macValueFromCtf);
		}
	}
}
