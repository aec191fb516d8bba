/*
 * Converts algorithm domain parameters between in-memory forms and ASN.1 encodings, covering
 * DSA/PQG, DH, X942DH, elliptic-curve and RSA-OAEP parameters. Encoders build a flat array of
 * ASN1Container objects and pass it to ASN1.derEncode; each SequenceContainer or ChoiceContainer
 * entry is closed by a later EndContainer entry. Decoders lay out the same kind of array with
 * empty containers and run ASN1.berDecode over it. They then read dataPresent, data, dataOffset,
 * dataLen or transformation back from each container. Most decoders return a byte[][] of domain
 * parts with a fixed slot order per algorithm. decodeDomainParamsTyped chooses the decoder by
 * algorithm name and hands the parts to DomainParamParts.createDomainParams.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.asn1.BitStringContainer;
import com.rsa.asn1.ChoiceContainer;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.IntegerContainer;
import com.rsa.asn1.OIDContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.OfContainer;
import com.rsa.asn1.SequenceContainer;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.PQGParams;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * ASN.1 encoding and decoding of algorithm domain parameters.
 */
public abstract class DomainParamsCodec {

    //---------------------------------------------------------------------
    //
    // ASN.1 encoding Constants
    //
    //---------------------------------------------------------------------

    private static final String ALGORITHM_X942DH = "X942DH";

    /**
     * Prefix for decode failures; callers append either the algorithm name or the message of the
     * underlying ASN_Exception.
     */
    private static final String ERROR_BER_READ   = "Could not read BER data: ";
    /**
     * Prefix for encode failures; most callers append the ASN_Exception message, but the
     * three-part branch of encodeDomainParts throws it alone.
     */
    private static final String ERROR_DER_ENCODE = "Could not DER encode parameters: ";

    //---------------------------------------------------------------------
    //
    // Public methods
    //
    //---------------------------------------------------------------------

    /**
     * Encodes a set of PQG parameters as DSA parameters carrying the
     * bit length of P.
     *
     * @param pqg the parameters to encode
     *
     * @return the encoded parameters
     */
    public static byte[] encodePqgDefault(final PQGParams pqg) {
        // A null algorithm id makes encodeDsaParams write the "DSA" OID, and makes addDsaIntegers
        // put the bit length of P before the integers. The result is SEQUENCE { OID, SEQUENCE {
        // bitlen(p), p, q, g } }.
        return encodePqgParams(null, pqg);
    }

    /**
     * Encodes a set of DH parameters, as X942DH if Q is present and as
     * DH otherwise.
     *
     * @param pqg the parameters to encode
     *
     * @return the encoded parameters
     */
    public static byte[] encodeDhOid(final PQGParams pqg) {
        // Only the presence of Q chooses the format. The same name is used to build the parts and,
        // in encodeDhKeyParams, to pick the OID, so the part count and the OID always agree.
        if (pqg.getQ() != null) {
            return encodeDhKeyParams(
                ALGORITHM_X942DH,
                DomainParamParts.getPqgDomainParts(ALGORITHM_X942DH, pqg));
        }
        return encodeDhKeyParams(
            "DH",
            DomainParamParts.getPqgDomainParts("DH", pqg));
    }

    /**
     * Encodes ECParams either as a named curve OID or as explicit
     * curve parameters.
     */
    public static byte[] encodeEcParams(final ECParams params) {
        // A null ECParams gives a null encoding, not an exception.
        if (params == null) {
            return null;
        }

        String curveName = params.getCurveName();

        // A curve with a name is written as its OID alone. decodeEcParams returns such an encoding
        // as a one-element part array holding that name.
        if (curveName != null) {
            return encodeCurveOid(curveName);
        }

        // Force to a canonical encoding - ECParametersExtended
        final byte[][] domainParts =
            DomainParamParts.getEcDomainParts("ECParametersExtended", params);

        // encodeEcParamsFromParts reads slots 1 through 11 of these parts by fixed index, the same
        // slot layout that decodeEcParams produces for explicit curves.
        return encodeEcParamsFromParts(domainParts);

    }

    /**
     * Automatically detect the domain params format, and decode the domain
     * parameters into the proper CryptoJ objects.
     *
     * @param buffer    The ASN encoded BER input buffer.
     * @param offset    The offset where the encoded parameters start.
     * @param cm        The crypto module to use to create the domain
     *                  parameters.
     *
     * @return the decoded domain parameters.
     * @throws InvalidAlgorithmParameterException   If a bad parameter is
     *                  encountered.
     */
    public static DomainParams decodeDomainParamsAuto(
        final byte[] buffer,
        final int offset,
        final CryptoModule cm
    )
        throws InvalidAlgorithmParameterException {

        // First, determine the algorithm OID
        final String algOid = decodeAlgorithmOid(buffer, offset);

        // The buffer is read twice from the same offset: first for the algorithm name, then by the
        // typed decoder with the OID wrapper expected. The decoded name must be one that
        // decodeDomainParamsTyped recognises, or the call fails.
        return decodeDomainParams(algOid, buffer, offset, cm);
    }

    /**
     * Decode the domain parameters into the proper CryptoJ objects using the
     * given domain params format.
     *
     * @param algorithmToDecode The format of the domain parameters to create.
     * @param buffer            The ASN encoded BER input buffer.
     * @param offset            The offset where the encoded parameters start.
     * @param cm                The crypto module to use to create the domain
     *                          parameters.
     *
     * @return the decoded domain parameters.
     * @throws InvalidAlgorithmParameterException   If a bad parameter is
     *                  encountered.
     */
    public static DomainParams decodeDomainParams(
        final String algorithmToDecode,
        final byte[] buffer,
        final int offset,
        final CryptoModule cm
    )
        throws InvalidAlgorithmParameterException {

        // hasOid is fixed to true, so the input must begin with the algorithm OID sequence. Bare
        // parameters need decodeDomainParamsTyped with false.
        return decodeDomainParamsTyped(
            algorithmToDecode, buffer, offset, cm, true);
    }

