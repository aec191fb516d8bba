/*
 * Describes an RSA encryption scheme, or a non-RSA one treated as EC, as name parts plus
 * AlgInputParams. fromBer decodes the AlgorithmIdentifier and turns blinding on. For OAEP it
 * appends the decoded hash, mask generation, mask hash and label source to the name, giving six
 * parts, while plain RSA is mapped to PKCS #1 v1.5 padding. getEncoded reverses this mapping, and
 * the getters read OAEP details by fixed index only when there are six parts. Blinding, the OAEP
 * label and shared data live in params and are changed through the setters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.asn1.EncodedContainer;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class PkcsAlgorithmId
	extends AlgorithmBase
{
	private static final String RSA_NAME = "RSA";
	private static final int BLINDING_DEFAULT = 3;

	private static final String PKCS1_PAD_NAME = "PKCS1Block02Pad";
	private static final String OAEP_PAD_NAME = "PKCS1V2OAEPPad";
	private static final String OAEP_PARAM_ERROR =
								"Invalid RSA OAEP parameter BER encoding. ";
	private boolean isRsa;

	public static PkcsAlgorithmId create(CryptoModule module, String algName)
		throws
			JSAFE_InvalidParameterException,
			JSAFE_UnimplementedException
	{
		String[] parts = AlgorithmParser.splitTransformation(algName);
		AlgInputParams params = module.newAlgInputParams();
		String name = AlgorithmNames.buildEncryptionName(parts, params);
		return new PkcsAlgorithmId(parts, name, params);
	}

	public static PkcsAlgorithmId fromBer(CryptoModule module, byte[] ber, int index)
		throws
			JSAFE_UnimplementedException, JSAFE_InvalidParameterException
	{
		// The container receives the raw parameter bytes of the AlgorithmIdentifier, which
		// applyOaepParams decodes later.
		EncodedContainer oid = new EncodedContainer(130816);

		AlgInputParams params = module.newAlgInputParams();

		String algName = null;
		try
		{
			algName = AlgorithmID.berDecodeAlgID(
				ber, index, 2, oid);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException(
				"Could not read BER data. (" + ae.getMessage() + ")");
		}

		// turn on blinding
		params.set("blinding", 2);

		// OAEP needs its parameter block; if the block is absent, decoding stops here with an
		// exception.
		if (algName.equals("RSA/PKCS1V2OAEPPad")) {
			if (!oid.dataPresent) {
				throw new JSAFE_UnimplementedException(OAEP_PARAM_ERROR);
			}
			algName = applyOaepParams(algName, oid.data, oid.dataOffset,
									  params);
		}
		else if (algName.equals(RSA_NAME)) {
			// A bare "RSA" identifier stands for PKCS #1 v1.5 padding, so it is expanded to a
			// two-part name.
			algName = "RSA/PKCS1Block02Pad";

		}

		String[] parts = AlgorithmParser.splitTransformation(algName);
		String name = AlgorithmNames.buildEncryptionName(parts, params);
		return new PkcsAlgorithmId(parts, name, params);
	}

	private static String applyOaepParams(
		String algName, byte[] bytes, int offset, AlgInputParams params)
		throws JSAFE_UnimplementedException
	{
		// The result is "RSA/PKCS1V2OAEPPad" followed by four slash-separated fields in the order
		// hash, mask generation, mask hash and label source. The label bytes go into params as
		// pSpecified.
		StringBuffer nameBuf = new StringBuffer(algName);

		try {
			DomainParamsCodec.OaepParams algParams =
				DomainParamsCodec.decodeOaepParams(bytes, offset);

			nameBuf.append("/").append(algParams.hashAlgorithm);
			nameBuf.append("/").append(algParams.maskGenAlgorithm);
			nameBuf.append("/").append(algParams.maskGenHashAlgorithm);
			nameBuf.append("/").append(algParams.pSourceAlgorithm);
			params.set("pSpecified", algParams.pSourceData);

		}
		catch (InvalidAlgorithmParameterException ex)
		{
			throw new JSAFE_UnimplementedException(
				OAEP_PARAM_ERROR + ex.getMessage());
		}
		return nameBuf.toString();
	}

	public void setBlinding(int blindFlag)
	{
		// Values outside 0..2, or any call on a non-RSA instance, leave blinding unchanged without
		// error.
		if (isRsa &&
			blindFlag >= 0 &&
			blindFlag <= 2)
		{
			params.set("blinding", blindFlag);
		}
	}

	public void setPSpecified(byte[] data, int offset, int length)
	{
		// Six name parts identify OAEP, the only case that carries a label.
		if (isRsa && names.length == 6)
		{
			data = ByteUtil.copyRange(data, offset, length);
			params.set("pSpecified", data);
		}
	}

	public void setAdditionalParams(int[] bytes)
		throws JSAFE_InvalidParameterException
	{
		// Shared data is accepted only for non-RSA schemes.
		if (AlgNameUtil.isAlgorithmMatch(names[0], RSA_NAME)) {
			throw new JSAFE_InvalidParameterException(
				"Unexpected parameters.");
		}
		AlgorithmNames.setSharedData(bytes, params);
	}

	private PkcsAlgorithmId(String[] parts, String name, AlgInputParams params)
	{
		super(parts, name, params);
		// isRsa is fixed at construction from the first name part, and it gates most setters and
		// getters.
		isRsa = AlgNameUtil.isAlgorithmMatch(parts[0], RSA_NAME);
	}

	private byte[] encodeOaepParams()
		throws JSAFE_UnimplementedException
	{
		try
		{
			byte[] pSpec = (byte[])params.get("pSpecified");
			// Uses name parts 2 to 5 and the current pSpecified, so a label set through
			// setPSpecified is the one that gets encoded.
			return DomainParamsCodec.encodeOaepParams(
				names[2], names[3], names[4], names[5], pSpec);
		}
		catch (InvalidAlgorithmParameterException ex)
		{
			throw new JSAFE_UnimplementedException(
				"Could not DER encode the OAEP AlgID parameters. " +
				ex.getMessage());
		}
	}

	@Override
	public byte[] getEncoded()
		throws JSAFE_UnimplementedException
	{
		if (!isRsa) {
			return new byte[0];
		}

		byte[] rsaParams = null;
		String algoName = getFullName();

		//
		// OAEP and PKCS #1 v1.5 padding are encoded under their own
		// DER algorithm names.
		//
		if (getPadding().equals(OAEP_PAD_NAME)) {
			rsaParams = encodeOaepParams();
			algoName = "RSA/PKCS1V2OAEPPad";
		}
		else if (getPadding().equals(PKCS1_PAD_NAME)) {
			algoName = RSA_NAME;
		}

		// Any other RSA padding keeps its full name and is encoded with no parameter bytes.
		try {
			return AlgorithmID.derEncodeAlgID(
				algoName, 2, rsaParams, 0,
				(rsaParams == null ? 0 : rsaParams.length), true);
		}
		catch (ASN_Exception ae)
		{
			throw new JSAFE_UnimplementedException("DER for " +
				getFullName() + " unknown(" + ae.getMessage() + ")");
		}
	}

	public byte[] getPSpecified()
	{
		if (isRsa && names.length == 6) {
			return ParamAccess.getBytesOrDefault(params, "pSpecified", null);
		}
		return null;
	}

	public String getAlgorithmName()
	{
		return AlgorithmParser.split(names[0], "-")[0];
	}

	public String getPadding()
	{
		if (!isRsa) {
			return "";
		}
		// A single-part RSA name means PKCS #1 v1.5 padding.
		return (names.length == 1 ? PKCS1_PAD_NAME : names[1]);
	}

	public String getOaepDigest()
	{
		return (!isRsa || names.length != 6 ? null : names[2]);
	}

	public String getMgfDigest()
	{
		return (!isRsa || names.length != 6 ? null : names[4]);
	}

	public String getMgfAlgorithm()
	{
		return (!isRsa || names.length != 6 ? null : names[3]);
	}

	public String getLabelAlgorithm()
	{
		return (!isRsa || names.length != 6 ? null : names[5]);
	}

	public String getKeyType()
	{
		// Any name that does not match RSA is reported as EC.
		if (AlgNameUtil.isAlgorithmMatch(names[0], RSA_NAME))
			return RSA_NAME;
		return "EC";
	}

	public int[] getSharedInts()
	{
		if (AlgNameUtil.isAlgorithmMatch(names[0], RSA_NAME)) {
			return new int[0];
		}

		byte[] shared1 = ParamAccess.getBytes(params, "sharedData1");
		byte[] shared2 = ParamAccess.getBytes(params, "sharedData2");

		// Each present value takes its length plus one slot for the length prefix. Example:
		// shared1 {0x01, 0xFF} alone gives {2, 1, 255}.
		int length = 0;
		if (shared1 != null)
			length += shared1.length + 1;
		if (shared2 != null)
			length += shared2.length + 1;

		int[] rval = new int[length];
		int index = 0;

		if (shared1 != null) {
			rval[index++] = shared1.length;
			for (int i = 0; i < shared1.length; i++) {
				rval[index++] = (shared1[i] >= 0 ? shared1[i] : 256 + shared1[i]);
			}
		}

		if (shared2 != null) {
			rval[index++] = shared2.length;
			for (int i = 0; i < shared2.length; i++) {
				rval[index++] =
					(shared2[i] >= 0 ? shared2[i] : 256 + shared2[i]);
			}
		}

		return rval;
	}

	public int[] getExtraParams()
	{
		return new int[0];
	}

	public int getBlinding()
	{
		// RSA defaults to 2 when no blinding value is stored, and non-RSA always reports 0.
		return (isRsa ?
			  ParamAccess.getIntOrDefault(params, "blinding", 2) :
			  0);
	}

	public void resetBlinding()
	{
		params.set("blinding", (isRsa ? 2 : 0));
	}

	public int getParamCount()
	{
		// Non-RSA instances always report 3, whatever their name parts.
		return (isRsa ? names.length : 3);
	}

}
