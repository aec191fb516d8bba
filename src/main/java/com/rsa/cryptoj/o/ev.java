/*
 * Generates, imports and exports DSA domain parameters, and holds the static size and digest rules
 * that es also calls. generateInit validates the prime size, fills in the subprime size and digest
 * through c, b and a, and applies the FIPS checks. initParamGenerator then builds a new generator
 * from these values, and each generate call stores its result in d. Import and export cover three
 * plain parts, six extended parts, and two BER encodings that encodeParams builds from the first
 * three plain parts.
 */
package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DomainParamParts;
import com.rsa.cryptoj.asn1.FipsModuleLoader;
import com.rsa.cryptoj.asn1.DigestLengths;
import com.rsa.cryptoj.asn1.DomainParamsCodec;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.jsafe.JSAFE_InputException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_Parameters;
import com.rsa.jsafe.JSAFE_Session;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.security.SecureRandom;

public final class ev extends JSAFE_Parameters
{
    private static final String DSA_PARAMETERS_FORMAT = "DSAParameters";

    private static final String DSA_PARAMETERS_BER_FORMAT = "DSAParametersBER";

    private static final String DSA_PARAMETERS_EXTENDED_FORMAT = "DSAParametersExtended";

    private static final String DSA_PARAMETERS_X957_BER_FORMAT = "DSAParametersX957BER";

    private static final int STATE_UNINITIALIZED = 1;

    private static final int STATE_INITIALIZED = 2;

    private int primeSize;

    private int subprimeSize;

    private String digestAlg;

    /**
     * Only a completed generateInit sets STATE_INITIALIZED; generate and generateReInit refuse to
     * run before that.
     */
    private int initState = STATE_UNINITIALIZED;

    /**
     * Replaced by a new instance on each initParamGenerator call, so the constructor's instance
     * serves only until generateInit.
     */
    private AlgParamGenerator paramGenerator;

    public ev (final CryptoModule module,
        final DomainParams p,
        final String algo)
    {
    	super (module, algo);
    	d = p;
    	paramGenerator = c.newAlgParamGenerator (b ());
    }

    public ev (final CryptoModule module, final String algo, final String mechName)
    {
        super (module, mechName);
        paramGenerator = c.newAlgParamGenerator (b ());
    }

    public void generateInit (final int [] parameters,
                              final SecureRandom keyGenerator) throws JSAFE_InvalidParameterException
    {
        int paramsLen = 0;

        // As in es, keyGenerator is taken only when i is still null.
        if (i == null)
		{
			 i = keyGenerator;
		}
        if (parameters == null || parameters.length < 1)
        {
            throw new JSAFE_InvalidParameterException (
                            "Incorrect Number of DSA param gen parameters: expected at least 1 (primeLen). "
            );
        }
        paramsLen = parameters.length;
        primeSize = parameters [0];
        // Checks both the range and the step: 1088 (17 × 64) passes, while 1000 and 4160 fail.
        if (primeSize < 512 || primeSize > 4096 || (primeSize % 64) != 0)
        {
            throw new JSAFE_InvalidParameterException (
                            "Invalid DSA prime size. Should be between 512 and 4096 and a multiple of 64 bits."
            );
        }
        // Same defaults as es: {1024} gives subprime 160 with "SHA1", {3072, 256} gives "SHA256",
        // and a third entry is a digest id for a(int).
        if (paramsLen == 1)
        {
            subprimeSize = c (primeSize);
            digestAlg = b (subprimeSize);
        }
        else if (paramsLen == 2)
        {
            subprimeSize = parameters [1];
            digestAlg = b (subprimeSize);
        }
        else
        {
            subprimeSize = parameters [1];
            digestAlg = a (parameters [2]);
        }
        ev.a (primeSize, subprimeSize, digestAlg);
        initParamGenerator ();
        // This check comes after the generator has been built and configured, so a missing random
        // source fails only here, leaving initState unchanged.
        if (i == null)
        {
            throw new JSAFE_InvalidParameterException (
                            "DSA Parameter generation needs a random number generating object."
            );
        }
        initState = STATE_INITIALIZED;
    }

    public void generateInit (final int [] parameters,
								final SecureRandom keyGenerator,
		                final JSAFE_Session [] session) throws JSAFE_InvalidParameterException
    {
		generateInit (parameters, keyGenerator);
    }

    public byte [][] getParameterData ()
    {
        if (d == null)
        {
        	return new byte [0] [];
        }
        // Plain parts are encoded under the name "DSA", whatever name was given to the superclass.
        return DomainParamParts.encodeParams ("DSA", d);
    }