    /**
     * Decodes one of four formats into domain parts, then builds DomainParams through the module's
     * key builder. hasOid tells each decoder whether the parameters are wrapped in SEQUENCE { OID,
     * params }.
     */
    public static DomainParams decodeDomainParamsTyped(
        final String algorithmToDecode,
        final byte[] buffer,
        final int offset,
        final CryptoModule cm,
        final boolean hasOid
    )
        throws InvalidAlgorithmParameterException {

        // Stays null when no branch below matches the name, which leads to the read error further
        // down.
        byte[][] domainParts = null;

        // The order of the tests matters. "DSA" must match exactly, while the others are substring
        // tests. X942DH is tested before DH because "X942DH" also contains "DH". A name containing
        // both "EC" and "DH" goes to the EC decoder because "EC" is tested first.
        if (algorithmToDecode.equals("DSA")) {
            domainParts = decodeDsaPublicParts(buffer, offset, hasOid);
        } else if (algorithmToDecode.indexOf("EC") != -1) {
            domainParts = decodeEcParams(buffer, offset);
        } else if (algorithmToDecode.indexOf(ALGORITHM_X942DH) != -1) {
            domainParts = decodeDsaParts(buffer, offset, hasOid);
        } else if (algorithmToDecode.indexOf("DH") != -1) {
            domainParts = decodeDhParts(buffer, offset, hasOid);
        }

        // Two cases land here. An unrecognised name leaves domainParts null. Bare DSA input
        // without parameters gives an empty array from decodeDsaPublicParts. Both are reported as
        // a read error that names the algorithm.
        if (domainParts == null || domainParts.length == 0) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + algorithmToDecode);
        }

        // The algorithm name travels with the parts, so the slot layout produced above must be the
        // one that name expects.
        return
            DomainParamParts.createDomainParams(
                algorithmToDecode, domainParts, cm.getKeyBuilder());
    }

    /**
     * Encode the given DomainParts as the ASN data for ECParametersExtended.
     *
     * @param     params Array of byte arrays representing various domain
     *                   parameters.
     *
     * @return    the domain parameters encoded as ECParametersExtended.
     * @exception InvalidAlgorithmParameterException if encoding fails
     */
    public static byte[] encodeEcParamsFromParts(final byte[][] params)
        throws InvalidAlgorithmParameterException {
        try {
            // This single EndContainer instance is appended for every close below, so the final
            // array may hold the same object many times.
            final EndContainer ec = new EndContainer();
            int containerCount = 0;
            // A list is used because the number of containers depends on the field type and on
            // which optional parts exist. It is copied into an array just before encoding.
            final List containers = new ArrayList(32);

            if (params == null) {
                // With no parts at all, only an empty choice and its close are encoded.
                containers.add(new ChoiceContainer(65536, 5));
                containers.add(ec);
            } else {
                // A single part is read as a curve name. This is the form decodeEcParams returns
                // for a named curve, so a decoded named curve re-encodes as its OID.
                if (params.length == 1) {
                    // Really, only a curve OID
                    containers.add(
                        new OIDContainer(0, true, 0, new String(params[0]), 16));
                } else {
                    // Full curve parameters
                    final int fieldType = BigIntConverter.toInt(params[1]);

                    // ECParameters
                    containers.add(new SequenceContainer(0)); // ECParam Sequence

                    // The version written is always 1. Slot 0 (the decoded version) is never read
                    // here; only the seed and hash slots chosen below depend on it.
                    containers.add(
                        new IntegerContainer(0, true, 0, 1));

                    // ECFieldID holds the field type OID followed by the field parameters. It is
                    // closed by the ECFieldID end entry after the field-type branches.
                    containers.add(new SequenceContainer(0)); // ECFieldID

                    // Field Type
                    if (fieldType == 4) {
                        // Field type 4 is the prime-field case. decodeEcParams maps ECPRIME back
                        // to 4. params[2] holds the prime as an unsigned integer of any length.
                        containers.add(                             // Prime field OID
                            new OIDContainer(
                                0, true, 0, "ECPRIME", 5));

                        // The whole of params[2] becomes the prime, with no 4-byte grouping,
                        // unlike the char2 cases.
                        containers.add(                             // Prime Field
                            new IntegerContainer(
                                0, true, 0, params[2],
                                0, params[2].length, true));
                    } else {
                        // Every field type other than 4 is written as a characteristic-two field.
                        // Slot 2 then holds m and the basis values in the layout decodeEcParams
                        // builds.
                        containers.add(
                            new OIDContainer(
                                0, true, 0, "EC2SET", 5));

                        // This Char2Params sequence is closed by the end entry after the inner
                        // branches in each of the three accepted types.
                        containers.add(new SequenceContainer(0)); // Char2Params

                        // Type 3 treats all of params[2] as m, without 4-byte grouping. This
                        // matches the decoder's fallback when neither trinomial nor pentanomial
                        // data is present.
                        if (fieldType == 3) {
                            containers.add(                         // m
                                new IntegerContainer(
                                    0, true, 0, params[2], 0,
                                    params[2].length, true));

                            // The Gaussian normal basis is marked by its OID, followed by an empty
                            // choice.
                            containers.add(                         // Char2Type OID
                                new OIDContainer(0, true, 0,
                                                 "EC2SETGN", 5));

                            // The basis-parameter choice here has no content; it is opened and
                            // closed at once.
                            containers.add(
                                new ChoiceContainer(65536, 5));

                            containers.add(ec);
                        } else if (fieldType == 1) {    // tp
                            // For type 1, params[2] must hold at least 8 bytes. Bytes 0-3 are m
                            // and bytes 4-7 are k, each big-endian and right-aligned. For example,
                            // m = 0xA3 and k = 7 arrive as 00 00 00 A3 00 00 00 07.
                            containers.add(                         // m
                                new IntegerContainer(
                                    0, true, 0, params[2], 0, 4, true));

                            // The trinomial basis OID comes between m and the single k value.
                            containers.add(                         // Char2Type OID
                                new OIDContainer(0, true, 0,
                                                 "EC2SETTP", 5));

                            // k of x^m + x^k + 1
                            containers.add(
                                new IntegerContainer(
                                    0, true, 0, params[2], 4, 4, true));
                        } else if (fieldType == 2) {    // pp
                            // For type 2, params[2] must hold at least 16 bytes: m, k1, k2 and k3
                            // in consecutive 4-byte groups at offsets 0, 4, 8 and 12.
                            containers.add(                         // m
                                new IntegerContainer(
                                    0, true, 0, params[2], 0, 4, true));

                            containers.add(                         // Char2Type OID
                                new OIDContainer(0, true, 0,
                                                 "EC2SETPP", 5));

                            // This pentanomial sequence holds k1, k2 and k3 and is closed right
                            // after k3.
                            containers.add(new SequenceContainer(0));

                            containers.add(                         // k1
                                new IntegerContainer(
                                    0, true, 0, params[2], 4, 4, true));

                            containers.add(                         // k2
                                new IntegerContainer(
                                    0, true, 0, params[2], 8, 4, true));

                            // k3 is the last group, bytes 12-15, so a shorter params[2] cannot be
                            // encoded.
                            containers.add(                         // k3
                                new IntegerContainer(
                                    0, true, 0, params[2], 12, 4, true));

                            // Closes the pentanomial sequence; Char2Params is closed separately
                            // below.
                            containers.add(ec);

                        } else {
                            // Any other field type cannot be written. The exception is thrown
                            // directly with its own message, before any encoding happens.
                            throw new InvalidAlgorithmParameterException(
                                "Unknown field representation.");
                        }
                        // Closes Char2Params for all three accepted char2 types.
                        containers.add(ec);  // Char2param
                    }

                    // Closes ECFieldID for both prime and char2 fields, so the curve sequence that
                    // follows is a sibling of the field ID.
                    containers.add(ec);  // ECFieldID

                    // ECCurve

                    containers.add(new SequenceContainer(0)); // ECCurve

                    // Coefficients A and B are written as octet strings, byte for byte as they
                    // appear in slots 3 and 4.
                    containers.add(                           // Curve coeff A
                        new OctetStringContainer(
                            0, true, 0, params[3], 0, params[3].length));

                    containers.add(                           // Curve coeff B
                        new OctetStringContainer(
                            0, true, 0, params[4], 0, params[4].length));

                    // The seed bit string starts with no data. Data is added only when a seed
                    // exists; otherwise the container stays as it is built here.
                    final ASN1Container bsc =
                        new BitStringContainer(65536, false, 0, null, 0, 0);

                    byte[] seed;

                    // Slot 5 is preferred over slot 10. decodeEcParams fills slot 5 for versions
                    // below 3 and slot 10 for versions 2 and up, so the seed of a version 3 curve
                    // is found only in slot 10.
                    if ((seed = params[5]) != null && seed.length > 0) {
                        bsc.addData(seed, 0, seed.length, true, true);
                    } else if (
                        (seed = params[10]) != null && seed.length > 0
                    ) {
                        bsc.addData(seed, 0, seed.length, true, true);
                    }

                    // The seed container is added to the list whether or not it received data.
                    containers.add(bsc);

                    // Closes the ECCurve sequence after A, B and the seed.
                    containers.add(ec); // ECCurve

                    // Base
                    containers.add(                           // Base
                        new OctetStringContainer(
                            0, true, 0, params[6], 0, params[6].length));

                    // Order
                    containers.add(
                        new IntegerContainer(
                            0, true, 0, params[7], 0, params[7].length, true));

                    // Cofactor
                    final IntegerContainer icf =
                        new IntegerContainer(65536, false, 0, null, 0, 0, true);

                    // The cofactor is optional. Without slot 8, the container keeps the no-data
                    // state it was built with.
                    if (params[8] != null) {
                        icf.addData(params[8], 0, params[8].length, true, true);
                    }

                    containers.add(icf);

                    // Hash OID
                    String crvOid = null;
                    byte[] d;

                    // The digest id in slot 9 is preferred over slot 11, mirroring the seed
                    // choice. DigestLengths.toDigestName turns the id back into an algorithm name.
                    if ((d = params[9]) != null && d.length > 0) {
                        crvOid = DigestLengths.toDigestName(d, null);
                    } else if (
                        (d = params[11]) != null && d.length > 0
                    ) {
                        crvOid = DigestLengths.toDigestName(d, null);
                    }

                    // The hash OID is added only when a name was found. A missing id, or an id
                    // that toDigestName maps to null, leaves it out.
                    if (crvOid != null) {
                        containers.add(
                            new OIDContainer(
                                0, true, 0, crvOid, 11));
                    }

                    // Closes the outer ECParameters sequence, the first container added.
                    containers.add(ec); // ECParam sequence

                } // Full EC params
            } // if we have params

            // The order of the list is the order of the encoding. It is copied element by element
            // into the array that derEncode takes.
            containerCount = containers.size();

            final ASN1Container[] finalArray =
                new ASN1Container[containerCount];

            for (int ii = 0; ii < containerCount; ii++) {
                finalArray[ii] = (ASN1Container)containers.get(ii);
            }

            // Any ASN_Exception from building or encoding is reported below with the encode prefix
            // and the library's message.
            final byte[] result = ASN1.derEncode(finalArray);

            return result;

        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                ERROR_DER_ENCODE + arg.getMessage());
        }
    }

    /**
     * Encode the given curve OID name into the ASN1 structure and return it.
     *
     * @param curveOid curve OID as String
     *
     * @return the encoding of the curve OID
     */
    public static byte[] encodeCurveOid(final String curveOid) {

        // The named-curve form is a bare OID with no enclosing sequence, which is what
        // decodeEcParams accepts in its named-curve branch.
        try {
            final ASN1Container oidCont =
                new OIDContainer(
                    0, true, 0, curveOid, 16);

            final byte[] result =
                ASN1.derEncode(new ASN1Container[] { oidCont });

            return result;
        } catch (ASN_Exception ae) {
            // This exception is not in the method's throws clause, so it reaches callers such as
            // encodeEcParams without their declaring it either.
            throw
                new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE + ae.getMessage());
        }
    }

    /**
     * Encode a DSA parameter set with the given algorithm OID.
     *
     * @param algorithmId the algorithm OID name, or null for DSA
     * @param params      PQG parameters
     *
     * @return encoded parameters
     */
    public static byte[] encodePqgParams(final String          algorithmId,
                                         final PQGParams params) {
        // P, Q and G must all be present. Each is converted to its octet-string form and passed
        // on, and the algorithm id goes through unchanged.
        return
            encodeDsaParams(algorithmId,
                            params.getP().toOctetString(),
                            params.getQ().toOctetString(),
                            params.getG().toOctetString());
   }

    /**
     * Encode the parameters for an RSA-OAEP scheme. Hash and mask
     * generation algorithms are left out when they are the SHA1 and
     * MGF1 with SHA1 defaults.
     *
     * @param hashAlgorithm    hash algorithm used by the encoder
     * @param maskGenAlgorithm mask generation algorithm used by the encoder
     * @param maskGenHashAlgorithm Hash Algorithm used by the mask generation
     * @param pSourceAlgorithm algorithm of the encoding parameters source
     * @param pSourceData encoding parameters
     *
     * @return encoded parameters as a byte array
     */
    public static byte[] encodeOaepParams(
        final String hashAlgorithm,
        final String maskGenAlgorithm,
        final String maskGenHashAlgorithm,
        final String pSourceAlgorithm,
        final byte[] pSourceData)
        throws InvalidAlgorithmParameterException {

        // hashAlgorithm, maskGenAlgorithm and maskGenHashAlgorithm are compared with equals, so
        // they must be non-null. pSourceData may be null, which gives an octet string of length 0.
        try {

            // Defaults are left out through the presence flag of each tagged sequence. [0] is
            // marked present only when the hash is not SHA1. [1] is marked present unless it is
            // MGF1 with SHA1. [2] is always present. For example, SHA256 hash with MGF1/SHA1 marks
            // [0] and [2] present.
            ASN1Container[] oaepSequence = new ASN1Container[] {

                 new SequenceContainer(0, true, 0),

                 // [0] hashAlgorithm
                 new SequenceContainer(
                          10616832,
                          !hashAlgorithm.equals("SHA1"),
                          0),

                 new OIDContainer(0, true, 0, hashAlgorithm, 11),

                 // ASN1.NULL -- optional
                 new EncodedContainer(130816, false, 5, null, 0, 0),

                 new EndContainer(),

                 // [1] maskGenAlgorithm

                 new SequenceContainer(
                          10616833,
                          !maskGenAlgorithm.equals("MGF1") ||
                          !maskGenHashAlgorithm.equals("SHA1"),
                          0),

                 new OIDContainer(0, true, 0, maskGenAlgorithm, 13),

                 // Beginning of Inner sequence
                 new SequenceContainer(0, true, 0),

                 new OIDContainer(0, true, 0, maskGenHashAlgorithm, 12),

                 // ASN1.NULL -- optional
                 new EncodedContainer(130816, false, 5, null, 0, 0),

                 // End of Inner sequence
                 new EndContainer(),
                 new EndContainer(),

                 // [2] pSourceAlgorithm

                 new SequenceContainer(10616834, true, 0),

                 new OIDContainer(0, true, 0, pSourceAlgorithm, 14),

                 new OctetStringContainer(
                          0,
                              true,
                              0,
                              pSourceData,
                              0,
                              pSourceData == null ? 0 : pSourceData.length),

                 new EndContainer(),
                 new EndContainer()};

            // The array alternates opens and closes exactly as laid out above, and derEncode
            // receives it unchanged.
            return ASN1.derEncode(oaepSequence);

        } catch (ASN_Exception ae) {
            throw new InvalidAlgorithmParameterException(
                ERROR_DER_ENCODE + ae.getMessage());
        }
    }

    /**
     * Holds decoded OAEP settings. The fields are final, but the byte array is stored as the
     * reference passed in, so anyone holding that array sees later changes to it.
     */
    static public class OaepParams {
        public final String hashAlgorithm;
        public final String maskGenAlgorithm;
        public final String maskGenHashAlgorithm;
        public final String pSourceAlgorithm;
        public final byte[] pSourceData;

        public OaepParams(String hashAlgorithm,
                          String maskGenAlgorithm,
                          String maskGenHashAlgorithm,
                          String pSourceAlgorithm,
                          byte[] pSourceData) {

            // No checks or copies are made; null values are stored as given.
            this.hashAlgorithm        = hashAlgorithm;
            this.maskGenAlgorithm     = maskGenAlgorithm;
            this.maskGenHashAlgorithm = maskGenHashAlgorithm;
            this.pSourceAlgorithm     = pSourceAlgorithm;
            this.pSourceData          = pSourceData;
        }
    }

    /**
     * Decode the hash, mask generation and padding source from the given input.
     *
     * @param buf       Containing the encoded parameter.
     * @param offset    Offset to start of object.
     *
     * @return the decoded OAEP parameters, with defaults for absent parts.
     * @throws InvalidAlgorithmParameterException   if decoding fails.
     */
    public static OaepParams decodeOaepParams(final byte[] buf, int offset)
        throws InvalidAlgorithmParameterException {

        try {

            // This template mirrors encodeOaepParams. The three tagged sequences are built with
            // the presence flag false, and whether each was found is read afterwards through
            // dataPresent.
            ASN1Container sequence =
                new SequenceContainer(0, true, 0);

            // [0] hashAlgorithm
            ASN1Container hashSequence =
                new SequenceContainer(10616832, false, 0);

            ASN1Container hashAlgorithm =
                new OIDContainer(0, true, 0, null, 11);

            ASN1Container null1 =
                new EncodedContainer(130816, false, 5, null, 0, 0);

            ASN1Container hashEnd =
                new EndContainer();

            // [1] maskGenAlgorithm
            ASN1Container maskGenSequence =
                new SequenceContainer(10616833, false, 0);

            final ASN1Container maskGenAlgorithm =
                new OIDContainer(0, true, 0, null, 13);

            // Beginning of inner sequence
            ASN1Container innerSequence =
                new SequenceContainer(0, true, 0);

            final ASN1Container maskGenHashAlgorithm =
                new OIDContainer(0, true, 0, null, 12);

            ASN1Container null2 =
                new EncodedContainer(130816, false, 5, null, 0, 0);

            // end of inner sequence
            ASN1Container innerEnd = new EndContainer();

            ASN1Container maskGenEnd = new EndContainer();

            // [2] pSourceAlgorithm
            ASN1Container pSourceSequence =
                new SequenceContainer(10616834, false, 0);

            final ASN1Container pSourceAlgorithm =
                new OIDContainer(0, true, 0, null, 14);

            final ASN1Container pSourceData =
                new OctetStringContainer(0, true, 0, null, 0, 0);

            ASN1Container pSourceEnd = new EndContainer();

            ASN1Container sequenceEnd = new EndContainer();

            // The element order must match the encoder's layout, because berDecode fills the
            // containers in the order of this array.
            ASN1Container[] oaepParams =
                new ASN1Container[] { sequence,
                                      hashSequence,
                                      hashAlgorithm,
                                      null1,
                                      hashEnd,
                                      maskGenSequence,
                                      maskGenAlgorithm,
                                      innerSequence,
                                      maskGenHashAlgorithm,
                                      null2,
                                      innerEnd,
                                      maskGenEnd,
                                      pSourceSequence,
                                      pSourceAlgorithm,
                                      pSourceData,
                                      pSourceEnd,
                                      sequenceEnd };

            // Decode the parameters.
            ASN1.berDecode(buf, offset, oaepParams);

            // An absent [0] means SHA1. For example, an empty outer SEQUENCE decodes to SHA1,
            // MGF1, SHA1, "SpecifiedParams" and null data.
            String hashAlgStr = "SHA1";
            if (hashSequence.dataPresent)
                hashAlgStr = ((OIDContainer) hashAlgorithm).transformation;

            String maskGenAlgStr = "MGF1";
            String maskGenHashAlgStr = "SHA1";

            // When [1] is present, both the mask algorithm and its hash are taken from it, and
            // neither default remains.
            if (maskGenSequence.dataPresent) {
                maskGenAlgStr = ((OIDContainer)maskGenAlgorithm).transformation;
                maskGenHashAlgStr =
                    ((OIDContainer)maskGenHashAlgorithm).transformation;
            }

            String pSourceStr = "SpecifiedParams";
            byte[] pSourceBa = null;

            // When [2] is present, both the source algorithm name and its data come from the
            // input. Otherwise the data stays null.
            if (pSourceSequence.dataPresent) {
                pSourceStr = ((OIDContainer)pSourceAlgorithm).transformation;

                // The octet string's slice of the decoded buffer is taken with copyRaw.
                pSourceBa =
                    ByteUtil.copyRaw(
                        pSourceData.data,
                        pSourceData.dataOffset,
                        pSourceData.dataLen);
            }

            return
                new OaepParams(hashAlgStr,
                               maskGenAlgStr,
                               maskGenHashAlgStr,
                               pSourceStr,
                               pSourceBa);

        } catch (ASN_Exception ae) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + ae.getMessage());
        }
    }

    /**
     * Encode the given DSA parameters as a sequence of integers, without
     * algorithm OID.
     *
     * @param algorithmId the parameter format; null or "DSAParametersBER"
     *                    prepend the bit length of p.
     *
     * @return encoded domain parameters
     *
     * @throws InvalidAlgorithmParameterException if encoding fails
     */
    public static byte[]
    encodeDsaParamsTyped(final String algorithmId,
                         final byte[] p,
                         final byte[] q,
                         final byte[] g)
        throws InvalidAlgorithmParameterException {

        // Two format names are mapped first. "DSAParametersX957BER" becomes the non-null
        // "DSAX957", so no bit length is written. "DSAParametersBER" becomes null, so
        // addDsaIntegers puts the bit length of p first. Any other non-null name also leaves the
        // bit length out.
        String _algorithmId = algorithmId;

        if (_algorithmId != null) {
            if (_algorithmId.equals("DSAParametersX957BER")) {
                _algorithmId = "DSAX957";
            }
            else if (_algorithmId.equals("DSAParametersBER")) {
                _algorithmId = null;
            }
        }
        try {
            // Only the integer sequence is written, with no OID or outer sequence. The mapped id
            // decides only whether the bit length comes first.
            final OfContainer sc =
                new OfContainer(65536, true, 0, 12288,
                                new IntegerContainer(0));

            // May throw ASN_Exception while adding integers; this is reported like an encoding
            // failure.
            addDsaIntegers(_algorithmId, p, q, g, sc);

            final ASN1Container[] containers = new ASN1Container[] { sc };

            byte[] result = ASN1.derEncode(containers);

            return result;

        } catch (ASN_Exception arg) {
            // The underlying message is wrapped in parentheses after the prefix.
            throw new InvalidAlgorithmParameterException(
                ERROR_DER_ENCODE + " ( " + arg.getMessage() + " )");
        }
    }


    /**
     * Encode the given DomainParts with a DH or X942DH algorithm OID.
     *
     * @param algorithmId Which algorithm to use in the algorithms OID.
     * @param params Array of byte arrays representing various domain
     *               parameters.
     *
     * @return The encoded domain parameters as a byte array.
     * @exception InvalidAlgorithmParameterException   if encoding fails.
     */
    public static byte[] encodeDhKeyParams(final String algorithmId,
                                           final byte[][] params)
        throws InvalidAlgorithmParameterException {

        // The domain parts are encoded first, independently of the OID. An empty parts array gives
        // null here, and the parameters field is then built with its presence flag false.
        final byte[] domainParamsOctets = encodeDomainParts(params);

        // Any id other than "X942DH", null included, gets the "DH" OID. The two branches differ
        // only in that OID name. Calling equals on the constant keeps a null id from failing.
        if (!ALGORITHM_X942DH.equals(algorithmId)) {

            try {
                ASN1Container sc =
                    new SequenceContainer(0, true, 0);

                ASN1Container ec = new EndContainer();

                ASN1Container oc =
                    new OIDContainer(0, true, 0, "DH", 6);

                // The already-encoded parameters are embedded as they are. When there are none,
                // the container is built with presence false and length 0.
                ASN1Container ec_sequence =
                    new EncodedContainer(
                        77824,

                        domainParamsOctets != null,
                        0,
                        domainParamsOctets,
                        0,
                        (domainParamsOctets != null) ?
                        domainParamsOctets.length  : 0);

                // The layout is: open sequence, OID, parameters, close.
                ASN1Container[] containers = { sc, oc, ec_sequence, ec };
                byte[] previousVersion = ASN1.derEncode(containers);

                return previousVersion;

            } catch (ASN_Exception arg) {
                throw new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE + arg.getMessage());
            }
        } else {

            try {
                ASN1Container sc =
                    new SequenceContainer(0, true, 0);

                ASN1Container ec = new EndContainer();

                // Same structure as the DH branch, but carrying the X942DH OID.
                ASN1Container oc =
                    new OIDContainer(0, true, 0, ALGORITHM_X942DH, 6);

                ASN1Container ec_sequence =
                    new EncodedContainer(
                            77824,

                            domainParamsOctets != null,
                            0,
                            domainParamsOctets,
                            0,
                            (domainParamsOctets != null) ?
                            domainParamsOctets.length  : 0);

                ASN1Container[] containers = { sc, oc, ec_sequence, ec };
                byte[] previousVersion = ASN1.derEncode(containers);

                return previousVersion;

            } catch (ASN_Exception arg) {
                throw new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE + arg.getMessage());
            }
        }
    }

    /**
     * Encode the given DomainParts as DH parameters (three parts) or as
     * X942DH domain parameters (six parts).
     *
     * @param domainParts Array of byte arrays representing various domain
     *                    parameters.
     * @return The encoded domain parameters as a byte array, or null if
     *         there are no parts.
     *
     * @exception InvalidAlgorithmParameterException if encoding fails.
     */
    public static byte[] encodeDomainParts(final byte[][] domainParts)
        throws InvalidAlgorithmParameterException {

        // The part count picks the format. 0 gives null, 3 gives a DH integer sequence, and 6
        // gives X942DH domain parameters. Any other count is rejected.
        if (domainParts.length == 0) {
            return null;
        } else if (domainParts.length == 3) {
            try {
                OfContainer sc =
                    new OfContainer(65536, true, 0, 12288,
                                    new IntegerContainer(0));

                // Slots 0 and 1 are written as unsigned integers. This matches decodeDhParts,
                // which returns p in slot 0 and g in slot 1.
                ASN1Container intp =
                    new IntegerContainer(
                            0,
                            true, 0,
                            domainParts[0],
                            0,
                            domainParts[0].length,
                            true);

                ASN1Container intq =
                    new IntegerContainer(
                            0,
                            true, 0,
                            domainParts[1],
                            0,
                            domainParts[1].length,
                            true);

                sc.addContainer(intp);
                sc.addContainer(intq);

                // Slot 2 is optional. If it is null, or converts to 0 or less, the third integer
                // is left out. For example, a slot 2 converting to 256 is appended as a third
                // integer, which decodeDhParts reads back into slot 2.
                int pgen = 0;

                if (domainParts[2] != null) {
                    pgen = BigIntConverter.toInt(domainParts[2]);
                }

                if (pgen > 0) {
                    ASN1Container pgenIntegerContainer =
                        new IntegerContainer(
                                0,
                                true, 0,
                                pgen);
                    sc.addContainer(pgenIntegerContainer);
                }

                final ASN1Container[] containers = new ASN1Container[] { sc };

                byte[] result = ASN1.derEncode(containers);

                return result;

            } catch (ASN_Exception arg) {
                // Unlike the other branches, this one reports the bare prefix without the ASN
                // message.
                throw new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE);
            }
        } else if (domainParts.length != 6) {
            throw new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE + ": invalid data.");
        }

        try {

            // Construct X942DHDomainParameters
            final ASN1Container intp =
                new IntegerContainer(0, true, 0,
                                     domainParts[0], 0,
                                     domainParts[0].length, true);

            final ASN1Container intq =
                new IntegerContainer(0, true, 0,
                                     domainParts[1], 0,
                                     domainParts[1].length, true);

            final ASN1Container intg =
                new IntegerContainer(0, true, 0,
                                     domainParts[2], 0,
                                     domainParts[2].length, true);

            // Slot 3 is optional. When it is null, the integer is built with presence false and
            // value 0.
            ASN1Container intj;

            if (domainParts[3] != null) {
                intj =
                    new IntegerContainer(65536, true, 0,
                                         domainParts[3], 0,
                                         domainParts[3].length, true);
            } else {
                intj = new IntegerContainer(65536, false, 0, 0);
            }

            // Slot 4 is the seed and slot 5 its counter, the same layout decodeDsaParts returns.
            final ASN1Container bsc;
            final ASN1Container intPgenCounter;
            // Validation parameters are present only with a seed.
            if (domainParts[4] != null) {

                bsc =
                    new BitStringContainer(
                                        0, true, 0,
                                        domainParts[4], 0,
                                        domainParts[4].length);
                // With a seed but no counter, the counter container is built with presence false.
                if (domainParts[5] != null) {
                    intPgenCounter =
                        new IntegerContainer(0, true, 0,
                                               domainParts[5], 0,
                                               domainParts[5].length, true);
                } else {
                    intPgenCounter =
                        new IntegerContainer(0, false, 0, 0);
                }
            } else {
                // Without a seed, both the bit string and the counter are built with presence
                // false.
                bsc = new BitStringContainer(0, false, 0,
                                             0, 0, false);
                intPgenCounter = new IntegerContainer(0, false, 0, 0);
            }


            // The validation sequence is marked present only when a seed exists.
            final ASN1Container sc_opt_val =
                new SequenceContainer(65536, domainParts[4] != null, 0);

            final ASN1Container sc =
                new SequenceContainer(65536, true, 0);

            final ASN1Container ec = new EndContainer();

            // The layout is: open outer, p, q, g, j, open validation, seed, counter, close
            // validation, close outer. One EndContainer serves both closes.
            final ASN1Container[] containers =
                new ASN1Container[] { sc, intp, intq, intg, intj, sc_opt_val,
                                      bsc, intPgenCounter, ec, ec };

            // Encode.
            byte[] result = ASN1.derEncode(containers);
            return result;

        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                    ERROR_DER_ENCODE + arg.getMessage());
        }
    }


    /**
     * Add integers to a container representing a sequence of integers.
     * Without an algorithm id the bit length of p comes first.
     */
    private static void addDsaIntegers(final String algorithmId,
                                       final byte[] p,
                                       final byte[] q,
                                       final byte[] g,
                                       final OfContainer sc)
        throws ASN_Exception {

        // Only a null id puts the bit length first. It is computed from p read as unsigned
        // big-endian. For example, p = {0x01, 0x00} is 256 with bitLength 9, and {0x00, 0xFF} is
        // 255 with bitLength 8.
        if (algorithmId == null) {
            final int pbits = new BigInteger(1, p).bitLength();

            ASN1Container pbitsIntegerContainer =
                new IntegerContainer(
                        0,
                        true, 0,
                        pbits);

            sc.addContainer(pbitsIntegerContainer);
        }

        // p, q and g always follow in this order. decodeDsaPublicParts depends on them being the
        // last three integers.
        final ASN1Container intp =
            new IntegerContainer(
                    0, true, 0,
                    p, 0, p.length, true);

        final ASN1Container intq =
            new IntegerContainer(
                    0, true, 0,
                    q, 0, q.length, true);

        final ASN1Container intg =
            new IntegerContainer(
                    0, true, 0,
                    g, 0, g.length, true);

        // Added after the optional bit length, so the sequence has either three or four integers.
        sc.addContainer(intp);
        sc.addContainer(intq);
        sc.addContainer(intg);
    }


    /**
     * Encodes DSA parameters preceded by the algorithm OID.
     *
     * @param  algorithmId the algorithm OID name, or null for DSA with the
     *                     bit length of p
     *
     * @return             the encoded parameters
     * @exception  InvalidAlgorithmParameterException if encoding fails
     */
    public static byte[] encodeDsaParams(final String algorithmId,
                                         final byte[] p,
                                         final byte[] q,
                                         final byte[] g)
    throws InvalidAlgorithmParameterException {
        SequenceContainer seq_p;
        OIDContainer obj_id;
        OfContainer seq_m;
        try {
            // The outer sequence holds the OID, which is "DSA" when algorithmId is null, then the
            // integer sequence. The trailing EndContainer closes it.
            seq_p =
                    new SequenceContainer(0, true, 0);
            obj_id =
                    new OIDContainer(0, true, 0,
                                     (algorithmId != null) ? algorithmId : "DSA", 5);

            seq_m =
                    new OfContainer(65536, true, 0, 12288,
                                    new IntegerContainer(0));

            // Failures while building get their own message, separate from failures during
            // encoding below.
            addDsaIntegers(algorithmId, p, q, g, seq_m);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                "Could not compute the DSA parameters BER. (" + arg.getMessage() + ")");
        }

        ASN1Container[] containers = new ASN1Container[] { seq_p, obj_id, seq_m, new EndContainer() };

        try {
            // The encoding error message ends with a closing parenthesis after the ASN message.
            return ASN1.derEncode(containers);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(ERROR_DER_ENCODE +
            arg.getMessage() + ")");
        }
    }



    /**
     * Decode the given X942DH domain parameters.
     *
     * @param     der              the encoded parameters
     * @param     offset           offset of the encoding
     * @param     oid              whether the algorithm OID precedes the
     *                             parameters
     *
     * @return    six parts; missing optional parts are null
     *
     * @exception InvalidAlgorithmParameterException if decoding fails
     */
    public static byte[][] decodeDsaParts(final byte[] der,
                                          final int offset,
                                          final boolean oid)
        throws InvalidAlgorithmParameterException {

        // With oid, the template is SEQUENCE { OID, SEQUENCE { p, q, g, j, SEQUENCE { seed,
        // counter } } }, which needs three closes. Without it, the outer sequence and OID are
        // dropped and two closes remain.
        final ASN1Container seq_p =
            new SequenceContainer(0);

        final ASN1Container obj_id =
            new OIDContainer(0, 4);

        final ASN1Container seq_params =
            new SequenceContainer(0);

        final ASN1Container end_container = new EndContainer();

        // j and the validation sequence are tested through dataPresent after decoding, so either
        // may be missing from the input.
        final ASN1Container seq_validation =
            new SequenceContainer(65536);

        final ASN1Container intp = new IntegerContainer(0);
        final ASN1Container intq = new IntegerContainer(0);
        final ASN1Container intg = new IntegerContainer(0);
        final ASN1Container intj = new IntegerContainer(65536);


        final ASN1Container bsc =
            new BitStringContainer(0);

        final ASN1Container pgen_counter =
            new IntegerContainer(0);

        // The same end_container instance is listed for every close.
        final ASN1Container[] containers =
            oid ?
              new ASN1Container[] { seq_p, obj_id, seq_params,
                                    intp, intq, intg, intj, seq_validation, bsc, pgen_counter,
                                    end_container, end_container, end_container }
            :
              new ASN1Container[] { seq_params,
                                    intp, intq, intg, intj, seq_validation, bsc, pgen_counter,
                                    end_container, end_container };

        try {
            // Structural errors surface here as InvalidAlgorithmParameterException with the read
            // prefix.
            ASN1.berDecode(der, offset, containers);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(ERROR_BER_READ + arg.getMessage());
        }

        // Six slots: p, q, g, j, seed and counter, the layout the six-part branch of
        // encodeDomainParts writes.
        final byte[][] result = new byte[6][];

        result[0] = ByteUtil.copyValue(intp.data, intp.dataOffset, intp.dataLen);
        result[1] = ByteUtil.copyValue(intq.data, intq.dataOffset, intq.dataLen);
        result[2] = ByteUtil.copyValue(intg.data, intg.dataOffset, intg.dataLen);

        // An absent j leaves slot 3 null rather than an empty array.
        if (intj.dataPresent)
            result[3] = ByteUtil.copyValue(intj.data,
                                           intj.dataOffset,
                                           intj.dataLen);
        else
            result[3] = null;

        // The seed and counter are filled together or left null together. A seed without a counter
        // is rejected.
        if (bsc.dataPresent) {
            if (!pgen_counter.dataPresent) {
                throw new InvalidAlgorithmParameterException("counter must " +
                        "exist if seed also exists");
            }
            // The seed is taken with copyRaw, while the integers use copyValue.
            result[4] = ByteUtil.copyRaw(bsc.data, bsc.dataOffset, bsc.dataLen);
            result[5] = ByteUtil.copyValue(pgen_counter.data,
                                            pgen_counter.dataOffset,
                                            pgen_counter.dataLen);
        } else {
            result[4] = null;
            result[5] = null;
        }

        return result;
    }

    /**
     * Decode the given DSA parameters.
     *
     * @param der    the encoded parameters
     * @param offset offset of the encoding
     * @param oid    whether the DSA algorithm OID precedes the parameters
     *
     * @return p, q and g, or no parts if the parameters are absent
     *
     * @exception InvalidAlgorithmParameterException if decoding fails
     */
    public static byte[][] decodeDsaPublicParts(final byte[] der,
                                                final int offset,
                                                final boolean oid)
        throws InvalidAlgorithmParameterException {

        OfContainer seq_params;
        OIDContainer obj_id;
        try {
            // The integers are read into an OfContainer so that any number of them decode. Their
            // count is checked afterwards.
            seq_params = new OfContainer(65536, 12288, new IntegerContainer(0));
            ASN1Container[] containers;
            if (oid) {
                SequenceContainer seq_p = new SequenceContainer(0);
                EndContainer end_container = new EndContainer();
                obj_id = new OIDContainer(0, 5);
                containers = new ASN1Container[] { seq_p, obj_id, seq_params, end_container };
            } else {
                containers = new ASN1Container[] { seq_params };
                obj_id = null;
            }
            // With oid, the template is SEQUENCE { OID, SEQUENCE OF INTEGER }. Without it, only
            // the inner sequence is read.
            ASN1.berDecode(der, offset, containers);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + "(" + arg.getMessage() + ")");
        }

        // With an OID present, it must decode to the name "DSA"; any other algorithm is rejected.
        if (oid && !"DSA".equals(obj_id.transformation)) {
            throw new InvalidAlgorithmParameterException(ERROR_BER_READ);
        }

        // Parameters are used only if the integer sequence was found.
        if (seq_params.dataPresent) {
            try {
                // Either p, q, g or the bit length of p followed by p, q, g
                int count = seq_params.getContainerCount();
                if (count != 4 && count != 3) {
                    throw new InvalidAlgorithmParameterException(ERROR_BER_READ);
                }
                final IntegerContainer[] ints = new IntegerContainer[count];
                for (int ii = 0; ii < count; ii++) {
                    ints[ii] = (IntegerContainer) seq_params.containerAt(ii);
                }
                final byte[][] result = new byte[3][];
                // p, q and g are always the last three integers, so a leading bit length is
                // skipped by position. With count 4, p is ints[1]; with count 3, p is ints[0]. The
                // bit length itself is discarded.
                final ASN1Container intp = ints[count - 3];
                result[0] = ByteUtil.copyValue(intp.data, intp.dataOffset, intp.dataLen);
                final ASN1Container intq = ints[count - 2];
                result[1] = ByteUtil.copyValue(intq.data, intq.dataOffset, intq.dataLen);
                final ASN1Container intg = ints[count - 1];
                result[2] = ByteUtil.copyValue(intg.data, intg.dataOffset, intg.dataLen);
                return result;
            } catch (ASN_Exception arg) {
                throw new InvalidAlgorithmParameterException(ERROR_BER_READ);
            }
        }

        // Absent parameters are an error only inside an OID wrapper. Bare absent parameters return
        // an empty array, which decodeDomainParamsTyped still rejects.
        if (oid) {
            throw new InvalidAlgorithmParameterException(ERROR_BER_READ);
        }

        return new byte[0][];
    }

    /**
     * Decode the given EC parameters, either a named curve OID or explicit
     * curve parameters.
     *
     * @param der       containing the encoded parameters
     * @param offset    offset of starting point of encoding
     *
     * @return     the curve name as the only part, or twelve parts of
     *             explicit parameters
     *
     * @exception  InvalidAlgorithmParameterException if decoding fails
     */
    public static byte[][] decodeEcParams(final byte[] der,
                                          final int offset)
            throws InvalidAlgorithmParameterException {
        // One template covers both forms. It is a choice between the explicit extended sequence
        // and a named-curve OID, and the branch not taken keeps no data after decoding.
        ASN1Container baseSc =
            new ChoiceContainer(0);

        ASN1Container extendedSc =
            new SequenceContainer(0);

        IntegerContainer versionInt =
            new IntegerContainer(0);             // Version integer

        //Field type ////
        ASN1Container fieldSeq =                 // Field type sequence
            new SequenceContainer(0);

        OIDContainer typeId =                    // Field type OID
            new OIDContainer(0, 5);

        // The field parameters are a choice between a prime integer and a char2 sequence. Within
        // char2, the basis parameters are a choice among the Gaussian normal null, a trinomial k
        // and a pentanomial sequence.
        ASN1Container enclosingChoiceId =        // Field parameters
            new ChoiceContainer(0);

        ASN1Container primeInt =                 // Prime integer
            new IntegerContainer(0);

        ASN1Container prefixSequence =           // Char2 parameters sequence
            new SequenceContainer(0);

        ASN1Container char2PrimeInt =            // m
            new IntegerContainer(0);

        ASN1Container char2SubOid =              // Char2 basis type
            new OIDContainer(0, 5);

        ASN1Container subChoice =                // Char2 basis parameters
            new ChoiceContainer(0);

        ASN1Container gnNull =                   // Gaussian normal basis
            new EncodedContainer(1280);

        ASN1Container trinomialInt =             // Trinomial k
            new IntegerContainer(0);

        ASN1Container pentanomialSeq =           // Pentanomial sequence
            new SequenceContainer(0);

        ASN1Container integer0 =                 // Pentanomial k1
            new IntegerContainer(0);

        ASN1Container integer1 =                 // Pentanomial k2
            new IntegerContainer(0);

        ASN1Container integer2 =                 // Pentanomial k3
            new IntegerContainer(0);

        // Curve type

        ASN1Container curveSeq =                 // Curve sequence
            new SequenceContainer(0);

        ASN1Container curveCoeffA =              // Curve co-efficient A
            new OctetStringContainer(0);

        ASN1Container curveCoeffB =              // Curve co-efficient B
            new OctetStringContainer(0);

        // The seed, cofactor and hash OID are checked through dataPresent later, so each may be
        // missing.
        ASN1Container seed =                     // seed
            new BitStringContainer(65536);

        // Base pt

        ASN1Container octetBase =                // Octet string
            new OctetStringContainer(0);

        ASN1Container order =                    // Order
            new IntegerContainer(0);

        IntegerContainer cofactor =              // Cofactor opt
            new IntegerContainer(65536);

        OIDContainer hashOidCont =               // Hash OID opt
            new OIDContainer(65536);

        OIDContainer implicitCurveOidCont =      // Named curve OID
            new OIDContainer(0, 16);

        ASN1Container implicitCaNull =
            new EncodedContainer(1280);

        ASN1Container end_container = new EndContainer();

        final ASN1Container[] containers = new ASN1Container[] {
            baseSc,                 // Base Choice
            extendedSc,             // Extended seq
            versionInt,             // Version integer
            fieldSeq,               // Field id sequence
            typeId,                 // Field type OID

            enclosingChoiceId,      // Field parameters

            primeInt,               // Field prime integer
            prefixSequence,
            char2PrimeInt,

            char2SubOid,            // Char2 basis OID
            subChoice,              // Basis parameters Choice
            gnNull,
            trinomialInt,
            pentanomialSeq,
            integer0,
            integer1,
            integer2,
            end_container,          // End pentanomial sequence

            end_container,          // End char2 sequence
            end_container,          // End enclosingChoiceId
            end_container,          // End field type sequence
            end_container,

            curveSeq,               // Start Curve Sequence
            curveCoeffA,            // Curve co-efficient A
            curveCoeffB,            // Curve co-efficient B
            seed,
            end_container,          // End Curve Sequence
            octetBase,              // Curve base point
            order,                  // Curve order
            cofactor,               // Cofactor
            hashOidCont,            // Hash OID
            end_container,          // End extendedSc
            implicitCurveOidCont,   // Named curve OID
            implicitCaNull,
            end_container
            };

        try {
            // Any structural mismatch with this template is reported with the read prefix.
            ASN1.berDecode(der, offset, containers);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + arg.getMessage());
        }

        final byte[][] result;

        // A named curve is returned as its name only.
        if (implicitCurveOidCont.dataPresent) {
            // A named-curve OID with no known name (transformation null) is rejected. Otherwise
            // the name's bytes in the platform default charset form the single part.
            // encodeEcParamsFromParts turns that part back with new String.
            final String ts = implicitCurveOidCont.transformation;
            if (ts == null) {
                throw new InvalidAlgorithmParameterException(
                        ERROR_BER_READ + "Unknown named curve.");
            }
            return new byte[][] { ts.getBytes() };
        } else {
            // Twelve slots: 0 version, 1 field type, 2 field data, 3 A, 4 B, 5 and 10 seed, 6 base
            // point, 7 order, 8 cofactor, 9 and 11 hash id.
            result = new byte[12][];

            // Get the curve version.
            int x9version;
            try {
                // The version must fit an int; otherwise decoding fails here.
                x9version = versionInt.getValueAsInt();
            } catch (ASN_Exception arg) {
                throw new InvalidAlgorithmParameterException(
                        ERROR_BER_READ + arg.getMessage());
            }

            final byte[] seedBytes;

            if (seed.dataPresent) {
                seedBytes = ByteUtil.copyRaw(seed.data, seed.dataOffset, seed.dataLen);
            } else {
                seedBytes = null;
            }

            final byte[] digestIdBytes;

            if (hashOidCont.dataPresent) {
                // The hash OID name is mapped to a one-byte digest id. encodeEcParamsFromParts
                // maps it back with toDigestName.
                digestIdBytes = new byte[] { DigestLengths.toDigestId(hashOidCont.transformation) } ;
            } else {
                digestIdBytes = null;
            }

            if (order.dataPresent) {
                // The order must be positive. A first content byte with the top bit set, such as
                // 0x80, means negative. A single 0x00 byte means zero. Both are rejected, while a
                // padded value such as 00 05 passes.
                final int asign = order.data[order.dataOffset] & 0x80;
                if (asign != 0) {
                    throw new InvalidAlgorithmParameterException(
                            "Invalid EC curve parameters: order is negative.");
                }
                if (order.dataLen == 1 && order.data[order.dataOffset] == 0) {
                    throw new InvalidAlgorithmParameterException(
                        "Invalid EC curve parameters: order is zero.");
                }
            }

            // When present, the cofactor must be at least 1 and fit an int. A value getValueAsInt
            // cannot return is reported as too big.
            if (cofactor.dataPresent) {
                int cofactorInt;
                try {
                    cofactorInt = cofactor.getValueAsInt();
                    if (cofactorInt < 1) {
                        throw new InvalidAlgorithmParameterException(
                        "Invalid EC curve parameters: invalid cofactor.");
                    }
                }  catch (ASN_Exception arg) {
                    throw new InvalidAlgorithmParameterException(
                        "Invalid EC curve parameters: cofactor is too big.");
                }
            }

            // The cast keeps only the low 8 bits of the version.
            result[0] = new byte[] { (byte) x9version };

            // Seed and hash go to different parts depending on the version.
            result[3] = ByteUtil.copyValue(curveCoeffA.data, curveCoeffA.dataOffset, curveCoeffA.dataLen);
            result[4] = ByteUtil.copyValue(curveCoeffB.data, curveCoeffB.dataOffset, curveCoeffB.dataLen);
            // Examples of the split: version 1 fills slots 5 and 9 only. Version 2 fills 5, 9, 10
            // and 11. Version 3 or more fills only 10 and 11. Version 0 counts as below 3 and
            // fills 5 and 9.
            result[5] = x9version < 3 ? seedBytes : null;
            result[6] = ByteUtil.copyValue(octetBase.data, octetBase.dataOffset, octetBase.dataLen);
            result[7] = ByteUtil.copyValue(order.data, order.dataOffset, order.dataLen);
            // An absent cofactor leaves slot 8 null; the encoder then writes no cofactor data.
            result[8] = cofactor.dataPresent ? ByteUtil.copyValue(cofactor.data, cofactor.dataOffset, cofactor.dataLen) : null;
            result[9] = x9version < 3 ? digestIdBytes : null;
            result[10] = x9version > 1 ? seedBytes : null;
            result[11] = x9version <= 1 ? null : digestIdBytes;

            // Actual curve type.
            final String fieldOid = typeId.transformation;

            // An unknown field type OID is rejected before slots 1 and 2 are filled.
            if (fieldOid == null) {
                throw
                    new InvalidAlgorithmParameterException("Unknown EC field type OID");
            }

            // A prime field gets field type 4 and the prime's bytes. encodeEcParamsFromParts tests
            // for 4 to write ECPRIME.
            if (fieldOid.equals("ECPRIME")) {
                result[1] = BigIntConverter.toBytes(4);
                result[2] = ByteUtil.copyValue(primeInt.data, primeInt.dataOffset, primeInt.dataLen);
            } else if (typeId.transformation.equals("EC2SET")) {
                // The char2 case is chosen by which basis container received data: trinomial k
                // first, then pentanomial k1, and otherwise the Gaussian normal case with type 3.
                if (trinomialInt.dataPresent) {
                    // m and k as 4 byte values
                    result[1] = BigIntConverter.toBytes(1);
                    // Each value is right-aligned in its 4-byte group. For example, m with dataLen
                    // 2 is copied to offsets 2-3, leaving 0-1 zero, and k fills the group at 4-7
                    // the same way.
                    final byte[] transBytes = new byte[8];
                    int includedLen = checkFieldIntLength(char2PrimeInt);
                    System.arraycopy (
                        char2PrimeInt.data,
                        char2PrimeInt.dataOffset,
                        transBytes,
                        4 - includedLen,
                        includedLen);
                    includedLen = checkFieldIntLength(trinomialInt);
                    System.arraycopy (
                        trinomialInt.data,
                        trinomialInt.dataOffset,
                        transBytes,
                        8 - includedLen,
                        includedLen);
                    // This 8-byte layout is what the type 1 branch of encodeEcParamsFromParts
                    // reads at offsets 0 and 4.
                    result[2] = transBytes;
                } else if (integer0.dataPresent) {
                    // m, k1, k2 and k3 as 4 byte values
                    result[1] = BigIntConverter.toBytes(2);
                    // Pentanomial: 16 bytes, with m at 0-3, k1 at 4-7, k2 at 8-11 and k3 at 12-15,
                    // each right-aligned by its checked length.
                    final byte[] transBytes = new byte[16];
                    int includedLen = checkFieldIntLength(char2PrimeInt);
                    System.arraycopy (
                            char2PrimeInt.data,
                            char2PrimeInt.dataOffset,
                            transBytes,
                            4 - includedLen,
                            includedLen);
                    includedLen = checkFieldIntLength(integer0);
                    System.arraycopy (
                            integer0.data,
                            integer0.dataOffset,
                            transBytes,
                            8 - includedLen,
                            includedLen);
                    includedLen = checkFieldIntLength(integer1);
                    System.arraycopy (
                            integer1.data,
                            integer1.dataOffset,
                            transBytes,
                            12 - includedLen,
                            includedLen);
                    includedLen = checkFieldIntLength(integer2);
                    System.arraycopy (
                            integer2.data,
                            integer2.dataOffset,
                            transBytes,
                            16 - includedLen,
                            includedLen);

                    // This layout is read back at fixed offsets 0, 4, 8 and 12 when the curve is
                    // encoded.
                    result[2] = transBytes;

                } else {
                    // Gaussian normal basis: type 3 with m alone, unpadded.
                    result[1] = BigIntConverter.toBytes(3);
                    result[2] = ByteUtil.copyValue(char2PrimeInt.data, char2PrimeInt.dataOffset, char2PrimeInt.dataLen);
                }
            }
        }

        return result;
    }

    /**
     * Returns the length of a char2 field integer, which must fit in
     * four bytes.
     */
    private static int checkFieldIntLength(final ASN1Container c)
        throws InvalidAlgorithmParameterException {
        final int len = c.dataLen;
        // Capping the length at 4 keeps each arraycopy inside its 4-byte group. A 5-byte m would
        // give a negative destination offset, and a 5-byte k would overwrite the end of the group
        // before it.
        if (len < 0 || len > 4) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + "Invalid EC field parameters.");
        }
        return len;
    }

    /**
     * Decode the given DH domain parameters.
     */
    public static byte[][] decodeDhParts(final byte[] der,
                                         final int offset,
                                         final boolean oid)
        throws InvalidAlgorithmParameterException {

        // With oid, the template is SEQUENCE { OID, SEQUENCE { p, g, length } }; without it, only
        // the inner sequence. Two integers and an optional private value length are read.
        ASN1Container seq_p =
                new SequenceContainer(0);
        ASN1Container obj_id =
                new OIDContainer(0, 4);

        ASN1Container end_container = new EndContainer();

        ASN1Container seq_params =
                new SequenceContainer(65536);

        final ASN1Container intp = new IntegerContainer(0);
        final ASN1Container intg = new IntegerContainer(0);

        ASN1Container privateValueLength =
                new IntegerContainer(65536);

        final ASN1Container[] containers =
            oid ?
                new ASN1Container[] { seq_p, obj_id, seq_params, intp, intg, privateValueLength, end_container, end_container }
            :
                new ASN1Container[] { seq_params, intp, intg, privateValueLength, end_container };

        try {
            // A structural mismatch is reported with the read prefix and the ASN message.
            ASN1.berDecode(der, offset, containers);
        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                ERROR_BER_READ + arg.getMessage());
        }

        // Three slots: p, g, and the private value length or null. This is the layout the
        // three-part branch of encodeDomainParts writes.
        final byte[][] result = new byte[3][];
        result[0] = ByteUtil.copyValue(intp.data, intp.dataOffset, intp.dataLen);
        result[1] = ByteUtil.copyValue(intg.data, intg.dataOffset, intg.dataLen);
        // The private value length is optional; when it is absent, slot 2 is null.
        if (privateValueLength.dataPresent) {
            result[2] = ByteUtil.copyValue(privateValueLength.data, privateValueLength.dataOffset, privateValueLength.dataLen);
        } else {
            result[2] = null;
        }

        return result;
    }

    /**
     * Decode the algorithm identifier at the start of the encoding.
     *
     * @param buffer    containing the encoding
     * @param offset    offset of starting point of encoding
     *
     * @return  the algorithm name
     *
     * @exception InvalidAlgorithmParameterException if decoding fails
     */
    public static String decodeAlgorithmOid(byte[] buffer, int offset)
    throws InvalidAlgorithmParameterException {
        try {
            // Reads only the algorithm identifier at the offset and returns its name. The
            // parameters after it are not interpreted here.
            String result =
                AlgorithmID.berDecodeAlgID(buffer,
                                             offset,
                                             5,
                                             null);
            return result;

        } catch (ASN_Exception arg) {
            throw new InvalidAlgorithmParameterException(
                    ERROR_BER_READ + arg.getMessage());
        }
    }
}
