/*
 * Derives a secret key from a password through a KDF chosen by a three-part algorithm name: KDF
 * name, digest name, and a PKCS5V2PBE token whose integer parameter gives the iteration count. The
 * constructor builds the KDF once and keeps it; the salt comes later through setSalt. generate
 * packs salt, iteration count and key length into AlgInputParams for that KDF. Key length,
 * password and salt must all be set before generate, and because clearSensitiveData drops the
 * salt, it must be set again before the next generate.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.KDF;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * Secret key derived from a password with a PKCS#5 v2 style KDF.
 * 
 */
final class Pbkdf2SecretKey extends JSAFE_SecretKey
{
    /**
     * Shared prefix for the three precondition failures in generate; each appends which input is
     * missing.
     */
    private static final String NOT_INITIALIZED_MESSAGE = "Cannot generate, object not initialized.  ";

    private static final String UNSUPPORTED_MESSAGE = "Algorithm not supported: ";

    /**
     * Type code returned by a(); the AES key uses 1.
     */
    private static final int ALG_TYPE = 3;

    /**
     * Built once in the constructor from the KDF and digest names; clone makes its own copy and
     * clearSensitiveData wipes it.
     */
    private KDF kdf;

    /**
     * Within this class written by setSalt and clone and cleared by clearSensitiveData; null until
     * the first setSalt.
     */
    byte[] salt;

    /**
     * Fixed at construction; falls back to 1000 when the token does not yield exactly one integer.
     */
    private int iterationCount;

    protected int a()
    {
        return ALG_TYPE;
    }

    /**
     * No-op; key material comes from the KDF, not from raw bytes.
     */
    protected void a(byte[]... keyBytes)
            throws JSAFE_InvalidParameterException
    {
    // don't need this method.
    }

    /**
     * 
     * @param alg
     * @param c
     * @throws JSAFE_UnimplementedException
     * @throws JSAFE_InvalidParameterException
     */
    Pbkdf2SecretKey(String[] alg, CryptoModule c)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
        // alg needs at least three entries: alg[0] KDF, alg[1] digest, alg[2] encryption token;
        // SecretKeys passes exactly three.
        String kdfFunction = AlgorithmNames.checkKdfName(alg[0]);
        String hashFunction = AlgorithmNames.toDigestName(alg[1]);
        String encAlg = alg[2];
        int[] iterCount = null;

        // A token without this prefix is refused; parse errors in its parameters become
        // JSAFE_InvalidParameterException.
        if (encAlg.startsWith("PKCS5V2PBE"))
        {
            try
            {
                iterCount = AlgorithmParser.parseIntParameters(encAlg);
            }
            catch (InvalidAlgorithmParameterException e)
            {
                throw new JSAFE_InvalidParameterException(e);
            }
        }
        else
        {
            throw new JSAFE_UnimplementedException(
                    UNSUPPORTED_MESSAGE + alg[2]);
        }
        // For example, parsed values {2048} give 2048 iterations, while {} or {2048, 16} give
        // 1000.
        if (iterCount.length != 1)
        {
            iterCount = new int[]{1000};
        }

        this.k = kdfFunction;
        this.c = c;
        this.iterationCount = iterCount[0];

        // KDF and digest names are joined with a slash, and the module must know that combined
        // name.
        String fullAlg = kdfFunction + "/" + hashFunction;
        this.kdf = c.newKDF(fullAlg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_Object#c()
     */
    protected void c() throws JSAFE_InvalidUseException
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_SecretKey#checkKeyLength(int)
     */
    public boolean checkKeyLength(int keySize)
    {
        // Only the inherited length bounds apply; unlike the AES key, no fixed sizes are required.
        return (keySize <= getMaximumKeyLength())
                && (keySize >= getMinimumKeyLength());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_Object#clearSensitiveData()
     */
    public void clearSensitiveData()
    {
        super.clearSensitiveData();
        // Wipes the KDF's state as well as the salt bytes before the salt reference is dropped.
        this.kdf.clearSensitiveData();
        ArrayWiper.wipe(this.salt);
        this.salt = null;
        // The count keeps the value from construction. With salt now null,
        // generate fails until setSalt is called.
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        Pbkdf2SecretKey sk = (Pbkdf2SecretKey) super.clone();
        // The clone gets its own KDF and salt copy, so wiping one object leaves the other intact.
        sk.kdf = (KDF) this.kdf.clone();
        sk.iterationCount = this.iterationCount;
        sk.salt = this.salt == null ? null : this.salt.clone();

        return sk;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_SecretKey#generate()
     */
    public void generate() throws JSAFE_InvalidParameterException
    {
        // check we have enough info to generate.
        if (i <= 0)
        {
            // The length must be positive; it is checked before password and salt.
            throw new JSAFE_InvalidParameterException(
                    NOT_INITIALIZED_MESSAGE + "Key Length not set.");
        }
        // An empty password counts as unset.
        if ((null == this.h)
                || (null == this.h.getPassword())
                || (this.h.getPassword().length <= 0))
        {
            throw new JSAFE_InvalidParameterException(
                    NOT_INITIALIZED_MESSAGE + "Password not set.");
        }

        if ((null == this.salt) || (this.salt.length == 0))
        {
            throw new JSAFE_InvalidParameterException(
                    NOT_INITIALIZED_MESSAGE + "Salt not set.");
        }

        // A fresh parameter set on each call carries the salt, count and key length in bits under
        // the names the KDF reads.
        AlgInputParams algInputParams = this.c
                .newAlgInputParams();

        algInputParams.set("salt", this.salt);
        algInputParams.set("iterCount", this.iterationCount);
        algInputParams.set("keyBits", i);

        // The derived bytes replace d; h itself is handed to the KDF.
        d = this.kdf.generate(this.h,
                                            algInputParams);

    }

    /**
     * Returns a copy, so callers cannot change the stored salt; throws while no salt is set.
     */
    public byte[] getSalt() throws JSAFE_InvalidKeyException
    {
        if (null == this.salt)
        {
            throw new JSAFE_InvalidKeyException("Key object not set with a salt.");
        }
        byte[] rval = new byte[this.salt.length];
        System.arraycopy(this.salt, 0, rval, 0, this.salt.length);
        return rval;
    }

    public void setSalt(byte[] inSalt, int offset, int length)
    {
        // Out-of-range arguments are ignored silently and the previous salt stays; for example
        // offset 4 and length 8 on a 10-byte array change nothing. A zero length stores an empty
        // salt, which generate then rejects.
        if ((inSalt != null) && (offset >= 0) && (length >= 0)
                && (offset + length <= inSalt.length))
        {
            this.salt = new byte[length];
            System.arraycopy(inSalt, offset, this.salt, 0, length);
        }
    }
}
