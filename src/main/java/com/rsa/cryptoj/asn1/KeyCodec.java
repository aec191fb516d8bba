/*
 * Converts key objects to and from DER/BER key-info byte structures, and turns parsed structures
 * back into key objects. Decoding first reads the algorithm name from the algorithm identifier. It
 * then parses the outer structure into containers and calls one per-algorithm reader on the inner
 * key bytes. The results go to KeyPartsBuilder. Encoding runs the other way: key values become DER
 * INTEGER or OCTET content, and wrapPublicKeyInfo or wrapPrivateKeyInfo add the outer algorithm
 * identifier, with optional domain parameters from DomainParamsCodec.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.asn1.BitStringContainer;
import com.rsa.asn1.CompositeContainer;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.IntegerContainer;
import com.rsa.asn1.OIDContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.OfContainer;
import com.rsa.asn1.SequenceContainer;
import com.rsa.crypto.BigNum;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DHPrivateKey;
import com.rsa.crypto.DHPublicKey;
import com.rsa.crypto.DSAPrivateKey;
import com.rsa.crypto.DSAPublicKey;
import com.rsa.crypto.ECPrivateKey;
import com.rsa.crypto.ECPublicKey;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.crypto.RSAPublicKey;

/**
 * Converts key objects to and from SubjectPublicKeyInfo- and PrivateKeyInfo-shaped encodings.
 * Decoded material reaches KeyPartsBuilder as one flat byte[][], with domain parts first and key parts
 * after them.
 */
public abstract class KeyCodec {

	/**
	 * Parses SEQUENCE { SEQUENCE { OID, params }, BIT STRING } and returns what ASN1.berDecode
	 * returns. When the caller passes null for a container, a local one is made, so the decoder
	 * always has a slot for that field. The single end marker r2 closes both sequences.
	 */
	public static int decodeKeyInfo(byte[] buffer, int offset, OIDContainer algorithm_id, EncodedContainer alg_params, BitStringContainer data) throws InvalidAlgorithmParameterException {

		SequenceContainer r0 = new SequenceContainer(0);
		SequenceContainer r1 = new SequenceContainer(0);
		EndContainer r2 = new EndContainer();
		if (algorithm_id == null) {
			algorithm_id = new OIDContainer(0, 4);
		}
		if (alg_params == null) {
			alg_params = new EncodedContainer(511*256);
		}
		if (data == null) {
			data = new BitStringContainer(0);
		}

		try {
			// The container order must match the nesting of the encoding. r2 appears twice because
			// each SEQUENCE needs its own end marker.
			return ASN1.berDecode(buffer, offset, new ASN1Container[] { r0, r1, algorithm_id, alg_params, r2, data, r2 });
		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not decode key from BER. (" + re.getMessage() + " )");
		}
	}

	/**
	 * Reads the algorithm name and the parameters first, then parses the whole structure again to
	 * reach the BIT STRING. The name picks one reader for the key bytes. Any decoded domain parts
	 * are placed ahead of the key parts, so for DSA the builder receives the domain parts followed
	 * by y.
	 */
	public static PublicKey decodePublicKey(byte[] buffer, int offset, CryptoModule module) throws InvalidAlgorithmParameterException {

		EncodedContainer alg_params = null;
		String keyXX = null;

		try
		{
			alg_params = new EncodedContainer(511*256);
			// keyXX drives the dispatch below. A match that fails here raises ASN_Exception, which
			// ends up as the generic "Could not decode BER" error.
			keyXX = AlgorithmID.berDecodeAlgID(buffer, offset, 4, alg_params);

			BitStringContainer subjectPk = new BitStringContainer(0);

			byte par[][] = null;

			// The same buffer and offset are parsed again because berDecodeAlgID only filled the
			// algorithm identifier and alg_params, not the key bytes.
			KeyCodec.decodeKeyInfo(buffer, offset, null, alg_params, subjectPk);

			// An empty BIT STRING is reported as "Invalid Key" instead of being passed to a
			// reader.
			if (subjectPk.dataLen != 0) {

				byte[][] keyParams = null;

				// note that for DSA public key is coded as ASN1 Integer
				if (keyXX.equals("DSA")) {
					// The algorithm parameters are optional, so domain parts are decoded only when
					// the parameters container reports data. Otherwise par stays null and only the
					// key parts go to the builder.
					keyParams = readDsaPublicParams(subjectPk);
					if (alg_params.dataPresent) {
						par =  DomainParamsCodec.decodeDsaPublicParts(alg_params.data, alg_params.dataOffset, false);
					}
				}
				else if (keyXX.contains("RSA")) {

					keyParams = readRsaPublicParams(subjectPk);
				}
				else if (keyXX.equals("DH")){

					keyParams = readDhPublicParams(subjectPk);
					if (alg_params.dataPresent) {

						par =  DomainParamsCodec.decodeDhParts(alg_params.data, alg_params.dataOffset, false);
					}
				}
				else if (keyXX.equals("X942DH")){

					// X942DH uses the same bare-INTEGER reader as plain DH, but its parameters go
					// through the DSA-style decoder, not decodeDhParts.
					keyParams = readDhPublicParams(subjectPk);
					if (alg_params.dataPresent) {
						par = DomainParamsCodec.decodeDsaParts(alg_params.data, alg_params.dataOffset, false);
					}
				}
				else if (keyXX.equals("EC")) {
					// The EC public point is taken as the raw BIT STRING content, with no inner
					// INTEGER decoding.
					keyParams = readBitStringValue(subjectPk);
					if (alg_params.dataPresent) {
						par = DomainParamsCodec.decodeEcParams(alg_params.data, alg_params.dataOffset);
					}
				}
				// ByteUtil.concat puts par first. Example: two DH domain parts plus y give a
				// three-entry array of the two domain parts, then y.
				return KeyPartsBuilder.buildPublicKey(keyXX, par != null ? ByteUtil.concat(par, keyParams) : keyParams, module);
			}

			throw new InvalidAlgorithmParameterException ("Invalid Key");
		}
		catch (ASN_Exception re)
		{
			throw new InvalidAlgorithmParameterException("Could not decode BER(" + re.getMessage() + ")");
		}
	}

