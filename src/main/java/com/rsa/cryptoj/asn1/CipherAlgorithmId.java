/*
 * Builds, reads and DER-encodes cipher algorithm identifiers, for both plain ciphers and
 * password-based (PBE) ones. create turns a transformation string into name tokens and a rebuilt
 * name. decode reads a BER AlgorithmIdentifier and decodes its algorithm-specific parameters (PBE
 * salt and iteration count, RC2 effective key bits, RC5 version/rounds/word size, CFB IV and bit
 * count, or a bare IV) into an AlgInputParams. Both end in the private constructor, which
 * validates numeric name parameters and derives the block size. getEncoded picks the PBE, RC4
 * stream or block cipher encoder, which read the IV, salt, bit length and key size given through
 * the setters, plus the params map. The inherited names array, params and name are shared state:
 * updateParameters rewrites the last name token, and the getters index into names by its length
 * and the pbe flag.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.IntegerContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.SequenceContainer;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class CipherAlgorithmId extends AlgorithmBase
{
    private static final String PBE_ENCODE_ERROR = "Cannot DER encode PBE";
    static final String NOT_IMPLEMENTED = "Not yet implemented.";

    /**
     * A null name is refused. A two-token name is accepted only when "/NoPad" is appended and the
     * second token is CCM, GCM, XTS or BPS, so "AES/GCM" becomes "AES/GCM/NoPad" while "AES/CBC"
     * throws; names with other token counts pass unchanged. A first token of "PBE" in any case
     * sends the tokens and the fresh params to buildPbeCipherName.
     */
    public static CipherAlgorithmId create(CryptoModule c, String algorithmName) throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException
    {
        if (algorithmName == null)
        {
            throw new JSAFE_UnimplementedException();
        }
        AlgInputParams params = c.newAlgInputParams();
        String[] tokens = AlgorithmParser.splitTransformation(algorithmName);
        // pbe starts true and is cleared only on the non-PBE branch, so it always matches the
        // builder that was used.
        boolean pbe = true;
        if (tokens.length == 2)
        {
            String newName = algorithmName + "/NoPad";
            tokens = AlgorithmParser.splitTransformation(newName);
            if (!tokens[1].equals("CCM") && !tokens[1].equals("GCM") && !tokens[1].equals("XTS")
                    && !tokens[1].equals("BPS"))
            {
                throw new JSAFE_UnimplementedException("Algorithm not supported: " + newName);
            }
        }
        String xfrm;
        if (tokens[0].equalsIgnoreCase("PBE"))
        {
            xfrm = AlgorithmNames.buildPbeCipherName(tokens, params);
        }
        else
        {
            xfrm = AlgorithmNames.buildCipherName(tokens);
            pbe = false;
        }
        return new CipherAlgorithmId(pbe, tokens, xfrm, params);
    }

    public static CipherAlgorithmId decode(CryptoModule c, byte[] enc, int offset) throws JSAFE_UnimplementedException
    {
        // Null or empty input is refused before any parsing.
        if (enc == null || enc.length == 0)
        {
            throw new JSAFE_UnimplementedException("Could not decode the data.");
        }
        EncodedContainer cont;
        String transformation;
        try
        {
            // cont receives the identifier's parameters field, and its dataPresent flag tells
            // whether parameters were present at all.
            cont = new EncodedContainer(130816, false, 0, null, 0, 0);
            transformation = AlgorithmID.berDecodeAlgID(enc, offset, 7, cont);
        }
        catch (ASN_Exception e)
        {
            // Not a DER AlgorithmIdentifier; fall back to an encoding that carries an 8-byte salt.
            try
            {
                // The 8-byte buffer is passed to decodeAlgorithm together with the data, then
                // stored as the "salt" parameter of the identifier created from the returned name.
                byte[] salt = new byte[8];
                CipherAlgorithmId ret = CipherAlgorithmId.create(c, HandshakeMessage.decodeAlgorithm(enc, salt));
                ret.getParams().set("salt", salt);
                return ret;
            }
            catch (InvalidKeyException e2)
            {
                // Both failure kinds become JSAFE_UnimplementedException, with the cause's message
                // in brackets.
                throw new JSAFE_UnimplementedException("Could not decode the data.(" + e2.getMessage()
                        + ")");
            }
            catch (JSAFE_InvalidParameterException e2)
            {
                throw new JSAFE_UnimplementedException("Could not decode the data.(" + e2.getMessage()
                        + ")");
            }
        }
        String[] names = AlgorithmParser.splitTransformation(transformation);
        boolean pbe = false;
        // Without parameters the identifier is refused when the first token starts with RC2 or
        // RC5, or the second with CBC or CFB, because those forms take their settings from the
        // parameter decoders below.
        if (cont.dataPresent == false
                && (names[0].startsWith("RC2") || names[0].startsWith("RC5") || names[1].startsWith("CBC") || names[1]
                        .startsWith("CFB")))
        {
            throw new JSAFE_UnimplementedException("Invalid BER for PBE cipher");
        }
        AlgInputParams params = c.newAlgInputParams();
        // Parameters of RC4 are ignored even when present. Otherwise the decoder is chosen by the
        // transformation prefix first and by the mode token second.
        if (cont.dataPresent == true && transformation.equals("RC4") == false)
        {
            if (transformation.startsWith("PBE"))
            {
                decodePbeParams(cont.data, cont.dataOffset, params);
                // A missing iteration count defaults to 1, and it replaces the middle piece of the
                // last token: "PKCS5PBE-1-8" with 2048 becomes "PKCS5PBE-2048-8".
                int iterCount = ParamAccess.getIntOrDefault(params, "iterCount", 1);
                names[names.length - 1] = CipherAlgorithmId.withKeySize(names[names.length - 1], iterCount);
                pbe = true;
            }
            else if (transformation.startsWith("RC2"))
            {
                decodeRc2Params(cont.data, cont.dataOffset, params);
            }
            else if (transformation.startsWith("RC5"))
            {
                applyRc5Params(cont.data, cont.dataOffset, params);
            }
            else if (names.length > 1 && names[1].startsWith("CFB"))
            {
                // The mode token is replaced by "CFB-" plus the decoded bit count, so an encoded
                // count of 8 gives "CFB-8".
                names[1] = decodeCfbParams(cont.data, cont.dataOffset, params);
            }
            else if (names[1].startsWith("ECB") == false)
            {
                decodeIvParams(cont.data, cont.dataOffset, params);
            }
        }
        String cipherName;
        try
        {
            // PBE names are rebuilt with the decoded params and other names from the tokens alone.
            // A parameter failure is converted so that decode throws a single exception type.
            cipherName = pbe ? AlgorithmNames.buildPbeCipherName(names, params)
                    : AlgorithmNames.buildCipherName(names);
        }
        catch (JSAFE_InvalidParameterException e)
        {
            throw new JSAFE_UnimplementedException(e.getMessage());
        }
        try
        {
            // The constructor can still refuse numeric parameters carried in the first token; that
            // is converted too.
            return new CipherAlgorithmId(pbe, names, cipherName, params);
        }
        catch (JSAFE_InvalidParameterException e)
        {
            throw new JSAFE_UnimplementedException(e);
        }
    }

    /**
     * Returns the offset just after the AlgorithmIdentifier that starts at offset, so a caller can
     * step through consecutive encodings. A parse failure is reported with its message in
     * brackets.
     */
    public static int getNextOffset(byte[] derBuf, int offset) throws JSAFE_UnimplementedException
    {
        try
        {
            return AlgorithmID.findNextOffset(derBuf, offset, 7);
        }
        catch (ASN_Exception e)
        {
            throw new JSAFE_UnimplementedException("Could not read BER data." + '(' + e.getMessage() + ')');
        }
    }

    /**
     * Decodes SEQUENCE { version, rounds, word size, optional encoded IV }. The stored word size
     * is half the decoded integer (64 becomes 32), and derEncodeRc5 doubles it again on the way
     * out.
     */
    private static void applyRc5Params(byte[] data, int dataOffset, AlgInputParams params)
            throws JSAFE_UnimplementedException
    {
        SequenceContainer sequence = new SequenceContainer(0);
        EndContainer end = new EndContainer();
        IntegerContainer version = new IntegerContainer(0);
        IntegerContainer rounds = new IntegerContainer(0);
        IntegerContainer wordSizeBits = new IntegerContainer(0);
        EncodedContainer iv = new EncodedContainer(130816);
        ASN1Container cont[] = { sequence, version, rounds, wordSizeBits, iv, end };

        try
        {
            ASN1.berDecode(data, dataOffset, cont);
            int ver = version.getValueAsInt();
            int round = rounds.getValueAsInt();
            int wordSize = wordSizeBits.getValueAsInt() / 2;
            params.set("version", ver);
            params.set("rounds", round);
            params.set("wordSize", wordSize);
            // The IV element is optional; when present it is decoded a second time as an OCTET
            // STRING and its contents are copied into "iv".
            if (iv.dataPresent)
            {
                OctetStringContainer ivOct = new OctetStringContainer(0);
                ASN1Container[] ivCont = { ivOct };
                ASN1.berDecode(iv.data, iv.dataOffset, ivCont);
                params.set("iv", ByteUtil.copyOfRange(ivOct.data, ivOct.dataOffset, ivOct.dataLen));
            }
        }
        catch (ASN_Exception e)
        {
            throw new JSAFE_UnimplementedException("Invalid RC5 BER encoding. (" + e.getMessage() + ")");
        }
    }
    /**
     * Fixed at construction and chooses the PBE encoder, the name index used by getAlgorithmName
     * and whether PBE parameters can be updated.
     */
    private final boolean pbe;
    /**
     * -1 means unknown, and matchesBlockSize then decides from the mode; set from an RC5 word size
     * as wordSize*2/8.
     */
    private int blockSize = -1;
    /**
     * Used only for CFB, and only when the mode token has no bit count of its own.
     */
    private int bitLength;
    private byte[] iv;
    private byte[] salt;
    /**
     * Both stay -1 unless parseRc5Params finds a four-piece RC5 token.
     */
    private int rounds = -1;
    private int wordSize = -1;
    /**
     * Counted in bytes; getPath multiplies it by 8 to name AES variants.
     */
    private int keySize;

    /**
     * pbe is assigned before setParameters because getAlgorithmName, which setParameters uses,
     * picks token 2 or token 0 by it. Numeric parameters in the first token are validated per
     * algorithm. A "wordSize" in params then sets blockSize, so 32 gives 32*2/8 = 8, and the RC5
     * rounds and word size are read from the tokens last.
     */
    private CipherAlgorithmId(boolean pbe, String[] names, String fullName, AlgInputParams params)
            throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException
    {
        super(names, fullName, params);
        this.pbe = pbe;
        int[] p = null;

        try
        {
            p = AlgorithmParser.parseParameters(names[0]);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new JSAFE_InvalidParameterException(e);
        }
        if (p != null && p.length > 0)
        {
            setParameters(p);
        }
        if (params != null)
        {
            Integer alignedWordSize = (Integer) params.get("wordSize");
            if (alignedWordSize != null)
            {
                blockSize = alignedWordSize.intValue() * 2 / 8;
            }
        }
        parseRc5Params(names);
    }

    @Override
    public byte[] getEncoded() throws JSAFE_UnimplementedException
    {
        // The PBE check comes first, so a PBE identifier is never sent to the stream or block
        // encoders, even when its cipher is RC4.
        return pbe ? derEncodePbeAlg() : isRc4() ? derEncodeStream() : derEncodeCipher();
    }

    /**
     * Wraps the encoded IV in the RC2 or RC5 parameter structure; for other ciphers it is returned unchanged.
     */
    private byte[] wrapData(byte[] oidIv)
    {
        byte[] thisIv = null;

        // Names not starting with RC pass through unchanged, including the null that getIvForMode
        // returns for ECB.
        if (getAlgorithmName().startsWith("RC") == false)
        {
            thisIv = oidIv;
        }
        else if (getAlgorithmName().startsWith("RC2"))
        {
            int[] p = getAlgParams();
            // RC2 takes its effective key bits from getAlgParams, which default to 128.
            thisIv = derEncodeRc2(p[0], oidIv);
        }
        else if (getAlgorithmName().startsWith("RC5"))
        {
            int[] params = getAlgParams();
            // The three values are passed in getAlgParams order: version, word size, rounds.
            thisIv = derEncodeRc5(params[0], params[1], params[2], oidIv);
        }
        else
        {
            // Any other RC name, such as RC4, gets an empty parameter array.
            thisIv = new byte[0];
        }
        return thisIv;
    }

    /**
     * Read only by derEncodeCfb, when the mode token carries no bit count.
     */
    public void setBitLength(int bitLength)
    {
        this.bitLength = bitLength;
    }

    public void setIv(byte[] iv)
    {
        // Read by derEncodeIv and derEncodeCfb; one of them throws at encoding time if this is
        // still null.
        this.iv = CloneUtil.cloneBytes(iv);
    }

    private static String withKeySize(String name, int newKeySize)
    {
        // With three or more pieces the middle is replaced and the third kept ("PKCS5PBE-1-8" with
        // 2048 gives "PKCS5PBE-2048-8"). With fewer, the new value is appended to the first piece
        // ("PKCS5PBE-1" gives "PKCS5PBE-2048").
        String[] bits = AlgorithmParser.split(name, "-");
        return bits.length >= 3 ? bits[0] + '-' + newKeySize + '-' + bits[2] : bits[0] + '-' + newKeySize;
    }

    public void setParameters(int[] values) throws JSAFE_InvalidParameterException
    {
        // A null or empty array changes nothing for any algorithm.
        if (values == null || values.length == 0)
        {
            return;
        }
        if (AlgNameUtil.isAlgorithmMatch(getAlgorithmName(), "RC2"))
        {
            if (values.length != 1)
            {
                throw new JSAFE_InvalidParameterException(
                        "Incorrect number of algorithm parameters:expected 1, effectiveKeyBits.");
            }

            int ekb = values[0];
            // RC2 takes exactly one value, from 1 to 1024, stored as "effectiveKeyBits".
            if (ekb < 1 || ekb > 1024)
            {
                throw new JSAFE_InvalidParameterException(
                        "Effective key bits should be between 1 and 1024.");
            }
            params.set("effectiveKeyBits", ekb);
        }
        else if (AlgNameUtil.isAlgorithmMatch(getAlgorithmName(), "RC5"))
        {
            // RC5 takes exactly three values in the order version, word size in bits, rounds. Only
            // version 16, word size 32 or 64, and 0 to 255 rounds are accepted.
            if (values.length != 3)
            {
                throw new JSAFE_InvalidParameterException(
                        "Incorrect number of algorithm parameters:expected 3, version, wordSizeBits and rounds.");
            }

            int ver = values[0];
            if (ver != 16)
            {
                throw new JSAFE_InvalidParameterException(
                        "Only Version 16 of RC5 is currently supported.");
            }
            int wordSizeBits = values[1];
            if (wordSizeBits != 32 && wordSizeBits != 64)
            {
                throw new JSAFE_InvalidParameterException("Invalid word size for RC5 only 32 and 64 are supported.");
            }
            int rounds = values[2];
            if (rounds < 0 || rounds > 255)
            {
                throw new JSAFE_InvalidParameterException(
                        "Number of Rounds for RC5 should be between 0 and 255");
            }
            params.set("version", ver);
            params.set("wordSize", values[1]);
            params.set("rounds", values[2]);

            // A word size of 64 gives a block size of 64*2/8 = 16 bytes, and 32 gives 8.
            blockSize = values[1] * 2 / 8;
        }
        else if (values.length != 0)
        {
            // Algorithms other than RC2 and RC5 take no values at all.
            throw new JSAFE_InvalidParameterException("Expected no algorithm parameters.");
        }
    }

    /**
     * Encodes SEQUENCE { OCTET STRING iv, INTEGER bits }, the same layout decodeCfbParams reads.
     * The bit count comes from the mode ("CFB-8" gives 8), or from bitLength for a bare "CFB".
     */
    private byte[] derEncodeCfb(String mode)
            throws JSAFE_UnimplementedException
    {
        int[] params = null;

        try
        {
            params = AlgorithmParser.parseParameters(mode);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new JSAFE_UnimplementedException("Cannot DER encode CFB, IV or bit length not set.");
        }

        if (params.length == 0)
        {
            if (bitLength > 0)
            {
                params = new int[]
                {
                    bitLength
                };
            }
            else
            {
                throw new JSAFE_UnimplementedException("Cannot DER encode CFB, IV or bit length not set.");
            }
        }

        // Both an IV and a nonzero bit count are required, so the parsed value 0 is refused.
        if (iv == null || params[0] == 0)
        {
            throw new JSAFE_UnimplementedException("Cannot DER encode CFB, IV or bit length not set.");
        }
        try
        {
            SequenceContainer seq = new SequenceContainer(0, true, 0);
            EndContainer end = new EndContainer();
            OctetStringContainer ivParameter = new OctetStringContainer(0, true, 0, iv, 0, iv.length);
            IntegerContainer bits = new IntegerContainer(0, true, 0, params[0]);
            ASN1Container[] asn1Conts = { seq, ivParameter, bits, end };
            return ASN1.derEncode(asn1Conts);
        }
        catch (ASN_Exception ex)
        {
            // An encoding failure yields null, which wrapData passes through and derEncodeCipher
            // encodes as zero-length parameters.
            return null;
        }
    }

    public void setKeySize(int keySize)
    {
        this.keySize = keySize;
    }

    /**
     * Read by derEncodePbeAlg, which refuses a salt that is missing or too short.
     */
    public void setSalt(byte[] salt)
    {
        this.salt = CloneUtil.cloneBytes(salt);
    }

    /**
     * Decodes SEQUENCE { OCTET STRING salt, INTEGER iteration count }, the layout derEncodePbe
     * writes, into "salt" and "iterCount".
     */
    static void decodePbeParams(byte[] data, int dataOffset, AlgInputParams params) throws JSAFE_UnimplementedException
    {
        SequenceContainer sequence = new SequenceContainer(0);
        EndContainer end = new EndContainer();
        OctetStringContainer oSalt = new OctetStringContainer(0);
        IntegerContainer iterCount = new IntegerContainer(0);

        ASN1Container cont[] = { sequence, oSalt, iterCount, end };
        try
        {
            ASN1.berDecode(data, dataOffset, cont);
            params.set("salt", ByteUtil.copyOfRange(oSalt.data, oSalt.dataOffset, oSalt.dataLen));
            params.set("iterCount", iterCount.getValueAsInt());
        }
        catch (ASN_Exception e)
        {
            throw new JSAFE_UnimplementedException("Could not decode parameters: " + e);
        }
    }

    public void updateParameters(int[] parameters) throws JSAFE_InvalidParameterException
    {
        // Only PBE identifiers take updates, and a null or empty array is a no-op.
        if (!pbe || parameters == null || parameters.length == 0)
        {
            return;
        }
        if (parameters.length != 1 && parameters.length != 2)
        {
            throw new JSAFE_InvalidParameterException("Incorrect number of algorithm parameters: expected 1 or 2.");
        }
        // One value replaces the middle piece of the last token and keeps the third
        // ("PKCS5PBE-1-8" with {2048} gives "PKCS5PBE-2048-8"). Two values replace both ({2048,
        // 16} gives "PKCS5PBE-2048-16").
        String name = names[names.length - 1];
        String[] names2 = AlgorithmParser.split(name, "-");
        if (parameters.length == 1)
        {
            names[names.length - 1] = names2[0] + '-' + parameters[0] + '-' + names2[2];
        }
        else if (parameters.length == 2)
        {
            names[names.length - 1] = names2[0] + '-' + parameters[0] + '-' + parameters[1];
        }
        try
        {
            // The stored name is rebuilt from the updated tokens, so getKeySizeParam and later
            // encodings see the new values.
            this.name = AlgorithmNames.buildPbeCipherName(names, params);
        }
        catch (JSAFE_UnimplementedException e)
        {
            throw new JSAFE_InvalidParameterException(e.getMessage());
        }
    }

    @Override
    public String getPath()
    {
        // Joins the tokens with '/' into the name that derEncodeCipher and derEncodePbeAlg encode,
        // simplifying each token by its position.
        String xfrm = "";
        for (int i = 0; i < names.length; i++)
        {

            if (i > 0) xfrm += '/';
            if (i == 0)
            {
                // AES with a key size gets its bit length appended, so a keySize of 16 gives
                // "AES128"; RC names lose their hyphen parameters, so "RC2-40" gives "RC2".
                if (names[0].equals("AES") && keySize > 0)
                {
                    xfrm += names[i] + Integer.toString(keySize * 8);
                }
                else if (names[0].startsWith("RC"))
                {
                    xfrm += AlgorithmParser.split(names[0], "-")[0];
                }
                else
                {
                    xfrm += names[i];
                }
            }
            else if (i == 2)
            {
                // Token 2 holds the cipher in PBE names, so RC names there are stripped the same
                // way.
                if (names[2].startsWith("RC"))
                {
                    xfrm += AlgorithmParser.split(names[2], "-")[0];
                }
                else
                {
                    xfrm += names[i];
                }
            }
            else if (i == 4 || i == 3)
            {
                // A PKCS12V1PBE token is written as "PKCS12V1PBE-1-" plus its second parameter,
                // but only when exactly two parameters parse. An unparseable token is kept as it
                // is.
                if (names[i].startsWith("PKCS12V1PBE"))
                {
                    int[] parms = null;

                    try
                    {
                        parms = AlgorithmParser.parseParameters(names[i]);
                        if (parms.length == 2)
                        {
                            xfrm += "PKCS12V1PBE" + '-' + '1' + '-' + Integer.toString(parms[1]);
                        }
                    }
                    catch (InvalidAlgorithmParameterException e)
                    {
                        xfrm += names[i];
                    }
                }
                else if (names[i].startsWith("PKCS5PBE"))
                {
                    xfrm += "PKCS5PBE";
                }
                else
                {
                    xfrm += names[i];
                }
            }
            else if (names[i].startsWith("CFB") || names[i].startsWith("OFB"))
            {
                xfrm += AlgorithmParser.split(names[i], "-")[0];
            }
            else
            {
                xfrm += names[i];
            }

        }
        return xfrm;
    }

    private void parseRc5Params(String[] tokens)
    {
        // A token shaped like "RC5-16-32-12" sets wordSize to 32 and rounds to 12. Other shapes
        // leave both at -1, and non-numeric pieces make Integer.parseInt throw
        // NumberFormatException.
        for (int i = 0; i < tokens.length; i++)
        {
            if (tokens[i].startsWith("RC5"))
            {
                String[] parms = AlgorithmParser.split(tokens[i], "-");
                if (parms.length == 4)
                {
                    wordSize = Integer.parseInt(parms[2]);
                    rounds = Integer.parseInt(parms[3]);
                }
            }
        }
    }

    public boolean matchesBlockSize(int otherBlockSize, int keyBlockSize)
    {
        final boolean retval; // the result to be returned

        // blockSize == -1 means it hasn't been computed yet; then the result
        // is based on the cipher mode
        if (blockSize != -1)
        {
            retval = (otherBlockSize == blockSize);
        }
        else
        {
            // CCM, GCM and XTS accept any block size; every other mode must match keyBlockSize.
            if (getMode().equals("CCM") || getMode().equals("GCM") || getMode().equals("XTS"))
            {
                retval = true;
            }
            else
            {
                retval = (otherBlockSize == keyBlockSize);
            }
        }
        return retval;
    }

    /**
     * DER encode the RC5 version, rounds, word size and the optional encoded IV into a new byte array.
     * Returns null if the encoding fails.
     */
    private byte[] derEncodeRc5(int version, int wordSizeBits, int rounds, byte[] oidIv)
    {
        try
        {
            SequenceContainer seq = new SequenceContainer(0, true, 0);
            EndContainer end = new EndContainer();
            IntegerContainer ver = new IntegerContainer(0, true, 0, version);
            IntegerContainer rounds_cont = new IntegerContainer(0, true, 0, rounds);
            // The word size is doubled on encoding, the inverse of the halving in applyRc5Params,
            // so a stored 32 is written as 64.
            IntegerContainer word_size_cont = new IntegerContainer(0, true, 0, wordSizeBits * 2);
            int dataLen = (oidIv != null) ? oidIv.length : 0;
            // The IV element is marked present only when oidIv is non-null; otherwise it is left
            // out of the sequence.
            EncodedContainer iv = new EncodedContainer(130816, (oidIv != null), 5, oidIv, 0, dataLen);
            ASN1Container[] asn1_cont = { seq, ver, rounds_cont, word_size_cont, iv, end };
            return ASN1.derEncode(asn1_cont);
        }
        catch (ASN_Exception e)
        {
            return null;
        }
    }

    private static byte[] derEncodeRc2(int ekb, byte[] oidIv)
    {
        // With 32 effective key bits the IV is returned unwrapped, with no version SEQUENCE around
        // it.
        if (ekb == 32)
        {
            return oidIv;
        }
        try
        {
            SequenceContainer seq = new SequenceContainer(0, true, 0);
            EndContainer end = new EndContainer();
            // The key bits are written through Rc2Versions.toVersion, and decodeRc2Params reads
            // them back with toEffectiveKeyBits.
            int encodedEkb = Rc2Versions.toVersion(ekb);
            IntegerContainer ver = new IntegerContainer(0, true, 0, encodedEkb);
            int dataLen = (oidIv != null) ? oidIv.length : 0;
            EncodedContainer iv = new EncodedContainer(130816, (oidIv != null), 5, oidIv, 0, dataLen);
            ASN1Container[] asn1_cont = { seq, ver, iv, end };
            return ASN1.derEncode(asn1_cont);
        }
        catch (ASN_Exception e)
        {
            return null;
        }
    }

    static byte[] derEncodePbe(int iterCount, byte[] mSalt, int minSaltLength)
            throws JSAFE_UnimplementedException
    {
        // The iteration count must be at least 1, and getIterCount returns 0 when none is known.
        if (iterCount < 1)
        {
            throw new JSAFE_UnimplementedException("Cannot DER encode PBE, no iteration count.");
        }
        // The message depends on the minimum: with 1 a missing salt reads "no salt", while with 8
        // a 4-byte salt reads "invalid salt". Unlike the RC encoders, an encoding failure here
        // throws instead of returning null.
        if (mSalt == null || mSalt.length < minSaltLength)
        {
            if (minSaltLength <= 1)
            {
                throw new JSAFE_UnimplementedException("Cannot DER encode PBE, no salt.");
            }
            throw new JSAFE_UnimplementedException("Cannot DER encode PBE, invalid salt.");
        }
        try
        {
            SequenceContainer seq = new SequenceContainer(0, true, 0);
            EndContainer end = new EndContainer();
            OctetStringContainer saltParameter = new OctetStringContainer(0, true, 0, mSalt, 0, mSalt.length);
            IntegerContainer iterCountParameter = new IntegerContainer(0, true, 0, iterCount);
            ASN1Container[] asn1Conts = { seq, saltParameter, iterCountParameter, end };
            return ASN1.derEncode(asn1Conts);
        }
        catch (ASN_Exception ex)
        {
            throw new JSAFE_UnimplementedException(PBE_ENCODE_ERROR);
        }
    }

    byte[] getIvForMode(String mode) throws JSAFE_UnimplementedException
    {
        byte[] iv = null;
        // CCM, GCM, XTS, CTR and any unlisted mode throw; ECB yields null; CBC and OFB yield a
        // bare OCTET STRING; every CFB variant yields the SEQUENCE from derEncodeCfb.
        if (mode.equals("CCM") || mode.equals("GCM") || mode.equals("XTS") || mode.equals("CTR"))
        {
            // This feature is not yet implemented
            throw new JSAFE_UnimplementedException(NOT_IMPLEMENTED);
        }
        else if (mode.equals("ECB"))
        {
            // No IV is required
        }
        else if (mode.equals("CBC") || mode.equals("OFB"))
        {
            iv = derEncodeIv();
        }
        else if (mode.startsWith("CFB"))
        {
            iv = derEncodeCfb(mode);
        }
        else
        {
            throw new JSAFE_UnimplementedException(NOT_IMPLEMENTED);
        }
        return iv;
    }

    private byte[] derEncodeCipher() throws JSAFE_UnimplementedException
    {
        // The mode's IV encoding is wrapped for RC2 or RC5 and encoded under the path name; null
        // parameters become length 0.
        byte[] par = getIvForMode(getMode());

        byte[] iv = wrapData(par);
        int len = iv != null ? iv.length : 0;
        String name = getPath();
        try
        {
            return AlgorithmID.derEncodeAlgID(name, 9, iv, 0, len);
        }
        catch (ASN_Exception ex)
        {
            throw new JSAFE_UnimplementedException("Could not DER encode given transformation." + '(' + ex.getMessage()
                    + ')');
        }
    }

    private byte[] derEncodeStream() throws JSAFE_UnimplementedException
    {
        // RC4 is encoded under its full name with no parameter bytes.
        String name = getFullName();
        byte[] iv = null;
        try
        {
            return AlgorithmID.derEncodeAlgID(name, 8, iv, 0, 0);
        }
        catch (ASN_Exception ex)
        {
            throw new JSAFE_UnimplementedException("Could not DER encode given transformation." + '(' + ex.getMessage()
                    + ')');
        }
    }

    private byte[] derEncodePbeAlg() throws JSAFE_UnimplementedException
    {
        // PKCS #5 PBE requires an 8-byte salt; other schemes accept any non-empty salt
        int minSaltLength = getPbeDigest().startsWith("PKCS5PBE") ? 8 : 1;
        // The iteration count comes from the last name token and the salt from setSalt.
        byte[] par = derEncodePbe(getIterCount(), salt, minSaltLength);
        int len = par != null ? par.length : 0;
        String name = getPath();
        try
        {
            return AlgorithmID.derEncodeAlgID(name, 10, par, 0, len);
        }
        catch (ASN_Exception ex)
        {
            throw new JSAFE_UnimplementedException("Could not DER encode given transformation.");
        }
    }

    private byte[] derEncodeIv() throws JSAFE_UnimplementedException
    {
        // Reads the IV field at encoding time, so setIv must be called first.
        byte[] ivBytes = iv;
        if (ivBytes == null)
        {
            throw new JSAFE_UnimplementedException("Cannot DER encode, IV not set.");
        }
        // OCTET STRING tag followed by a single length byte and the IV
        byte[] encoded = new byte[ivBytes.length + 2];
        encoded[0] = 4;
        // The length is written as a single byte, so a 16-byte IV encodes as 18 bytes: 4, 16, then
        // the IV.
        encoded[1] = (byte) ivBytes.length;
        System.arraycopy(ivBytes, 0, encoded, 2, ivBytes.length);
        return encoded;
    }

    private static String decodeCfbParams(byte[] data, int dataOffset, AlgInputParams params)
            throws JSAFE_UnimplementedException
    {
        try
        {
            SequenceContainer sequence = new SequenceContainer(0);
            EndContainer end = new EndContainer();
            OctetStringContainer oi = new OctetStringContainer(0);
            IntegerContainer cfbBits = new IntegerContainer(0);
            ASN1Container cont[] = { sequence, oi, cfbBits, end };
            ASN1.berDecode(data, dataOffset, cont);
            // The IV contents are stored as "iv", and the returned mode name carries the bit
            // count, so 8 bits give "CFB-8".
            params.set("iv", ByteUtil.copyOfRange(oi.data, oi.dataOffset, oi.dataLen));
            int bits = cfbBits.getValueAsInt();
            String cfbName = "CFB-" + bits;
            return cfbName;
        }
        catch (ASN_Exception ex)
        {
            throw new JSAFE_UnimplementedException("Invalid BER encoding. (" + ex + ")");
        }
    }

    private static void decodeIvParams(byte[] data, int dataOffset, AlgInputParams params) throws JSAFE_UnimplementedException
    {
        // The parameters are a bare OCTET STRING holding the IV.
        OctetStringContainer oi = new OctetStringContainer(0);
        ASN1Container cont[] = { oi };
        try
        {
            ASN1.berDecode(data, dataOffset, cont);
        }
        catch (ASN_Exception e)
        {
            throw new JSAFE_UnimplementedException("Invalid IV BER encoding. (" + e.getMessage() + ")");
        }
        // Only the contents of the OCTET STRING are stored, without its tag and length.
        params.set("iv", ByteUtil.copyOfRange(oi.data, oi.dataOffset, oi.dataLen));
    }

    private static void decodeRc2Params(byte[] data, int dataOffset, AlgInputParams params) throws JSAFE_UnimplementedException
    {
        byte[] ivData = data;
        int ivOffset = dataOffset;
        boolean embeddedIv = false;

        // The parameters are either a SEQUENCE { version INTEGER, iv OPTIONAL }
        // holding the encoded effective key bits, or a bare IV.
        if ((data[ivOffset] & 0xFF) == 48)
        {
            SequenceContainer sequence = new SequenceContainer(0);
            EndContainer end = new EndContainer();
            IntegerContainer version = new IntegerContainer(0);
            EncodedContainer iv = new EncodedContainer(130816);
            ASN1Container cont[] = { sequence, version, iv, end };

            try
            {
                ASN1.berDecode(data, dataOffset, cont);
                int encodedEkb = version.getValueAsInt();
                int ekb = Rc2Versions.toEffectiveKeyBits(encodedEkb);
                params.set("effectiveKeyBits", ekb);
            }
            catch (ASN_Exception e)
            {
                throw new JSAFE_UnimplementedException("Invalid RC2 BER encoding. (" + e.getMessage() + ")");
            }
            // The IV inside the sequence is optional; without it only the effective key bits are
            // set.
            if (iv.dataPresent)
            {
                embeddedIv = true;
                ivData = iv.data;
                ivOffset = iv.dataOffset;
            }
        }
        else
        {
            embeddedIv = true;
        }

        if (embeddedIv)
        {
            decodeIvParams(ivData, ivOffset, params);
        }
    }

    public int getAlgorithmType()
    {
        // 1 for RC4 and 3 for every other cipher, PBE included.
        return isRc4() ? 1 : 3;
    }

    public boolean isPbe()
    {
        return pbe;
    }

    public boolean isRc4()
    {
        return getAlgorithmName().equals("RC4");
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public String getAlgorithmName()
    {
        // PBE names carry the cipher at index 2, and hyphen parameters are dropped, so
        // "RC5-16-32-12" gives "RC5".
        int nameIdx = (pbe) ? 2 : 0;
        return AlgorithmParser.split(names[nameIdx], "-")[0];
    }

    public String getMode()
    {
        // Three-token names keep the mode at index 1 and five-token PBE names at index 3, with
        // hyphen parameters dropped ("CFB-8" gives "CFB"). Any other length gives null.
        switch (names.length)
        {
            case 3:
                return AlgorithmParser.split(names[1], "-")[0];

            case 5:
                return AlgorithmParser.split(names[3], "-")[0];
        }
        return null;
    }

    public String getPadding()
    {
        switch (names.length)
        {
            case 3:
                return names[2];

            case 5:
                // Five-token PBE names always report PKCS5Padding, whatever their tokens say.
                return "PKCS5Padding";
        }
        return null;
    }

    public String getPbeCipher()
    {
        return pbe ? names[1] : null;
    }

    public String getPbeDigest()
    {
        // The digest is the last token without its parameters: "PKCS5PBE-2048-8" gives "PKCS5PBE".
        return pbe ? AlgorithmParser.split(names[names.length - 1], "-")[0] : null;
    }

    public String getXtsName()
    {
        String alg = AlgorithmParser.split(getAlgorithmName(), "-")[0];
        // In XTS mode the name is prefixed, so AES gives "XTS-AES"; otherwise the bare algorithm
        // name is returned.
        if (getMode() != null && getMode().equalsIgnoreCase("XTS"))
        {
            return "XTS" + "-" + alg;
        }
        else
        {
            return alg;
        }
    }

    public int[] getParameterValues()
    {
        // Non-PBE identifiers, and last tokens that do not parse, both give an empty array rather
        // than an exception.
        if (!pbe)
        {
            return new int[0];
        }
        try
        {
            return AlgorithmParser.parseParameters(names[names.length - 1]);
        }
        catch (InvalidAlgorithmParameterException ex)
        {
            return new int[0];
        }
    }

    public int getIterCount()
    {
        if (!pbe)
        {
            return 0;
        }
        int p[] = getParameterValues();
        if (p.length == 0)
        {
            return 0;
        }
        // The iteration count is the first parameter of the last token: "PKCS5PBE-2048-8" gives
        // 2048.
        return p[0];
    }

    public int getRounds()
    {
        // -1 unless the tokens include a four-piece RC5 name.
        return rounds;
    }

    public int getWordSize()
    {
        return wordSize;
    }

    public int getKeySizeParam()
    {
        // Non-PBE identifiers report 0. Otherwise the last token of the stored full name must be a
        // bare integer, or Integer.valueOf throws NumberFormatException.
        if (!pbe)
        {
            return 0;
        }
        String[] names = AlgorithmParser.splitTransformation(name);

        return Integer.valueOf(names[names.length - 1]);
    }

    /*
     * Returns the RC5 version, word size and rounds or the RC2 effective key bits from the algorithm parameters, with
     * defaults where they are unset. For other algorithms an array whose length is 0 is returned.
     */
    public int[] getAlgParams()
    {
        // When a value is unset, RC5 falls back to version 16, word size 32 and 12 rounds, and RC2
        // to 128 effective key bits; wrapData and derEncodeRc2 encode these values.
        if (AlgNameUtil.isAlgorithmMatch(getAlgorithmName(), "RC5"))
        {
            return new int[]
            {
                ParamAccess.getIntOrDefault(params, "version", 16),
                ParamAccess.getIntOrDefault(params, "wordSize", 32),
                ParamAccess.getIntOrDefault(params, "rounds", 12)
            };
        }
        else if (AlgNameUtil.isAlgorithmMatch(getAlgorithmName(), "RC2"))
        {
            return new int[]
            {
                ParamAccess.getIntOrDefault(params, "effectiveKeyBits", 128)
            };
        }
        else
        {
            return new int[0];
        }
    }

}
