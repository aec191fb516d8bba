/*
 * Wraps a digest algorithm name for ASN.1 use: fromBer decodes an AlgorithmIdentifier into a name,
 * create takes a name directly, and getEncoded turns the stored full name back into DER, so a
 * decoded instance can be encoded again. Output length and the digest computation are handed to
 * DigestLengths, keyed by the stored name. The static helpers locate or extract data in raw BER
 * without needing an instance.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.jsafe.JSAFE_InputException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class DigestAlgorithmId
	extends AlgorithmBase
{
	public static int findDigestOffset(byte[] ber, int oid)
		throws JSAFE_UnimplementedException
	{
		try
		{
			// ASN_Exception from the ASN.1 layer is rethrown as JSAFE_UnimplementedException, so
			// callers see only the JSAFE exception types.
			return AlgorithmID.findNextOffset(ber, oid, 11);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException(
				"Could not read BER data.(" + ae.getMessage() + ")");
		}
	}

	public int getOutputLength(int digestLen)
	{
		return DigestLengths.outputLength(name, digestLen);
	}

	public static byte[] getDigestValue(byte[] ber, int index)
		throws JSAFE_InputException
	{
		try
		{
			OctetStringValue digestVal =
				(OctetStringValue)Asn1Codec.decodeNamedBytesAt("DigestInfo", ber, index)
					.getComponent("digest");

			// When the DigestInfo has no digest component, the result is an empty array rather
			// than null.
			return (digestVal != null ? digestVal.getBytes() : new byte[0]);
		}
		catch (Asn1Exception e1)
		{
			throw new JSAFE_InputException("Could not decode BER. (" +
										   e1.getMessage() + ")");
		}
	}

	public int digest(byte[] plaintext, int offset, int plaintextLen,
					  byte[] ciphertext, int cipherOffset)
	{
		return DigestLengths.digest(name, plaintext, offset, plaintextLen,
							   ciphertext, cipherOffset);
	}

	public static DigestAlgorithmId create(String algName)
	{
		return new DigestAlgorithmId(algName, AlgorithmNames.asIs(algName));
	}

	public static DigestAlgorithmId fromBer(byte[] ber, int index)
		throws JSAFE_UnimplementedException
	{
		String name = null;
		try
		{
			name = AlgorithmID.berDecodeAlgID(
				ber, index, 11, null);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException(
				"Could not decode BER(" + ae.getMessage() + ")");
		}
		return new DigestAlgorithmId(name, AlgorithmNames.asIs(name));
	}

	private DigestAlgorithmId(String algName, String fullName)
	{
		super(algName, fullName, null);
	}

	@Override
	public byte[] getEncoded()
	{
		try
		{
			return AlgorithmID.derEncodeAlgID(
				getFullName(), 11, null, 0, 0);
		}
		catch (ASN_Exception ae)
		{
			// An encoding failure is reported as null rather than as an exception, so callers have
			// to check the result.
			return null;
		}
	}

}
