/*
 * Generates, imports and exports Diffie-Hellman domain parameters, in X9.42 form unless h is
 * exactly "DH". generateInit must run first: it fixes the prime size, subprime size and digest,
 * filling missing values through ev's static helpers, and runs ev's FIPS checks. It then
 * configures paramGenerator, after which each generate call stores a new result in d. The set and
 * get methods move d to and from separate byte-array parts through DomainParamParts, or a single
 * BER encoding through DomainParamsCodec.
 */
package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DomainParamParts;
import com.rsa.cryptoj.asn1.DomainParamsCodec;
import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.jsafe.JSAFE_InputException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_Parameters;
import com.rsa.jsafe.JSAFE_Session;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.security.SecureRandom;

public final class es extends JSAFE_Parameters
{
    /**
     * initState starts here, and only a completed generateInit moves it to STATE_INITIALIZED;
     * nothing resets it.
     */
    private static final int STATE_UNINITIALIZED = 1;

    private static final int STATE_INITIALIZED = 2;

    private static final String DH_PARAMETERS_FORMAT = "DHParameters";

    private static final String DH_PARAMETERS_BER_FORMAT = "DHParametersBER";

    private int primeSize;

    /**
     * Set by generateInit, and also overwritten by setParameterData with the imported parameters'
     * maximum exponent length.
     */
    private int subprimeSize;

    /**
     * Chosen in generateInit and checked there by ev.a together with both sizes.
     */
    private String digestAlg;

    private int initState = STATE_UNINITIALIZED;

    /**
     * Created by name from b() in each constructor and in clone; initParamGenerator reconfigures
     * this same instance on every call.
     */
    private AlgParamGenerator paramGenerator;

    /**
     * Wraps existing parameters: p goes straight into d, so the get methods work without
     * generateInit, while generate still needs it.
     */
    public es (final CryptoModule module,
        final DomainParams p,
        final String algo)
    {
        super (module, algo);
        d = p;
        paramGenerator = c.newAlgParamGenerator (b ());
    }

    public es (final CryptoModule module,
        final String algo)
    {
        super (module, algo);
        paramGenerator = c.newAlgParamGenerator (b ());
    }

    public void generateInit (final int [] parameters,
                              final SecureRandom keyGenerator)
        throws JSAFE_InvalidParameterException
    {
        int paramsLen = 0;

        // A generator supplied earlier is kept, and keyGenerator is used only when i is still
        // null; the null check below covers the case where neither exists.
        if (i == null)
        {
            i = keyGenerator;
        }
        if (parameters == null || parameters.length < 1)
        {
            throw new JSAFE_InvalidParameterException (
            "Incorrect number of DH param gen parameters: expected at least 1 of possible 3 params (primeSize, subPrimeSize, digestAlg) (in bits).");
        }
        if (i == null)
        {
            throw new JSAFE_InvalidParameterException (
            "DH Parameter generation needs a random number generating object.");
        }
        // Missing values are derived: {2048} gives subprimeSize ev.c(2048) = 224 and digest
        // ev.b(224) = "SHA224", and {2048, 256} gives "SHA256". With three or more entries the
        // third is a digest id resolved by ev.a, and later entries are ignored.
        paramsLen = parameters.length;
        primeSize = parameters [0];
        if (paramsLen == 1)
        {
            subprimeSize = ev.c (primeSize);
            digestAlg = ev.b (subprimeSize);
        }
        else if (paramsLen == 2)
        {
            subprimeSize = parameters [1];
            digestAlg = ev.b (subprimeSize);
        }
        else
        {
            subprimeSize = parameters [1];
            digestAlg = ev.a (parameters [2]);
        }
        // Rejects size and digest combinations only in FIPS mode. The fields above are already
        // overwritten if this or initParamGenerator throws, while initState keeps its earlier
        // value.
        ev.a (primeSize, subprimeSize, digestAlg);
        try
        {
            initParamGenerator ();
        }
        catch (final InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_InvalidParameterException (ex);
        }
        initState = STATE_INITIALIZED;
    }

    /**
     * The session array is not read; this overload only delegates.
     */
    public void generateInit (final int [] parameters,
            final SecureRandom keyGenerator,
            final JSAFE_Session [] session)
            throws JSAFE_InvalidParameterException
    {
        generateInit (parameters, keyGenerator);
    }

    /**
     * Returns an empty array when d is null, otherwise the separate encoded parts named by h.
     */
    public byte [][] getParameterData ()
    {
        if (d == null)
        {
            return new byte [0] [];
        }
        return DomainParamParts.encodeParams (h, d);
    }

    public void setParameterData (final String format,
                                  final byte [][] parameterData)
                    throws JSAFE_InputException, JSAFE_UnimplementedException
    {
        // The plain format goes through the part-count check in setParameterData(byte[][]), while
        // the BER format is passed whole to a(parameterData) without that check.
        if (DH_PARAMETERS_FORMAT.equals (format))
        {
            setParameterData (parameterData);
        }
        else if (DH_PARAMETERS_BER_FORMAT.equals (format))
        {
            a (parameterData);
        }
        else
        {
            throw new JSAFE_UnimplementedException ("Unimplemented DH parameter format.");
        }
    }

