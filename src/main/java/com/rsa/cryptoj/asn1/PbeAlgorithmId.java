/*
 * Holds either a password-based-encryption algorithm or a plain one; create sets isPbe when the
 * transformation starts with "PB". Only the PBE path creates AlgInputParams, which buildPbeKeyName
 * fills and setSalt later adds to. fromBer always yields a non-PBE instance with no params.
 * Because a PBE name carries one more leading part, getDigestName and getCipherName read names
 * shifted by one.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class PbeAlgorithmId
	extends AlgorithmBase
{
	public static final String KEY_BITS_NAME = "keyBitsSpecified";

	private boolean isPbe;

	public static PbeAlgorithmId create(CryptoModule module,
										String transformationOrAlgorithm)
		throws
			JSAFE_InvalidParameterException,
			JSAFE_UnimplementedException
	{
		String name;
		String[] parts = AlgorithmParser.splitTransformation(transformationOrAlgorithm);
		boolean isPbe = transformationOrAlgorithm.startsWith("PB");
		AlgInputParams params = null;

		if (isPbe) {
			params = module.newAlgInputParams();
			name = AlgorithmNames.buildPbeKeyName(parts, params);
		}
		else {
			name = AlgorithmNames.buildNameFromParts(parts);
		}
		return new PbeAlgorithmId(
			isPbe, parts, name, params);
	}

	public static int findNextOffset(byte[] ber, int oidPos)
		throws JSAFE_UnimplementedException
	{
		try
		{
			return AlgorithmID.findNextOffset(
				ber, oidPos, 11);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException(
				"Could not read BER data.(" + ae.getMessage() + ")");
		}
	}

	public static PbeAlgorithmId fromBer(byte[] ber, int index)
		throws
			JSAFE_UnimplementedException, JSAFE_InvalidParameterException
	{
		String oidBer = null;
		String name = null;

		try
		{
			oidBer = AlgorithmID.berDecodeAlgID(
				ber, index, 15, null);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException(
				"Could not decode BER(" + ae.getMessage() + ")");
		}

		String[] parts = AlgorithmParser.splitTransformation(oidBer);
		name = AlgorithmNames.buildNameFromParts(parts);

		return new PbeAlgorithmId(
			false, parts, name, null);
	}

	public void setSalt(byte[] salt, int offset, int length)
	{
		// For non-PBE instances the salt is ignored without error; otherwise only the selected
		// range is stored.
		if (isPbe) {
			salt = ByteUtil.copyRange(salt, offset, length);
			params.set("salt", salt);
		}
	}

	private PbeAlgorithmId(boolean pbe, String[] parts, String name,
						   AlgInputParams params)
	{
		super(parts, name, params);
		isPbe = pbe;
	}

	@Override
	public byte[] getEncoded()
		throws JSAFE_UnimplementedException
	{
		try
		{
			return AlgorithmID.derEncodeAlgID(
				getFullName(), 15, null, 0, 0);
		}
		catch (ASN_Exception ae)
		{
			// Any encoding failure is reported as a transformation with no supported OID.
			throw new JSAFE_UnimplementedException(
				"Could not DER encode algorithm, no supported OID for " +
				"this transformation.");
		}
	}

	public boolean isPbe()
	{
		return isPbe;
	}

	public byte[] getSalt()
	{
		// Non-PBE instances return an empty array without consulting params.
		if (!isPbe) {
			return new byte[0];
		}
		return ParamAccess.getBytesOrDefault(params, "salt", null);
	}

	public int[] getIterations()
	{
		if (isPbe && params != null) {
			int iterations = ParamAccess.getIntOrDefault(params, "iterCount", 0);
			int length = ParamAccess.getIntOrDefault(params, KEY_BITS_NAME,
				-1);

			// -1 marks an absent key length. With iterCount 1000 and no key bits the result is
			// {1000}; with 128 key bits it is {1000, 128}.
			return (length == -1 ?
					new int[] { iterations } :
					new int[] { iterations, length });
		}
		return new int[0];

	}

	public String getCipherName()
	{
		// A PBE name has an extra leading part, so the cipher and the digest each sit one index
		// later than in a plain name.
		return (isPbe ? names[2] : names[1]);
	}

	public String getDigestName()
	{
		return (isPbe ? names[1] : names[0]);
	}

}
