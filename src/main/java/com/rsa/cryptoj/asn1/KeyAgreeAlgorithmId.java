/*
 * Represents a key-agreement algorithm (DH, X9.42 DH or ECDH) with optional domain parameters.
 * fromBer decodes the algorithm name, pulls the raw parameters out through getParamsBytes, and
 * picks a DomainParamsCodec decoder by name while recording a variant string. encodeParams goes
 * the other way, building parameter bytes from value arrays. Instances are built only by fromBer
 * or same-package code, and getEncoded yields no encoding.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public class KeyAgreeAlgorithmId
extends AlgorithmBase
{
	private static final String X942_NAME = "X942DH";
	DomainParams domainParams;
	String variantName;

	KeyAgreeAlgorithmId(String name, String value, DomainParams domainParams)
	{
		super(name, value, null);
		this.domainParams = domainParams;
	}

	public static int findNextOffset(byte[] ber, int index)
		throws JSAFE_UnimplementedException
	{
		try
		{
			// ASN_Exception is wrapped into the JSAFE exception type that callers declare.
			return AlgorithmID.findNextOffset(ber, index, 6);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException("Could not read BER data. (" + ae.getMessage() + ")");
		}
	}

	/**
	 * The four-argument form also sets variantName; the three-argument form leaves it null.
	 */
	KeyAgreeAlgorithmId(String name, String value, DomainParams domainParams, String variant)
	{
		super(name, value, null);
		this.domainParams = domainParams;
		this.variantName = variant;
	}

	public static KeyAgreeAlgorithmId fromBer(byte[] ber, int index, CryptoModule module)
		throws JSAFE_UnimplementedException
	{
		String algoBer = null;
		try {
			algoBer = AlgorithmID.berDecodeAlgID(ber, index, 6, null);
		} catch (ASN_Exception ae) {
			throw new JSAFE_UnimplementedException("Could not decode BER(" + ae.getMessage() + ")");
		}

		byte[] params = getParamsBytes(ber, index);
		KeyAgreeAlgorithmId converted = null;

		// Without parameters, any algorithm name is accepted and the variant stays null.
		if (params == null || params.length == 0) {
			converted = new KeyAgreeAlgorithmId(algoBer, algoBer, null, null);
		}
		else {
			DomainParams domainParams = null;
			String variant = null;

			if (algoBer.equals("ECDH")) {
				variant = "EC";
				domainParams = DomainParamsCodec.decodeDomainParams("EC", params, 0, module);
			}
			else {
				variant = "DH";
				if (algoBer.equals("DH")) {
					domainParams = DomainParamsCodec.decodeDomainParamsTyped("DH", params, 0, module, false);
				}
				else if (algoBer.equals("X942DH")) {
					domainParams = DomainParamsCodec.decodeDomainParamsTyped("X942DH", params, 0, module, false);
					// X9.42 parameters are kept under the plain name "DH", with "X942DH" recorded
					// only in the variant, so callers tell the two apart through getVariant.
					variant = "X942DH";
					algoBer = "DH";
				}
				else {
					// Names other than ECDH, DH and X942DH are rejected only when parameters are
					// present.
					throw new JSAFE_UnimplementedException(algoBer + " not implemented");
				}
			}

			converted = new KeyAgreeAlgorithmId(algoBer, algoBer, domainParams, variant);
		}

		return converted;
	}

	private static byte[] getParamsBytes(byte[] ber, int index)
		throws JSAFE_UnimplementedException
	{
		try {
			AnyValue params = (AnyValue)Asn1Codec.decodeNamedBytesAt("AlgorithmIdentifier",
				ber, index).getComponent("parameters");
			// Absent or ASN.1 NULL parameters carry no domain parameters.
			if (params == null || params.getTag().getNumber() == 5)
				return null;
			return params.toByteArray();
		}
		catch (Asn1Exception e)
		{
			throw new JSAFE_UnimplementedException(
				"Invalid KeyAgree parameter BER encoding.(" + e.getMessage() + ")");
		}
	}

	public static byte[] encodeParams(String algoName, byte[][] values)
		throws JSAFE_UnimplementedException
	{
		byte[] ret = null;

		// "EC" is tested first, so "ECDH", which also contains "DH", takes the EC path. For EC,
		// missing values are an error here, while the DH path leaves its input to
		// encodeDhKeyParams.
		if (algoName.indexOf("EC") != -1) {
			if (values == null || values.length == 0) {
				throw new JSAFE_UnimplementedException(
					"EC parameters not set.");
			}
			ret = DomainParamsCodec.encodeEcParamsFromParts(values);
		}
		else if (algoName.indexOf("DH") != -1) {
			ret = DomainParamsCodec.encodeDhKeyParams(algoName, values);
		}
		else {
			throw new JSAFE_UnimplementedException(
				"Could not encode DER for " + algoName);
		}

		return ret;
	}

	@Override
	public byte[] getEncoded()
	{
		// Always returns null; no DER form is produced.
		return null;
	}

	public DomainParams getDomainParams()
	{
		return domainParams;
	}

	public String getVariant()
	{
		return variantName;
	}
}