    /**
     * True for any h other than exactly "DH", so null or differently cased names count as X9.42.
     */
    private boolean isX942Format ()
    {
        return ! "DH".equals (h);
    }

    public byte [][] getParameterData (final String format)
                    throws JSAFE_UnimplementedException
    {
        // The BER form is one encoding from a(), wrapped as a one-element array; with d null it is
        // empty, like the plain format.
        if (DH_PARAMETERS_BER_FORMAT.equals (format))
        {
            if (d == null)
            {
                return new byte [0] [];
            }
            final byte [] ber = a ();
            return new byte [] [] { ber };
        }
        else if (DH_PARAMETERS_FORMAT.equals (format))
        {
            return getParameterData ();
        }
        else
        {
            throw new JSAFE_UnimplementedException ("Unimplemented DH parameter format.");
        }
    }

    public void setParameterData (final byte [][] parameterData)
                    throws JSAFE_InputException
    {
        // Because && binds tighter than ||, three cases fail: null input, plain DH with other than
        // 3 parts, and X9.42 with fewer than 3 or more than 6. For example, 5 parts pass only for
        // X9.42.
        if (parameterData == null
                        || !isX942Format () && parameterData.length != 3
                        || isX942Format () && (parameterData.length < 3 || parameterData.length > 6))
        {
            throw new JSAFE_InputException ("Invalid parameterData length, expected "
                            + (isX942Format () ? " 3 to 6." : "3."));
        }
        try
        {
            // The cast expects createDomainParams to return DHParams here; its max exponent length
            // then replaces subprimeSize.
            d = DomainParamParts.createDomainParams (getAlgorithm (), parameterData, c.getKeyBuilder ());
            final DHParams dhParams = (DHParams) d;
            subprimeSize = dhParams.getMaxExponentLen ();
        }
        catch (final InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_InputException (ex);
        }
    }

    private void initParamGenerator ()
        throws JSAFE_InvalidParameterException
    {
        final AlgInputParams gParams = c.newAlgInputParams ();
        gParams.set ("primeLen", primeSize);
        gParams.set ("subprimeLen", subprimeSize);
        
        // X9.42 adds its own prime limit before anything reaches the generator: 1024, 1280 and
        // 4096 pass, while 1100 (not a multiple of 256) and 768 fail.
        if (isX942Format ())
        {
            if (primeSize < 1024 || primeSize > 4096 || (primeSize % 256) != 0)
            {
                throw new JSAFE_InvalidParameterException (
                                "Invalid X9.42 DH prime size. Prime size must be between 1024 and 4096 bits and a multiple of 256.");
            }
        }

        try
        {
            paramGenerator.initGen (gParams, c ());
        }
        catch (final InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_InvalidParameterException (ex);
        }
    }

    /**
     * Encodes the parts from getParameterData into one BER value under the name h; a codec failure
     * surfaces as JSAFE_UnimplementedException.
     */
    protected byte [] a () throws JSAFE_UnimplementedException
    {
        try
        {
            return DomainParamsCodec.encodeDhKeyParams (h, getParameterData ());
        }
        catch ( final InvalidAlgorithmParameterException ex)
        {
            throw new JSAFE_UnimplementedException (ex);
        }
    }

    /**
     * Selects the generator name: the software device type gets "DH" for X9.42 and "PQG" for plain
     * DH, and any other device type gets "DSA".
     */
    protected String b ()
    {
        if (c.getDeviceType ().equalsIgnoreCase (DeviceType.SOFTWARE.toString ()))
        {
            return isX942Format () ? "DH" : "PQG";
        }
        else
        {
            return "DSA";
        }
    }

    public Object clone () throws CloneNotSupportedException
    {
        final es clonedObj = (es) super.clone ();
        /*
         * Creates new AlgParamGenerator instance for each clone.
         */
        clonedObj.paramGenerator = c.newAlgParamGenerator (b ());
        return clonedObj;
    }

    public void generate () throws JSAFE_InvalidUseException
    {
        // generate is only valid after a successful generateInit; each call replaces d with the
        // generator's new result.
        if (initState != STATE_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException ("Object not initialized.");
        }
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
            // Re-applies the stored primeSize and subprimeSize to the same generator instance.
            initParamGenerator ();
        }
        catch (final JSAFE_InvalidParameterException ex)
        {
            /*
             * The sizes were already accepted by generateInit, so a failure here is ignored.
             */
        }
    }

    public String [] getSupportedGetFormats ()
    {
        // Get formats are offered only once d exists; both set formats are always offered.
        if (d == null)
        {
            return new String [0];
        }
        return new String [] { DH_PARAMETERS_FORMAT, DH_PARAMETERS_BER_FORMAT };
    }

    public String [] getSupportedSetFormats ()
    {
        return new String [] { DH_PARAMETERS_FORMAT, DH_PARAMETERS_BER_FORMAT };
    }
}
