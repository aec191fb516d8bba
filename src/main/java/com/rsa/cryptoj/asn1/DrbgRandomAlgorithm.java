/*
 * Describes a random-generator configuration built from a transformation string: mechanism name,
 * security strength, optional digest, personalization string, prediction resistance and additional
 * input. The constructor parses numbers out of the first name part and feeds them through
 * initialize(int[], byte[][]), then applies any digest given as the second part. The digest check
 * reads securityStrength, so strength has to be set before setDigest runs. getDefault caches one
 * shared instance built from DEFAULT_NAMES. The getters turn the stored state into AlgInputParams
 * for the crypto module, or back into int arrays in the same layout the constructor parses.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.util.HashMap;
import java.util.Map;

public final class DrbgRandomAlgorithm
	extends AlgorithmBase
{
	private static final int MAX_PERSONAL_LEN_UNUSED = 3;
	private static final int MIN_ARGS = 2;

	private static final String ARGS_ERROR = "Wrong number of parameters: " +
								"expected at least ";
	private static final String PERSONAL_ERROR = "Invalid personalization " +
												 "string.";
	private static final String DIGEST_ERROR = "Digest algorithm not valid " +
		"with instantiation parameters";

	private static DrbgRandomAlgorithm defaultInstance;
	private static Map<String, String> DEFAULT_NAMES = createDefaultNames();

	private String digestName;
	private int securityStrength = -1;
	private byte[] personalization;
	private byte[] additionalInput;
	private int predictionResistance;
	private final CryptoModule module;

	/**
	 * Gives the fallback strength when only a digest is named: SHA1 gives 128, SHA224 and
	 * SHA512-224 give 192, and any other name gives 256.
	 */
	private int getStrengthFor(String itsName) {
		if (itsName.equals("SHA1")) {
			return 128;
		}
		else if ((itsName.equals("SHA224")) ||
				  itsName.equals("SHA512-224")) {
			return 192;
		}
		return 256;
	}

	public static DrbgRandomAlgorithm create(CryptoModule module, String nameIn)
		throws
			JSAFE_InvalidParameterException,
			JSAFE_UnimplementedException
	{
		String[] parts = AlgorithmParser.splitTransformation(nameIn);
		AlgInputParams params = module.newAlgInputParams();
		String name = AlgorithmNames.toPrngName(parts[0]);
		return new DrbgRandomAlgorithm(module, parts, name, params);
	}

	private void setPredictionResistance(int resistance)
		throws JSAFE_InvalidParameterException
	{
		// Only 0, 1 and 2 are accepted; the value is stored unchanged and later reported by
		// getInputParams and getParamInts.
		if (resistance < 0 ||
			resistance > 2) {
			throw new JSAFE_InvalidParameterException(
				"Invalid prediction resistance request.");
		}
		predictionResistance = resistance;
	}

	public static synchronized DrbgRandomAlgorithm getDefault(
		ProviderContext context)
	{
		// The instance is built lazily under the class lock, so concurrent first calls share one
		// instance. The configured default algorithm is looked up in DEFAULT_NAMES, and the mapped
		// string is parsed the same way as a create argument.
		if (defaultInstance == null) {
				CryptoModule module = ModuleRegistry.getDefaultModule(context);
				String[] parts = AlgorithmParser.splitTransformation(
					DEFAULT_NAMES.get(FipsModuleLoader.getDefaultRandomAlgorithm()));

				try {
					defaultInstance = new DrbgRandomAlgorithm(module, parts,
						AlgorithmNames.toPrngName(parts[0]), module.newAlgInputParams());
				}
				catch (JSAFE_InvalidParameterException ip) {
					// Parameter errors surface as an unchecked SecurityException because this
					// method declares no checked exceptions.
					throw new SecurityException("could not create default random.");
				}
		}
		return defaultInstance;
	}

	private void setDigest(String digestName)
		throws JSAFE_InvalidParameterException
	{
		// When no strength has been set yet, securityStrength is still -1, so both strength limits
		// below pass.
		if (!digestName.startsWith("SHA"))
			 throw new JSAFE_InvalidParameterException(
			 "Invalid digest transformation.");

		// SHA-1 supports at most 128-bit strength.
		if (digestName.equals("SHA1") && securityStrength > 128)
			throw new JSAFE_InvalidParameterException(DIGEST_ERROR);

		// 224-bit digests support at most 192-bit strength.
		if ((digestName.equals("SHA224") || digestName.equals("SHA512-224"))
			 && securityStrength > 192)
			throw new JSAFE_InvalidParameterException(DIGEST_ERROR);

		this.digestName = digestName;
	}

	private void setAdditionalInput(int[] fips, int from)
		throws JSAFE_InvalidParameterException
	{
		// The layout is {length, b0, b1, ...} starting at from, and the length must equal exactly
		// the count of ints after it. Example: {128, 1, 2, 7, 9} with from 2 gives length 2 and
		// 5-2-1 = 2 remaining ints, so additionalInput becomes {7, 9}.
		int stringLen = fips[from];
		if (stringLen < 0) {
			throw new JSAFE_InvalidParameterException(
				"Negative additional input string: " + fips[from]);
		}

		if ((fips.length - from - 1) != stringLen)
		{
			throw new JSAFE_InvalidParameterException(
				"Invalid additional input string.");
		}

		additionalInput = new byte[stringLen];
		// Each int is narrowed to a byte, so only its low eight bits are kept.
		for (int i = 0; i < fips[from]; i++)
			additionalInput[i] = (byte)fips[i + from + 1];
	}

	@Override
	public String getName()
	{
		// A strength of -1 means nothing was configured, so the bare name is returned. Otherwise
		// the strength and any digest are appended with slashes, e.g. name + "/192/SHA224".
		if (securityStrength == -1)
			return name;
		return name + "/" + getSecurityStrength() +
			   (digestName == null ? "" : "/" + digestName);
	}

	private void setSecurityStrength(int strengthIn)
		throws JSAFE_InvalidParameterException
	{
		if (strengthIn <= 0) {
			throw new JSAFE_InvalidParameterException(
				"Requested Security Strength must be a positive value.");
		}

		// Requests round up to the next supported tier: 100 becomes 112, 150 becomes 192, 256
		// stays 256 and 300 is rejected. CTRDRBG has no 112 tier, so a request of 100 there
		// becomes 128.
		if (strengthIn <= 112 && !AlgNameUtil.isAlgorithmMatch(names[0], "CTRDRBG")) {
			securityStrength = 112;
		}
		else if (strengthIn <= 128) {
			securityStrength = 128;
		}
		else if (strengthIn <= 192) {
			securityStrength = 192;
		}
		else if (strengthIn <= 256) {
			securityStrength = 256;
		}
		else {
			throw new JSAFE_InvalidParameterException(
				"Strength not supported.");
		}
	}

	/**
	 * Prediction form: the ints are {strength, predictionResistance, additional input length,
	 * bytes...}.
	 */
	public void initialize(int[] arg)
		throws JSAFE_InvalidParameterException
	{
		initializeParams(arg, null, true);
	}

	private void setPersonalization(int[] inPers, int from)
		throws JSAFE_InvalidParameterException
	{
		// Uses the same length-prefixed layout as setAdditionalInput, and the length field must
		// match the count of ints that follow it exactly.
		int pLen = inPers.length - from - 1;

		if (pLen != inPers[from])
		{
			throw new JSAFE_InvalidParameterException(PERSONAL_ERROR);
		}

		personalization = new byte[inPers[from]];
		for (int i = 0; i < inPers[from]; ++i)
			personalization[i] = (byte)inPers[i + from + 1];
	}

	/**
	 * Personalization form: the ints are {strength, personalization length, bytes...}, and the
	 * byte arrays must be null.
	 */
	public void initialize(int[] arg1, byte [][] arg2)
		throws JSAFE_InvalidParameterException
	{
		initializeParams(arg1, arg2, false);
	}

	private void initializeParams(
		int[] intParams, byte[][] arg, boolean prediction)
		throws JSAFE_InvalidParameterException
	{
		// Mechanisms other than the three DRBGs take no numeric parameters at all.
		if (!AlgNameUtil.isAlgorithmMatch(names[0], "HMACDRBG") &&
			!AlgNameUtil.isAlgorithmMatch(names[0], "HASHDRBG") &&
			!AlgNameUtil.isAlgorithmMatch(names[0], "CTRDRBG"))
		{
			if (intParams != null && intParams.length != 0)
				throw new JSAFE_InvalidParameterException(
					"Unexpected parameters.");
		}
		else
		{
			// offset points at the length field of the trailing byte string. It is index 2 after
			// strength and prediction resistance, or 1 when only the strength comes before it.
			int offset = 2;
			int length = intParams.length;
			if (prediction) {
				if (length < (MIN_ARGS + 1)) {
					throw new JSAFE_InvalidParameterException(ARGS_ERROR +
						(MIN_ARGS + 1) + ".");
				}
			}
			else {
				if (length < MIN_ARGS) {
					throw new JSAFE_InvalidParameterException(ARGS_ERROR +
						(MIN_ARGS + 1) + ".");
				}
			}

			setSecurityStrength(intParams[0]);

			if (prediction) {
				setPredictionResistance(intParams[1]);
			}
			else {
				offset--;
			}

			// With prediction resistance the rest is additional input,
			// otherwise it is the personalization string.
			if (prediction) {
				setAdditionalInput(intParams, offset);
			}
			else {
				setPersonalization(intParams, offset);
			}

			// This check runs after the int parameters are applied, so the fields set above stay
			// set when it throws.
			if (arg != null) {
				throw new JSAFE_InvalidParameterException(
					"otherParams is not currently supported");
			}
		}
	}

	private DrbgRandomAlgorithm(CryptoModule module, String[] parts,
								String name, AlgInputParams params)
		throws JSAFE_InvalidParameterException
	{
		super(parts, name, params);
		this.module = module;
		int[] fips;

		try {
			// decompose name, could have strength parameter
			fips = AlgorithmParser.parseNumbers(parts[0]);
		}
		catch (InvalidAlgorithmParameterException e) {
			// Any failure to parse the numbers becomes NoSuchAlgorithmException with an empty
			// message.
			throw new NoSuchAlgorithmException("");
		}

		// Set the defaults for the definition (a.k.a mechanism).
		if (fips.length > 0 && !parts[0].startsWith("X931Random")) {
			// Example: if the numbers parsed from the name are {256, 0}, the strength becomes 256
			// and the personalization an empty array. X931Random names skip this step even when
			// they contain numbers.
			initialize(fips, null);
		}

		// Check whether there is a digest.
		if (parts.length == 2) {
			// Only HMAC and hash DRBGs take a digest.
			if (!isHmacOrHashDrbg()) {
				throw new NoSuchAlgorithmException("");
			}

			// This runs after the strength step, so setDigest can reject a digest too weak for the
			// requested strength, e.g. SHA1 with 256.
			setDigest(AlgorithmNames.asIs(parts[1]));
			// Use defaults for no strength specified.
			if (fips.length == 0) {
				// With no numbers in the name, the strength is set only after the digest check and
				// is derived from parts[1] as written.
				securityStrength = getStrengthFor(parts[1]);
			}
		}
	}

	private boolean isHmacOrHashDrbg()
	{
		String algName = getAlgorithmName();
		// The mechanism name is the part of names[0] before the first "-", so "HMACDRBG-256-0"
		// compares as "HMACDRBG".
		return algName.equals("HMACDRBG") || algName.equals("HASHDRBG");
	}

	private static Map<String, String> createDefaultNames()
	{
		// Keys are the names that FipsModuleLoader.getDefaultRandomAlgorithm may return; values
		// are the transformation strings that getDefault passes to the constructor.
		Map<String, String> names = new HashMap<String, String>();
		names.put("HMACDRBG/128/SHA1", "HMACDRBG-128-0/SHA1");
		names.put("HMACDRBG/192/SHA224", "HMACDRBG-192-0/SHA224");
		names.put("HMACDRBG/256/SHA256", "HMACDRBG-256-0/SHA256");

		names.put("HASHDRBG/128/SHA1", "HASHDRBG-128-0/SHA1");
		names.put("HASHDRBG/192/SHA224", "HASHDRBG-192-0/SHA224");
		names.put("HASHDRBG/256/SHA256", "HASHDRBG-256-0/SHA256");

		names.put("CTRDRBG/128", "CTRDRBG-128-0");
		names.put("CTRDRBG/192", "CTRDRBG-192-0");
		names.put("CTRDRBG/256", "CTRDRBG-256-0");

		names.put("FIPS186Random", "FIPS186Random");
		return names;
	}

	@Override
	public byte[] getEncoded()
		throws JSAFE_UnimplementedException
	{
		// No DER form is produced for this algorithm; an empty array is returned.
		return new byte[0];
	}

	public boolean isReady() {
		// Personalization is only assigned through the personalization form of initialize, so an
		// instance set up only through the prediction form reports not ready.
		return (personalization != null &&
				securityStrength != -1);
	}

	public String getAlgorithmName()
	{
		return AlgorithmParser.split(names[0], "-")[0];
	}

	public String getDigest()
	{
		return digestName;
	}

	public int getSecurityStrength()
	{
		return securityStrength;
	}

	public AlgInputParams getInputParams()
	{
		// A fresh AlgInputParams is built on each call from the current fields, and
		// additionalInput may still be null if it was never set.
		AlgInputParams reseedParams = module.newAlgInputParams();
		reseedParams.set("securityStrength", securityStrength);
		reseedParams.set("predictionResistance", predictionResistance);
		reseedParams.set("additionalInput", additionalInput);
		return reseedParams;
	}

	public int[] getParamInts()
	{
		return new int[] { securityStrength, predictionResistance };
	}

	public AlgInputParams getPersonalizationParams()
	{
		AlgInputParams personalParams = module.newAlgInputParams();
		// The stored personalization goes through SeedUtil.mixSeed rather than being passed
		// directly. The strength is added only once it holds a positive value.
		personalParams.set("personalizationString",
			SeedUtil.mixSeed(personalization));
		if (getSecurityStrength() > 0) {
			personalParams.set(
				"securityStrength", getSecurityStrength());
		}

		return personalParams;
	}

	public int[] getStateInts()
	{
		// Produces {strength, length, unsigned bytes...}, which matches the personalization form
		// the constructor accepts; a byte of -1 is written as 255. FIPS186 names get an empty
		// array.
		if (names[0].startsWith("FIPS186")) return new int[0];

		int[] retInts = new int[2 + (personalization == null ? 0 :
									 personalization.length)];
		retInts[0] = securityStrength;
		retInts[1] = (personalization == null ? 0 : personalization.length);
		if (personalization != null) {
			for (int i = 0, j = 2; i < personalization.length; i++, j++) {
				retInts[j] = (personalization[i] >= 0 ?
							  personalization[i] : 256 + personalization[i]);
			}
		}
		return retInts;
	}
}
