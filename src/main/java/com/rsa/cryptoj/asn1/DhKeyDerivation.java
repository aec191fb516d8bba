/*
 * Derives a key-encryption key from a Diffie-Hellman shared secret by hashing it together with a
 * DER-encoded OtherInfo, and accepts only SHA-1. When the key is longer than one digest, a second
 * hash with the counter set to 2 supplies the remaining bytes. buildOtherInfo packs the algorithm
 * OID with a four-byte counter, the user keying material under [0] and the key length in bits
 * under [2].
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.security.NoSuchAlgorithmException;

public final class DhKeyDerivation {
	
	private static final String SHA1_ALGORITHM = "SHA1";
	private static final String NULL_DIGEST_MESSAGE = "Digest algorithm cannot be null.";
	private static final String UNSUPPORTED_DIGEST_MESSAGE = "Unsupported digest algorithm for DH Key Agreement.";

	private static byte[] buildOtherInfo(KnownOids algId, byte[] userUKM, int keyLength, byte[] userPrivUKM) {

		DerNode keySpecInfo = Asn1Codec.fromNamedObject("KeySpecificInfo", new Object[]{ algId.getIdentifier(), new OctetStringValue(userPrivUKM) });

		DerNode straightPartyUInfo = new OctetStringValue(userUKM);

		// Key length in bits, big-endian in four octets
		byte[] keyLengthArray = new byte[4];
		int keyLengthBits = keyLength * 8;
		// A 16-byte key gives 128 bits, encoded as 00 00 00 80; at 256 bits or more the array
		// holds 00 00 01 00, the value 256.
		if (keyLengthBits < 256) {
			keyLengthArray[3] = (byte) keyLengthBits;
		} else {
			keyLengthArray[2] = 0x1;
		}
		DerNode suppPubInfo = new OctetStringValue(keyLengthArray);

		Object[] otherInfoArray = new Object[3];
		otherInfoArray[0] = keySpecInfo;
		otherInfoArray[1] = straightPartyUInfo.withTag(Asn1Codec.contextTag( 0 ));
		otherInfoArray[2] = suppPubInfo.withTag(Asn1Codec.contextTag( 2 ));

		DerNode otherInfo = Asn1Codec.fromNamedObject("OtherInfo", otherInfoArray);

		return Asn1Codec.encodeDer(otherInfo);
	}

	public static byte[] deriveKey(KnownOids algId, byte[] userUKM, byte[] sharedSecret, int keyLength, KnownOids digestAlgId, ProviderContext context) throws CMSException {
		
		//Calculate the Key Encryption Key as SHA1(sharedSecret || OtherInfo),
		//using a second counter block when one digest is too short
		
		if (digestAlgId == null) {
			throw new CMSException(NULL_DIGEST_MESSAGE);
		}

		if (!digestAlgId.equals(KnownOids.SHA1)) {
			throw new CMSException(UNSUPPORTED_DIGEST_MESSAGE);
		}

		DigestEngine digest = null;
		
		try {
			digest = CryptoFactory.messageDigest(SHA1_ALGORITHM, context, ProviderList.DEFAULT);
		} catch (NoSuchAlgorithmException ex) {
			throw new CMSException(ex.getMessage());
		}

		byte[] finalKey = new byte[keyLength];
		int Zlen = sharedSecret.length;

		byte[] otherInfo;
		byte[] output;
		// This counter block is passed as the private keying material of KeySpecificInfo. It
		// starts at 00 00 00 01 and becomes 02 for the second digest.
		byte[] partyVInfo = new byte[4];
		partyVInfo[3] = 0x01;
		
		otherInfo = buildOtherInfo(algId, userUKM, keyLength, partyVInfo);
		digest.engineUpdate(sharedSecret, 0, Zlen);
		digest.engineUpdate(otherInfo, 0, otherInfo.length);

		output = digest.engineDigest();
		int digLen = output.length;
		// With SHA-1's 20-byte output, a 24-byte key takes all 20 bytes of the first digest and
		// the first 4 bytes of the second.
		if (keyLength > digLen) {
			partyVInfo[3] = 0x02;
			// OtherInfo is rebuilt because the counter is embedded in it.
			otherInfo = buildOtherInfo(algId, userUKM, keyLength, partyVInfo);
			digest.engineReset();
			digest.engineUpdate(sharedSecret, 0, Zlen);
			digest.engineUpdate(otherInfo, 0, otherInfo.length);
			byte[] output2 = digest.engineDigest();
			System.arraycopy(output, 0, finalKey, 0, digLen);
			System.arraycopy(output2, 0, finalKey, digLen, keyLength - digLen);
		} else {
			System.arraycopy(output, 0, finalKey, 0, keyLength);
		}

		return finalKey;

	}

	private DhKeyDerivation() {
	}
}