    public byte [][] getParameterData (final String format)
                    throws JSAFE_UnimplementedException
    {
        if (DSA_PARAMETERS_FORMAT.equals (format))
        {
            return getParameterData ();
        }
        else if (DSA_PARAMETERS_BER_FORMAT.equals (format))
        {
            if (d == null)
            {
            	return new byte [0] [];
            }
            // Both BER forms wrap one encoding in a one-element array; the plain one passes a null
            // format name to encodeParams, and the X9.57 one passes "DSAX957".
            return new byte [] [] {a ()};
        }
        else if (DSA_PARAMETERS_X957_BER_FORMAT.equals (format))
        {
            if (d == null)
            {
            	return new byte [0] [];
            }
            return new byte [] [] {encodeParams ("DSAX957")};
        }
        else if (DSA_PARAMETERS_EXTENDED_FORMAT.equals (format))
        {
            return getExtendedParams ();
        }
        else
        {
            throw new JSAFE_UnimplementedException ("Unknown format");
        }
    }

    public void setParameterData (final String format,
                                  final byte [][] parameterData)
                    throws JSAFE_InputException, JSAFE_UnimplementedException
    {
        if (DSA_PARAMETERS_FORMAT.equals (format))
        {
            setParameterData (parameterData);
        }
        else if (DSA_PARAMETERS_BER_FORMAT.equals (format)
                        || DSA_PARAMETERS_X957_BER_FORMAT.equals (format))
        {
            a (parameterData);
        }
        else if (DSA_PARAMETERS_EXTENDED_FORMAT.equals (format))
        {
            setExtendedParams (parameterData);
        }
        else
        {
            throw new JSAFE_UnimplementedException (
                            "Unimplemented DSA parameter format.");
        }
    }

    public void setParameterData (final byte [][] parameterData)
                    throws JSAFE_InputException
    {
        a (3, parameterData);
        try
        {
            // Built under "DSA" like the plain export; checked failures are rethrown as
            // JSAFE_InputException with the cause attached.
            d =
            		DomainParamParts.createDomainParams ("DSA",
                                     parameterData,
                                     c.getKeyBuilder ());
        }
        catch (InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_InputException (ex);
        }
    }

    static void a (final int primeLen,
                   final int qLen,
                   final String digest)
                    throws JSAFE_InvalidParameterException
    {
        // Outside FIPS mode every combination passes. Inside it, (2048, 224, "SHA256") passes,
        // while (2048, 160, any digest) fails the size check.
        if (FipsModuleLoader.isFipsMode ())
        {
            if (! a (primeLen, qLen))
            {
                throw new JSAFE_InvalidParameterException (
                                "Invalid sizes for FIPS 186 parameter gen: (pLen,qlen) must be one of (1024,160), (2048,224),(2048,256) or (3072, 256)."
                );
            }
            if (! isValidFipsDigest (qLen, digest))
            {
                throw new JSAFE_InvalidParameterException (
                                "Invalid digest for qLen. Digest must be one of: SHA1, SHA224, SHA256, SHA384 and SHA512 and output len must be >= qLen."
                );
            }
        }
    }

    public static boolean a (final int primeSize, final int qSize)
    {
        // Exactly four (prime, subprime) pairs are accepted: (1024,160), (2048,224), (2048,256)
        // and (3072,256).
        return (primeSize == 1024 && qSize == 160)
                        || (primeSize == 2048 && (qSize == 224 || qSize == 256))
                        || (primeSize == 3072 && (qSize == 256));
    }

    static int c (final int primeSize) throws JSAFE_InvalidParameterException
    {
        // Maps by range: 512–1024 gives 160, 1025–2048 gives 224 and 2049–4096 gives 256, so 1536
        // gives 224. There is no multiple-of-64 check here, so es, which calls this directly, gets
        // only the range limit.
        if (primeSize < 512 || primeSize > 4096)
            throw new JSAFE_InvalidParameterException (
                            "primeP size MUST be between 512 and 4096.");
        if (primeSize <= 1024)
            return 160;
        else if (primeSize <= 2048)
            return 224;
        else
            return 256;
    }

    public static String b (final int qSize)
        throws JSAFE_InvalidParameterException
    {
        // Only 160, 224 and 256 map to a digest; other sizes, such as 192, throw.
        if (qSize == 160)
        {
            return "SHA1";
        }
        else if (qSize == 224)
        {
            return "SHA224";
        }
        else if (qSize == 256)
        {
            return "SHA256";
        }
        else
        {
            throw new JSAFE_InvalidParameterException (
                            "primeQ size can only bw 160, 224 or 256 bits");
        }
    }

    public static String a (final int digestId)
                               throws JSAFE_InvalidParameterException
    {
        // The id is narrowed to one byte, so 257 is looked up as 1; an unknown id yields null and
        // is rejected.
        final String digestName = DigestLengths.toDigestName (new byte [] {(byte) digestId}, null);
        if (digestName == null)
        {
            throw new JSAFE_InvalidParameterException (
                            "DSA Digest Algorithm must be an integer between 1-5");
        }
        return digestName;
    }