	// Encode an OCTET STRING to a DER or BER encoded EC private key structure.
	public static byte[] encodeEcPrivateValue(String algorithm, byte[] x, byte[][] domainParams) throws InvalidAlgorithmParameterException {
		// domain stays null when no domain parts are given. wrapPrivateKeyBer then marks the
		// parameters as absent.
		byte[] domain = null;;

		if (domainParams != null){
			domain = DomainParamsCodec.encodeEcParamsFromParts(domainParams);
		}

		// Names containing "RSA" skip the inner structure: the raw x bytes go in directly under
		// the name "ECRSA", with ec set to false.
		if (algorithm != null && algorithm.indexOf("RSA") != -1 ) {
			return wrapPrivateKeyBer("ECRSA", domain, x, false);
		}
		else {

			OctetStringContainer alg_params;
			try {
				// For other names, x becomes an OCTET STRING placed inside SEQUENCE { INTEGER
				// built from 1, OCTET STRING }. That sequence is the content wrapped below.
				alg_params = new OctetStringContainer(0, true, 0, x, 0, x.length);
			} catch (ASN_Exception re) {
				throw new InvalidAlgorithmParameterException ("Could not compute private key DER " + re.getMessage());
			}
			byte[] der;
			try {
				der = ASN1.derEncode(new ASN1Container[] { new SequenceContainer(0), new IntegerContainer(0, true, 0, 1), alg_params, new EndContainer() });
			} catch (ASN_Exception re) {
				throw new InvalidAlgorithmParameterException("Could not compute private key DER " + re.getMessage());
			}
			// ec=true makes wrapPrivateKeyInfo use the OID selector 4 instead of 3.
			return wrapPrivateKeyBer("EC", domain, der, true);
		}
	}

