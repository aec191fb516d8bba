package com.rsa.securidlib;

import com.rsa.mfasecuridlib.internal.KeyDeriver;
import com.rsa.mfasecuridlib.internal.SecureKeyHolder;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TransactionSigningException;

/**
 * Holds a long signature inside a SecureKeyHolder and derives a short numeric signature from it
 * each time one is requested.
 */
public final class TransactionSignature
{
    /**
     * <p>
     *     Length of the short signature
     * </p>
     */
    public static final int SHORT_SIGNATURE_LENGTH = 8;

    /**
     * <p>
     *     Instance that protects the signature's secret data
     * </p>
     */
    public SecureKeyHolder signer;

    /**
     * <p>
     *     Creates an empty transaction signature
     * </p>
     */
    public TransactionSignature()
    {
    }

    /**
     * <p>
     *     Creates a transaction signature from the long signature bytes
     * </p>
     *
     * @param longSignature
     *                      long signature
     *
     * @exception EncryptFailException
     *                      thrown on an error when an attempt is made to encrypt the long signature
     * @exception InvalidParameterException
     *                      thrown if the long signature is rejected
     */
    public TransactionSignature(byte[] longSignature) throws EncryptFailException, InvalidParameterException
    {
        // A null argument leaves signer null, so both getters then fail with
        // TransactionSigningException.
        if (longSignature != null)
        {
            signer = new SecureKeyHolder(longSignature);
            // The caller's array goes to destroyBytes only after the holder has been built from
            // it, so callers should not reuse that array afterwards.
            SecureKeyHolder.destroyBytes(longSignature);
        }
    }

    /**
     * <p>
     *     Returns long signature
     * </p>
     *
     * @return
     *         long signature
     * @exception TransactionSigningException
     *                  thrown if something goes wrong during long signature creation
     */
    public final byte[] getLongSignature() throws TransactionSigningException
    {
        try
        {
            return signer.decryptKey();
        }
        catch (Exception e)
        {
            // Every failure, including a null signer, is reported as this one exception with no
            // cause attached.
            throw new TransactionSigningException();
        }
    }

    /**
     * <p>
     *     Returns short signature
     * </p>
     *
     * @return
     *         short signature
     * @exception TransactionSigningException
     *                  thrown if something goes wrong during short signature creation
     */
    public final String getShortSignature() throws TransactionSigningException
    {
        try
        {
            // The short form is the decrypted long signature passed to KeyDeriver.toDigits, asking
            // for SHORT_SIGNATURE_LENGTH (8) digits.
            return KeyDeriver.toDigits(signer.decryptKey(), SHORT_SIGNATURE_LENGTH);
        }
        catch (Exception e)
        {
            throw new TransactionSigningException();
        }
    }
}