    private static boolean isValidFipsDigest (final int qSize, final String digest)
    {
        // A null digest passes; SHA1 needs exactly 160, SHA224 at most 224, and SHA256, SHA384 and
        // SHA512 at most 256, so (256, "SHA224") fails. Any other name fails.
        if (digest == null)
		{
			 return true;
		}
		if ("SHA1".equals (digest))
		{
			 return qSize == 160;
		}
		if ("SHA224".equals (digest))
		{
			 return qSize <= 224;
		}
		if ("SHA256".equals (digest)
                        || "SHA384".equals (digest)
                        || "SHA512".equals (digest))
		{
			 return qSize <= 256;
		}
		return false;
    }

    private void setExtendedParams (final byte [][] parameterData)
                    throws JSAFE_InputException
    {
        // Extended data goes through a(6, ...) instead of a(3, ...) and is then built under "DSA"
        // like the plain form; the exception keeps only the cause's message.
        a (6, parameterData);
        try
        {
            d =
            		DomainParamParts.createDomainParams ("DSA",
                                     parameterData,
                                     c.getKeyBuilder ());
        }
        catch (final InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_InputException ("Invalid DSA parameters: " + ex.getMessage ());
        }
    }

    private byte [][] getExtendedParams ()
    {
        if (d == null)
        {
        	return new byte [0] [];
        }
        // Encoded under the format name itself rather than "DSA".
        return DomainParamParts.encodeParams (DSA_PARAMETERS_EXTENDED_FORMAT, d);
    }

    private byte [] encodeParams (final String format)
                                               throws JSAFE_UnimplementedException
    {
        // d must be set: with d null the array is empty and parameterData[0] throws
        // ArrayIndexOutOfBoundsException, which is why the BER getters check d first.
        final byte [][] parameterData = getParameterData ();
        try
        {
            return DomainParamsCodec.encodeDsaParamsTyped (format,
                        parameterData [0],
                        parameterData [1],
                        parameterData [2]);
        }
        catch (final InvalidAlgorithmParameterException ex)
        {
        	    throw new JSAFE_UnimplementedException (ex);
        }
    }

    protected byte [] a () throws JSAFE_UnimplementedException
    {
        // Uses a null format name; getParameterData(String) calls this only when d is set.
        return encodeParams (null);
    }

    protected String b ()
    {
        // Always "DSA", for both the constructors' generator and initParamGenerator's.
        return "DSA";
    }

    private void initParamGenerator ()
        throws JSAFE_InvalidParameterException
    {
        // Unlike es, the digest is also passed, and a new generator replaces the previous one
        // before initGen, so each call starts from a new instance.
        final AlgInputParams gParams = c.newAlgInputParams ();
        gParams.set ("primeLen", primeSize);
        gParams.set ("subprimeLen", subprimeSize);
        gParams.set ("digest", digestAlg);

        paramGenerator = c.newAlgParamGenerator (b ());

        paramGenerator.initGen (gParams, c ());
    }

    public Object clone () throws CloneNotSupportedException
    {
        // The clone gets its own generator, so it never shares generator state with the original.
        final ev clonedObj = (ev) super.clone ();
        /*
         * Creates new AlgParamGenerator instance for each clone.
         */
        clonedObj.paramGenerator = c.newAlgParamGenerator (b ());
        return clonedObj;
    }

    public void generate () throws JSAFE_InvalidUseException
    {
        if (initState != STATE_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException ("Object not initialized.");
        }
        // Each call replaces d with the generator's newest result.
        d = (DomainParams) paramGenerator.generate ();
    }

    public void generateReInit () throws JSAFE_InvalidUseException
    {
        if (initState != STATE_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException (
                            "Cannot reinitialize, object not initialized.");
        }
        try
        {
            // Rebuilds the generator from the stored sizes; unlike es, a failure here is reported
            // as JSAFE_InvalidUseException with the same message.
            initParamGenerator ();
        }
        catch (final JSAFE_InvalidParameterException ex)
        {
            throw new JSAFE_InvalidUseException (ex.getMessage ());
        }
    }

    public String [] getSupportedGetFormats ()
    {
		// Get formats appear only when d exists; all four set formats are always offered.
		if (d == null)
		{
			 return new String [0];
		}
        return new String [] { DSA_PARAMETERS_FORMAT, DSA_PARAMETERS_EXTENDED_FORMAT,
                        DSA_PARAMETERS_BER_FORMAT, DSA_PARAMETERS_X957_BER_FORMAT };
    }

    public String [] getSupportedSetFormats ()
    {
        return new String [] { DSA_PARAMETERS_FORMAT, DSA_PARAMETERS_EXTENDED_FORMAT,
                        DSA_PARAMETERS_BER_FORMAT, DSA_PARAMETERS_X957_BER_FORMAT };
    }

}