	/**
	 * Encodes y as a DER INTEGER and wraps it with the given algorithm name and encoded domain
	 * parts. Any ASN_Exception is turned into InvalidAlgorithmParameterException.
	 */
	public static byte[] encodeDhPublicValue(String algorithm, byte[] y, byte[][] domainParams) throws InvalidAlgorithmParameterException{

		// Unlike the DSA and EC encoders, this calls encodeDomainParts without first checking
		// domainParams for null.
		byte[] domain = DomainParamsCodec.encodeDomainParts(domainParams);

		try {
			return wrapPublicKeyInfo(algorithm, domain,
					ASN1.derEncode(new ASN1Container[] { new IntegerContainer(0, true, 0, y, 0, y.length, true) }));
		}
		catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException(
			"Could not compute DH public key BER: " + re.getMessage());
		}
	}

	/**
	 * Parses SEQUENCE { INTEGER version, SEQUENCE { OID, params }, OCTET STRING, attributes }. Any
	 * null container argument is replaced with a local one, so callers only pass the fields they
	 * need.
	 */
	public static int decodePrivateKeyInfo(byte[] buffer, int offset, OIDContainer algorithm, EncodedContainer algorithm_parameters,
			OctetStringContainer private_key, OfContainer attributes) throws InvalidAlgorithmParameterException{

		SequenceContainer r0 = new SequenceContainer(0);
		SequenceContainer r1 = new SequenceContainer(0);
		EndContainer r2 = new EndContainer();
		IntegerContainer version = new IntegerContainer(0);

		if (algorithm == null) algorithm = new OIDContainer(0,3);
		if (algorithm_parameters == null) algorithm_parameters =
				new EncodedContainer(511 * 256);
		if (private_key == null) private_key = new OctetStringContainer(0);
		if (attributes == null) attributes =
				new OfContainer(129 << 16, 49 << 8, new EncodedContainer(48 << 8));

		try {
			// The version INTEGER comes before the inner algorithm sequence. This order is the one
			// difference from decodeKeyInfo's public layout besides the trailing attributes.
			return ASN1.berDecode(buffer, offset, new ASN1Container[] { r0, version, r1, algorithm,
					algorithm_parameters, r2, private_key, attributes, r2 });
		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not decode key from BER. (" + re.getMessage() + " )");
		}

	}

	/**
	 * Encodes y as a DER INTEGER and wraps it as a public key info. domainParts[0..2] are passed
	 * in order to encodeDsaParamsTyped, and the parameters are omitted when domainParts is null.
	 */
	public static byte[] encodeDsaPublicValue(String algorithm, byte[] obj, byte[][] domainParts) throws InvalidAlgorithmParameterException{

		byte[] ber = null;
		byte[] domain = null;

		if (domainParts != null)
			domain = DomainParamsCodec.encodeDsaParamsTyped(algorithm, domainParts[0], domainParts[1], domainParts[2]);

		try {
			ber = ASN1.derEncode(new ASN1Container[] { new IntegerContainer(0, true, 0, obj, 0, obj.length, true) });

			// A null algorithm name becomes "DSA". This is set only after the INTEGER encodes
			// successfully.
			if (algorithm == null){ algorithm = "DSA"; }
		}
		catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException(
			"Could not compute DSA public key BER: (" + re.getMessage() + ")" );
		}

		try {
			return wrapPublicKeyInfo(algorithm, domain, ber);
		}
		finally {
			// The finally block clears the intermediate INTEGER bytes after wrapping, whether the
			// wrap returns or throws.
			SensitiveWiper.INSTANCE.wipe(ber);
		}
	}

	/**
	 * The public value inside the BIT STRING is one bare INTEGER. It is returned as a single-entry
	 * array holding a copy of its content bytes.
	 */
	private static byte[][] readDsaPublicParams(BitStringContainer subjectPk) throws InvalidAlgorithmParameterException{

		byte results[][] = new byte[1][];

		IntegerContainer y = new IntegerContainer(0);
		ASN1Container[] ay = {y};

		try
		{
			ASN1.berDecode(subjectPk.data, subjectPk.dataOffset, ay);
		}
		catch(ASN_Exception be){
			throw new InvalidAlgorithmParameterException("Could not decode DSA Public Key from BER: (" + be.getMessage() + ")");
		}

		results[0] = ByteUtil.copy(y.data, y.dataOffset, y.dataLen);
		return results;
	}

	/**
	 * Expects SEQUENCE { INTEGER n, INTEGER e } inside the BIT STRING and returns copies of the
	 * two contents in that order, [n, e], which encodeRsaPublicParams also expects.
	 */
	private static byte[][] readRsaPublicParams(BitStringContainer subjectPk) throws InvalidAlgorithmParameterException{

		SequenceContainer r0  = new SequenceContainer(0);
		EndContainer r3 = new EndContainer();
		byte results[][] = new byte[2][];

		IntegerContainer n = new IntegerContainer(0);
		IntegerContainer e = new IntegerContainer(0);
		ASN1Container[] raw_coded = {r0, n, e, r3};

		try
		{
			ASN1.berDecode(subjectPk.data, subjectPk.dataOffset, raw_coded);
		}
		catch(ASN_Exception be){
			throw new InvalidAlgorithmParameterException("Could not decode RSA Public Key from BER: (" + be.getMessage() + ")");
		}

		results[0] = ByteUtil.copy(n.data, n.dataOffset, n.dataLen);
		results[1] = ByteUtil.copy(e.data, e.dataOffset, e.dataLen);
		return results;
	}



	/**
	 * Matches SEQUENCE { INTEGER, OCTET STRING, then two further containers } and fills keyXX with
	 * the OCTET STRING. A structure that does not match throws, and decodePrivateKey's EC branch
	 * relies on that to fall back to raw bytes.
	 */
	private static int decodeOctetKey(byte[] bb, int start, OctetStringContainer keyXX) throws InvalidAlgorithmParameterException
	{
		SequenceContainer version = new SequenceContainer(0);
		EndContainer r0 = new EndContainer();

		ASN1Container[] ai = { version, new IntegerContainer(0),
				keyXX, new EncodedContainer(8462336), new BitStringContainer(10551297), r0 };
		try
		{
			return ASN1.berDecode(bb, start, ai);
		}
		catch(ASN_Exception re){
			throw new InvalidAlgorithmParameterException("Could not decode key from BER. (" + re.getMessage() + ")");
		}
	}



	/**
	 * Returns the BIT STRING content unchanged, as one part.
	 */
	private static byte[][] readBitStringValue(BitStringContainer subjectPk) throws InvalidAlgorithmParameterException
	{
		return new byte[][] { ByteUtil.copy(subjectPk.data, subjectPk.dataOffset, subjectPk.dataLen) };
	}



	/**
	 * Decodes nine INTEGERs (version, n, e, d, p, q, dp, dq, qinv) plus an optional trailing
	 * container. The version in ints[0] is dropped. Without the optional container the result is
	 * the eight values n through qinv in that order. With it, the layout changes to n, e, d, prime
	 * count, then all primes, all exponents and all coefficients.
	 */
	private static byte[][] readRsaPrivateParams(OctetStringContainer subjectPK) throws InvalidAlgorithmParameterException {

		byte results[][];
		IntegerContainer[] ints = new IntegerContainer[9];


		try {
			for (int i = 0; i < ints.length; i++){
				ints[i] = new IntegerContainer(0, true, 0, null, 0, 0, true);
			}

			// The optional container lets the decode succeed with or without extra-prime data.
			// dataPresent tells the two layouts apart afterwards.
			EncodedContainer optional = new EncodedContainer(77824, false, 0, null, 0, 0);

			SequenceContainer ver = new SequenceContainer(0, true, 0);

			EndContainer end = new EndContainer();
			ASN1Container[] tmp = new ASN1Container[] { ver, ints[0],ints[1],ints[2],ints[3],ints[4],ints[5],ints[6],ints[7], ints[8], optional , end };

			ASN1.berDecode(subjectPK.data, subjectPK.dataOffset, tmp);

			if (optional.dataPresent)
			{

				IntegerContainer[] coded_additional_primes = extractMultiPrimeInts(optional.data, optional.dataOffset);

				// extractMultiPrimeInts returns three values per extra prime, grouped by column.
				// Example: one extra prime gives 3 entries, so additionalPrimesCount = 1 and
				// primesCount = 3.
				int additionalPrimesCount = coded_additional_primes.length / 3;
				int primesCount = additionalPrimesCount + 2;

				IntegerContainer integer_container = ints[1];
				byte[] n = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[2];
				byte[] e = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[3];
				byte[] d = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				// total number of primes
				byte[] count = BigIntConverter.intToBytes(primesCount);

				byte[][] ps = new byte[primesCount][];

				integer_container = ints[4];
				ps[0] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[5];
				ps[1] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				byte[][] es = new byte[primesCount][];

				integer_container = ints[6];
				es[0] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[7];
				es[1] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				// There is one coefficient per extra prime plus qinv. Example: with one extra
				// prime, cs has 2 entries, and the result has 4 + 3 + 3 + 2 = 12 parts.
				byte[][] cs = new byte[additionalPrimesCount + 1][];

				integer_container = ints[8];
				cs[0] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);


				// j always equals i. The first two prime and exponent slots are already filled, so
				// entries go at j + 2, and cs[0] holds qinv, so coefficients go at j + 1 after the
				// increment.
				for (int i = 0,j=0; i < additionalPrimesCount; i++)
				{

					ps[j + 2] = ByteUtil.copy(coded_additional_primes[i].data, coded_additional_primes[i].dataOffset, coded_additional_primes[i].dataLen);

					// Because of the column layout, the exponent for extra prime i is at i + count
					// and its coefficient at i + 2 * count.
					es[j + 2] = ByteUtil.copy(coded_additional_primes[i + additionalPrimesCount].data,
							coded_additional_primes[i + additionalPrimesCount].dataOffset, coded_additional_primes[i + additionalPrimesCount].dataLen);

					j++;

					cs[j] = ByteUtil.copy(coded_additional_primes[i + 2 * additionalPrimesCount].data,
							coded_additional_primes[i + 2 * additionalPrimesCount].dataOffset, coded_additional_primes[i + 2 * additionalPrimesCount].dataLen);
				}
				return ByteUtil.concat(ByteUtil.concat(ByteUtil.concat(new byte[][] { n, e, d, count }, ps), es), cs);
			}
			else {

				// Without extra primes, the eight values are copied in order, with the version
				// skipped.
				results = new byte[8][];

				IntegerContainer integer_container = ints[1];
				results[0] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[2];
				results[1] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[3];
				results[2] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[4];
				results[3] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[5];
				results[4] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[6];
				results[5] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[7];
				results[6] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);

				integer_container = ints[8];
				results[7] = ByteUtil.copy(integer_container.data, integer_container.dataOffset, integer_container.dataLen);
			}


		} catch (ASN_Exception re) {

			throw new InvalidAlgorithmParameterException("Could not decode RSA Private Key from BER: (" + re.getMessage() + ")");
		}

		return results;
	}

	/**
	 * The private value is one bare INTEGER x. A one-entry array holding a copy of its content is
	 * returned.
	 */
	private static byte[][] readDhPrivateValue(OctetStringContainer subjectPK) throws InvalidAlgorithmParameterException {

		byte results[][] = new byte[1][];

		IntegerContainer x = new IntegerContainer(0);

		ASN1Container[] tmp = new ASN1Container[] { x };
		try
		{
			ASN1.berDecode(subjectPK.data, subjectPK.dataOffset, tmp);
		} catch (ASN_Exception e) {
			throw new InvalidAlgorithmParameterException("Could not decode DH Private Key from BER: (" + e.getMessage() + ")");
		}

		results[0] = ByteUtil.copy(x.data, x.dataOffset, x.dataLen);


		return results;
	}


	/**
	 * Builds the container pattern SEQUENCE { INTEGER, INTEGER, INTEGER } used for one entry of
	 * the extra-prime list. The one call in this class passes null, so the integers are left empty
	 * and are filled in by decoding.
	 */
	private static CompositeContainer buildMultiPrimeContainer( byte[][] multiprime_params, int primes_offset, int prime_stride ) throws ASN_Exception{
		SequenceContainer std = new SequenceContainer(0, true, 0);
		EndContainer end = new EndContainer();

		IntegerContainer[] ICs = new IntegerContainer[3];

		for (int i = 0; i < 3; i++)
		{
			ICs[i] = new IntegerContainer(0, true, 0, null, 0, 0, true);
			// When values are given, the offset goes up by prime_stride after each integer and
			// then goes back one after the second. Example: offset 0 and stride 3 take indices 0,
			// 3 and 5.
			if (multiprime_params != null) {
				ICs[i].addData(multiprime_params[primes_offset], 0, multiprime_params[primes_offset].length, true, true);
				primes_offset += prime_stride;
				if (i == 1) primes_offset--;
			}
		}

		CompositeContainer container =
				new CompositeContainer(new ASN1Container[] {
						std, ICs[0], ICs[1], ICs[2], end });
		return container;
	}

	/**
	 * Decodes the private value as an INTEGER that may or may not sit inside a SEQUENCE, and
	 * returns a copy of its content as a single part.
	 */
	private static byte[][] readSecretValue(OctetStringContainer key_oc) throws InvalidAlgorithmParameterException
	{
		SequenceContainer r0 = new SequenceContainer(0);
		EndContainer r2 = new EndContainer();
		IntegerContainer version = new IntegerContainer(0);
		byte[] bb = key_oc.data;
		int position = key_oc.dataOffset;

		// a leading INTEGER tag (2) means the value is not wrapped in a SEQUENCE
		ASN1Container[] auc = (bb[position] == 2) ?
				new ASN1Container[] { version } :
					new ASN1Container[] { r0, version, r2 };
				try
				{
					ASN1.berDecode(bb, position, auc);
				}
				catch(ASN_Exception re){
					throw new InvalidAlgorithmParameterException("Could not decode Key from BER (" + re.getMessage() + ")");
				}
				return new byte[][] { ByteUtil.copy(version.data, version.dataOffset, version.dataLen) };
	}

	/**
	 * Works like decodePublicKey for the private key info. It reads the name with selector 3,
	 * parses the OCTET STRING, runs the per-algorithm reader, and puts any domain parts ahead of
	 * the key parts before calling KeyPartsBuilder.buildPrivateKey.
	 */
	public static PrivateKey decodePrivateKey(byte[] buffer, int offset, CryptoModule module) throws InvalidAlgorithmParameterException{

		EncodedContainer alg_params = null;
		String keyXX = null;

		try
		{
			alg_params = new EncodedContainer(511*256);
			byte[][] params = null;

			// null parameters here: alg_params is filled by the full decode below, not by this
			// name lookup.
			keyXX = AlgorithmID.berDecodeAlgID(buffer, offset, 3, null);
			OctetStringContainer subjectSk = new OctetStringContainer(0);

			KeyCodec.decodePrivateKeyInfo(buffer, offset, null, alg_params, subjectSk, null);

			// An empty OCTET STRING leads to "Invalid Key".
			if (subjectSk.dataLen != 0) {

				byte[][] keyParts = null;

				// DSA private values go through readSecretValue, so both a bare INTEGER and a
				// SEQUENCE-wrapped INTEGER are accepted.
				if (keyXX.equals("DSA")) {
					keyParts = readSecretValue(subjectSk);
					params = DomainParamsCodec.decodeDsaPublicParts(alg_params.data, alg_params.dataOffset, false);
				} else if (keyXX.contains("RSA")) {
					keyParts = readRsaPrivateParams(subjectSk);
				} else if (keyXX.equals("DH")) {
					keyParts = readDhPrivateValue(subjectSk);
					params = DomainParamsCodec.decodeDhParts(alg_params.data, alg_params.dataOffset, false);
				} else if (keyXX.equals("X942DH")) {
					keyParts = readDhPrivateValue(subjectSk);
					params = DomainParamsCodec.decodeDsaParts(alg_params.data, alg_params.dataOffset, false);
				} else if (keyXX.equals("EC")) {
					// The structured EC form is tried first. If decodeOctetKey throws, the whole
					// OCTET STRING content is used as the private value.
					try {
						OctetStringContainer key_oc = new OctetStringContainer(0);
						decodeOctetKey(subjectSk.data, subjectSk.dataOffset, key_oc);
						keyParts = readOctetValue(key_oc);		// OCTET STRING format
					} catch (InvalidAlgorithmParameterException ede) {
						keyParts = readOctetValue(subjectSk);	// raw private value
					}
					params = DomainParamsCodec.decodeEcParams(alg_params.data, alg_params.dataOffset);
				}
				return KeyPartsBuilder.buildPrivateKey(keyXX, params != null ? ByteUtil.concat(params, keyParts) : keyParts, module);
			}
			throw new InvalidAlgorithmParameterException("Invalid Key");
		}
		catch (ASN_Exception re)
		{
			throw new InvalidAlgorithmParameterException("Could not decode BER(" + re.getMessage() + ")");
		}
	}


	/**
	 * Returns the algorithm name from the identifier, using selector 4 for public structures and 3
	 * for private ones. On a decode error it returns "" and does not throw, so callers must check
	 * for that value.
	 */
	public static String decodeAlgorithmName(byte[] buffer, int offset, boolean isPublic) {
		String algorithmName = "";
		try
		{
			if (isPublic){
				algorithmName = AlgorithmID.berDecodeAlgID(buffer, offset, 4, null);
			}
			else{
				algorithmName = AlgorithmID.berDecodeAlgID(buffer, offset, 3, null);
			}
		}
		catch (ASN_Exception re) {}

		return algorithmName;
	}

	/**
	 * Uses "X942DH" when the parameters are a DHParams with a non-null Q, and "DH" otherwise. The
	 * chosen name also decides how DomainParamParts splits the parameters. With no parameters,
	 * params stays null.
	 */
	public static byte[] encodeDhPrivateKey(DHPrivateKey dhPrivateKey) {

		PQGParams pqgParams = dhPrivateKey.getParams();
		byte[][] params = null;
		String algorithm = "DH";

		if ( pqgParams != null ) {
			pqgParams = dhPrivateKey.getParams();

			if ( pqgParams instanceof DHParams && pqgParams.getQ() != null )
			{
				algorithm = "X942DH";
			}
			params = DomainParamParts.toParts(algorithm, pqgParams);
		}
		return encodeDhPrivateValue( algorithm, dhPrivateKey.getX().toOctetString(), params);
	}

	/**
	 * Same name choice as encodeDhPrivateKey. The public value y is encoded instead of x.
	 */
	public static byte[] encodeDhPublicKey( DHPublicKey dhPublicKey ) {

		PQGParams pqgParams = dhPublicKey.getParams();
		String algorithm = "DH";
		byte[][] params = null;

		if (pqgParams != null){
			pqgParams = dhPublicKey.getParams();

			if (pqgParams instanceof DHParams && pqgParams.getQ() != null)
			{
				algorithm = "X942DH";
			}
			params = DomainParamParts.toParts(algorithm, pqgParams);
		}
		return encodeDhPublicValue( algorithm, dhPublicKey.getY().toOctetString(), params );
	}

	public static byte[] encodeDsaPublicKey(DSAPublicKey dsaPublicKey) {
		return encodeDsaPublicKeyWithAlg(null, dsaPublicKey);
	}

	public static byte[] encodeEcPrivateKey(ECPrivateKey ecPrivateKey){
		return encodeEcPrivateKeyWithAlg(null, ecPrivateKey);
	}

	/**
	 * A named curve is stored as one part holding the name bytes in the platform default charset.
	 * An unnamed curve is split into explicit parts. Both forms go to encodeEcParamsFromParts
	 * through encodeEcKey.
	 */
	public static byte[] encodeEcPublicKey(ECPublicKey ecPublicKey) {
	    byte[][] params = null;

	    if (ecPublicKey.getParams() != null) {
	        String name = ecPublicKey.getParams().getCurveName();
	        if (name == null) {
	            params = DomainParamParts.toParts("ECParametersExtended", ecPublicKey.getParams());
	        } else {
	            params = new byte[][] { name.getBytes() };
	        }
	    }
	    return encodeEcKey( ecPublicKey.getPublicPoint().getEncoded(), params );
	}

	/**
	 * Builds SEQUENCE { version, n, e, d, p, q, dp, dq, qinv, optional extra primes } and wraps it
	 * with no algorithm parameters. It returns an empty array when the key has no CRT values,
	 * without encoding anything.
	 */
	public static byte[] encodeRsaPrivateKey(RSAPrivateKey rsaPrivateKey, String algORalg) {
		if (!rsaPrivateKey.hasCRTInfo()) {
			return new byte[0];
		}

		byte[] additional_primes;

		try {
			// The optional container starts with no data. It is encoded only when extra-prime data
			// is added below.
			EncodedContainer optional_parts = new EncodedContainer(77824, false, 0, null, 0, 0);

			if (rsaPrivateKey.isMultiprime()) {

				byte[][] multiprime_params = new byte[3][];
				// The first three extra values are read as one prime, exponent and coefficient
				// triple. That is the same order readRsaPrivateParams expects per entry.
				BigNum[] extra_info = rsaPrivateKey.getOtherMultiPrimeInfo();

				multiprime_params[0] = extra_info[0].toOctetString();
				multiprime_params[1] = extra_info[1].toOctetString();
				multiprime_params[2] = extra_info[2].toOctetString();
				SequenceContainer std = new SequenceContainer(0, true, 0);

				IntegerContainer p = new IntegerContainer(0, true, 0, multiprime_params[0], 0, multiprime_params[0].length, true);

				IntegerContainer q = new IntegerContainer(0, true, 0, multiprime_params[1], 0, multiprime_params[1].length, true);

				IntegerContainer r = new IntegerContainer(0, true, 0, multiprime_params[2], 0, multiprime_params[2].length, true);

				EndContainer end = new EndContainer();
				CompositeContainer primes_container =new CompositeContainer(new ASN1Container[] {std, p, q, r, end });


				// The triple is wrapped in a SEQUENCE OF, so decoding goes through
				// extractMultiPrimeInts and getContainerCount.
				OfContainer of_container =new OfContainer(0, true, 0, 48 << 8, primes_container);

				of_container.addContainer(primes_container);

				additional_primes = ASN1.derEncode(new ASN1Container[] { of_container	});

				// The DER of the SEQUENCE OF becomes the content of the optional container, which
				// follows qinv.
				optional_parts.addData(additional_primes, 0, additional_primes.length, true, true);
			}


			byte[] n = rsaPrivateKey.getN().toOctetString();

			byte[] e = rsaPrivateKey.getE().toOctetString();

			byte[] d = rsaPrivateKey.getD().toOctetString();

			byte[] p = rsaPrivateKey.getP().toOctetString();

			byte[] q = rsaPrivateKey.getQ().toOctetString();
			byte[] dp = rsaPrivateKey.getExpP().toOctetString();
			byte[] dq = rsaPrivateKey.getExpQ().toOctetString();
			byte[] qinv = rsaPrivateKey.getCoeff().toOctetString();

			byte[] der = ASN1.derEncode(new ASN1Container[]
					{
							new SequenceContainer(0, true, 0),
							new IntegerContainer(0, true, 0, new byte[1], 0, 1, true),
							new IntegerContainer(0, true, 0, n, 0, n.length, true),
							new IntegerContainer(0, true, 0, e, 0, e.length, true),
							new IntegerContainer(0, true, 0, d, 0, d.length, true),
							new IntegerContainer(0, true, 0, p, 0, p.length, true),
							new IntegerContainer(0, true, 0, q, 0, q.length, true),
							new IntegerContainer(0, true, 0, dp, 0, dp.length, true),
							new IntegerContainer(0, true, 0, dq, 0, dq.length, true),
							new IntegerContainer(0, true, 0, qinv, 0, qinv.length, true),
							optional_parts,
							new EndContainer() });


			// A null type name becomes "RSA". Because the decoder matches with contains, any name
			// that includes "RSA" decodes back through the RSA path.
			if (algORalg == null) algORalg = "RSA";

			return wrapPrivateKeyBer(algORalg, null, der, false);

		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not BER encode: " + re.getMessage());
		}
	}

	/**
	 * Passes [n, e] in the order encodeRsaPublicParams encodes them.
	 */
	public static byte[] encodeRsaPublicKey(RSAPublicKey rsaPublicKey, String rsaType) {
		return encodeRsaPublicParams(rsaType, new byte[][] { rsaPublicKey.getN().toOctetString(), rsaPublicKey.getE().toOctetString() });
	}

	/**
	 * Returns null when the key has no private value x. Otherwise x and any domain parts go to
	 * encodeDsaPrivateParams.
	 */
	public static byte[] encodeDsaPrivateKey(String algorithm, DSAPrivateKey dsaPrivateKey){
		BigNum x = dsaPrivateKey.getX();
		if ( x == null)
		{
			return null;
		}

		byte[][] params = null;
		if ( dsaPrivateKey.getParams() != null )
		{
			params = DomainParamParts.toParts("DSA", dsaPrivateKey.getParams() );
		}

		return encodeDsaPrivateParams(algorithm, x.toOctetString(), params);
	}

	/**
	 * The algorithm name is passed through unchanged. A null name becomes "DSA" in
	 * encodeDsaPublicValue.
	 */
	public static byte[] encodeDsaPublicKeyWithAlg(String algorithm, DSAPublicKey dsaPublicKey){
		byte[][] params = null;
		if (dsaPublicKey.getParams() != null)
		{
			params = DomainParamParts.toParts("DSA", dsaPublicKey.getParams());
		}

		return encodeDsaPublicValue(algorithm, dsaPublicKey.getY().toOctetString(), params);
	}

	/**
	 * Same curve handling as encodeEcPublicKey. The scalar D is encoded, and the name decides
	 * between the ECRSA layout and the plain EC layout.
	 */
	public static byte[] encodeEcPrivateKeyWithAlg(String algorithm, ECPrivateKey ecPrivateKey)
	{
		byte[][] params = null;

		if ( ecPrivateKey.getParams() != null )
		{
			String name = ecPrivateKey.getParams().getCurveName();
			if ( name == null )
			{
				params = DomainParamParts.toParts( "ECParametersExtended", ecPrivateKey.getParams() );
			}
			else
			{
				params = new byte[][] { name.getBytes() };
			}
		}
		return encodeEcPrivateValue( algorithm, ecPrivateKey.getD().toOctetString() , params );
	}

	/**
	 * Builds SEQUENCE { SEQUENCE { OID, params }, BIT STRING } with the OID looked up from the
	 * algorithm name using selector 4.
	 */
	private static byte[] wrapPublicKeyInfo(String algorithm, byte[] parameters, byte[] subjectKey) throws InvalidAlgorithmParameterException{

		try {
			SequenceContainer r0 = new SequenceContainer(0, true, 0);
			SequenceContainer r1 = new SequenceContainer(0, true, 0);
			EndContainer r2 = new EndContainer();

			OIDContainer oid = new OIDContainer(0, true, 0, algorithm, 4);
			int contentsLen = 0;
			boolean hasData = false;

			if (parameters == null){
				contentsLen = 0;
				hasData = false;
			}
			else {
				contentsLen = parameters.length;
				hasData = true;
			}

			// With null parameters the container is built without data, so nothing is written for
			// the params field.
			EncodedContainer parms = new EncodedContainer(77824, hasData, 5, parameters, 0, contentsLen);

			// The bit length is the byte length times 8, so there are never unused bits. Example:
			// a 65-byte EC point gives 520 bits.
			BitStringContainer bs = new BitStringContainer(0, true, 0, subjectKey, 0, subjectKey.length,
					subjectKey.length * 8, false);

			return ASN1.derEncode(new ASN1Container[] { r0, r1, oid, parms, r2, bs, r2 });

		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not DER encode the public key. (" + re.getMessage() + ")");
		}
	}

	/**
	 * Builds SEQUENCE { INTEGER 0, SEQUENCE { OID, params }, OCTET STRING, attributes }. The
	 * private key is taken from the given slice, and attributes are written only when non-null.
	 */
	public static byte[] wrapPrivateKeyInfo(String algorithm, byte[] algorithmParameters,
			byte[] privateKey, int privateKeyOffset, int privateKeyLen,
			boolean ec, byte[] attributes) throws InvalidAlgorithmParameterException{

		try {
			SequenceContainer r0 = new SequenceContainer(0, true, 0);
			SequenceContainer r1 = new SequenceContainer(0, true, 0);
			EndContainer r2 = new EndContainer();
			IntegerContainer version = new IntegerContainer(0, true, 0, 0);

			// The ec flag switches the OID lookup from selector 3 to selector 4.
			OIDContainer oid = !ec ?
					new OIDContainer(0, true, 0, algorithm, 3) :
						new OIDContainer(0, true, 0, algorithm, 4);


			int contentLen = 0;
			boolean hasData = false;

			if (algorithmParameters != null) {
				contentLen = algorithmParameters.length;
				hasData = true;
			}

			EncodedContainer parms = new EncodedContainer(77824, hasData, 5, algorithmParameters, 0, contentLen);

			OctetStringContainer privateKeyOc = new OctetStringContainer(0,
					true, 0, privateKey, privateKeyOffset, privateKeyLen);

			EncodedContainer attr = new EncodedContainer(8462336, attributes != null, 0, attributes, 0,
					attributes == null ? 0 : attributes.length);

			return ASN1.derEncode(new ASN1Container[] { r0, version, r1, oid, parms, r2, privateKeyOc, attr, r2 });

		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not compute private key DER. (" + re.getMessage() + ")");
		}
	}

	/**
	 * Wraps the whole privateKey array with no attributes.
	 */
	public static byte[] wrapPrivateKeyBer(String algorithm, byte[] parameters,
			byte[] privateKey, boolean ec) throws InvalidAlgorithmParameterException{
		return wrapPrivateKeyInfo(algorithm, parameters, privateKey, 0,
				privateKey.length, ec, null);
	}

	/**
	 * With a null name, x is encoded as SEQUENCE { INTEGER } and the name becomes "DSA". With a
	 * given name, x is a bare INTEGER. readSecretValue accepts both forms.
	 */
	public static byte[] encodeDsaPrivateParams(String md, byte[] priv_key, byte[][] domainParts) throws InvalidAlgorithmParameterException{

		byte[] ber = null;
		byte[] domain = null;

		if (domainParts != null)
			domain = DomainParamsCodec.encodeDsaParamsTyped(md, domainParts[0], domainParts[1], domainParts[2]);

		try {
			SequenceContainer elements = new SequenceContainer(0, true, 0);

			EndContainer end = new EndContainer();
			IntegerContainer priv_key_container = new IntegerContainer(0, true, 0, priv_key, 0, priv_key.length, true);
			ASN1Container[] container_data;

			if (md == null) {
				container_data = new ASN1Container[] { elements, priv_key_container, end  };
			} else {
				container_data = new ASN1Container[] { priv_key_container  };
			}

			ber = ASN1.derEncode(container_data);

			if (md == null) {
				md = "DSA";
			}

		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not compute DSA private key from BER: ( " + re.getMessage() + " )");

		}

		try {
			return wrapPrivateKeyBer(md, domain, ber, false);
		} finally {
			// The intermediate DER of x is cleared after wrapping, whether the wrap returns or
			// throws.
			SensitiveWiper.INSTANCE.wipe(ber);
		}

	}

	/**
	 * Expects rsaParams[0] = n and rsaParams[1] = e. It encodes them as SEQUENCE { n, e } and
	 * wraps the result under the name (default "RSA") without parameters.
	 */
	public static byte[] encodeRsaPublicParams( String md, byte[][] rsaParams ) throws InvalidAlgorithmParameterException{
		byte[] ber = null;
		try {
			SequenceContainer elements = new SequenceContainer(0, true, 0);
			EndContainer end = new EndContainer();
			ber = ASN1.derEncode(new ASN1Container[] { elements,
					new IntegerContainer(0, true, 0, rsaParams[0], 0, rsaParams[0].length, true),
					new IntegerContainer(0, true, 0, rsaParams[1], 0, rsaParams[1].length, true),
					end });

			if (md == null) {
				md = "RSA";
			}
		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("Could not BER encode the RSA key. (" + re.getMessage() + ")");

		}

		return wrapPublicKeyInfo(md, null, ber);
	}

	/**
	 * The encoded point goes into the BIT STRING unchanged, under the name "EC". Domain parameters
	 * are included only when parts are given.
	 */
	public static byte[] encodeEcKey(byte[] encodedPublicPoint, byte[][] domainParams) throws InvalidAlgorithmParameterException {
		byte[] domain = null;

		if (domainParams != null)
			domain = DomainParamsCodec.encodeEcParamsFromParts(domainParams);

		return wrapPublicKeyInfo("EC", domain, encodedPublicPoint);
	}

	/**
	 * Decodes a SEQUENCE OF three-integer sequences. It returns all first integers, then all
	 * second, then all third, so for k entries entry i is at i, i + k and i + 2k.
	 */
	private static IntegerContainer[] extractMultiPrimeInts(byte[] data, int position) throws InvalidAlgorithmParameterException{

		try
		{
			CompositeContainer container =
					buildMultiPrimeContainer(null, 0, 0);

			OfContainer of_container =
					new OfContainer(0, true, 0, 48 << 8, container);

			ASN1Container[] arr = { of_container };

			ASN1.berDecode(data, position, arr);

			int containerCount = of_container.getContainerCount();
			IntegerContainer[] result = new IntegerContainer[3 * containerCount];

			for (int i = 0, pos = 0; i < containerCount; i++, pos++)
			{
				try
				{
					arr = ((CompositeContainer)of_container.containerAt(i)).getContainers();

					// Each decoded entry must have five containers: sequence start, three integers
					// and end. Anything else, or a non-integer in a slot, is reported as
					// unexpected data.
					if (arr.length == 3 + 2)
					{
						result[pos] = (IntegerContainer)arr[1];
						result[pos + containerCount] = (IntegerContainer)arr[2];
						result[pos + containerCount * 2] = (IntegerContainer)arr[3];
					}
					else
					{
						throw new InvalidAlgorithmParameterException("MultiPrime BER encoding contained unexpected data.");
					}
				}
				catch (ClassCastException cce)
				{
					throw new InvalidAlgorithmParameterException("MultiPrime BER encoding contained unexpected data.");
				}
				catch (ASN_Exception bere)
				{
					throw new InvalidAlgorithmParameterException("MultiPrime BER encoding contained unexpected data.");
				}
			}
			return result;
		} catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException("MultiPrime BER encoding contained unexpected data.");
		}

	}


	/**
	 * Same as readDsaPublicParams: one bare INTEGER y, returned as a one-entry copy.
	 */
	public static byte[][] readDhPublicParams(BitStringContainer subjectPK)	throws InvalidAlgorithmParameterException{

		byte results[][] = new byte[1][];

		IntegerContainer y = new IntegerContainer(0);
		ASN1Container[] ay = {y};

		try
		{
			ASN1.berDecode(subjectPK.data, subjectPK.dataOffset, ay);
		}
		catch(ASN_Exception be){
			throw new InvalidAlgorithmParameterException("Could not decode DH Public Key from BER: (" + be.getMessage() + ")");
		}

		results[0] = ByteUtil.copy(y.data, y.dataOffset, y.dataLen);

		return results;
	}


	/**
	 * Copies the full OCTET STRING content as one part. It serves both the structured EC value and
	 * the raw fallback.
	 */
	private static byte[][] readOctetValue(OctetStringContainer subjectPrivateKey)
			throws InvalidAlgorithmParameterException {

		return new byte[][] { ByteUtil.copy(subjectPrivateKey.data, subjectPrivateKey.dataOffset, subjectPrivateKey.dataLen) };

	}

	/**
	 * Encodes x as a bare DER INTEGER and wraps it as a private key info with the encoded domain
	 * parts. readDhPrivateValue reads this layout back.
	 */
	public static byte[] encodeDhPrivateValue(String algorithm, byte[] privkey, byte[][] domainParts) throws InvalidAlgorithmParameterException {

		byte[] domain = DomainParamsCodec.encodeDomainParts(domainParts);

		try {
			return wrapPrivateKeyBer(algorithm, domain,
					ASN1.derEncode(new ASN1Container[] { new IntegerContainer(0, true, 0, privkey, 0, privkey.length, true) }), false);

		}
		catch (ASN_Exception re) {
			throw new InvalidAlgorithmParameterException( "Could not compute DH private key BER. (" + re.getMessage() + ")" );
		}
	}
}
