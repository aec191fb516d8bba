package com.rsa.mfasecuridlib.model.token;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TransactionSigningException;
import com.rsa.mfasecuridlib.internal.LogHelper;
import com.rsa.mfasecuridlib.internal.EncryptionProvider;
import com.rsa.mfasecuridlib.internal.KeyDeriver;
import com.rsa.mfasecuridlib.internal.MfaCryptoProvider;
import com.rsa.mfasecuridlib.internal.SecretHolder;

/**
 * TransactionSignature is a secure holder of the signature data associated with the
 * signed transaction.
 */
public class TransactionSignature
{
    public static final String TDP_VERSION = "tdpVersion";
    public static final String TDP_TRANSACTIONDATA = "tdpTransactionData";
    public static final String TDP_TRANSACTIONID = "tdpTransactionID";
    public static final String TDP_SERIALNUMBER = "tdpSerialNumber";
    public static final String TDP_KEYTIME = "tdpKeytime";
    /**
     * Number of characters in the string getShortSignature returns.
     */
    public static final int SHORT_SIGNATURE_LENGTH = 8;

    public SecretHolder mSigner;

    public MfaCryptoProvider cryptoProvider;
    /**
     * The TransactionSignature holds the secured signature.
     *
     * @param securedSignature the signature generated via a valid transaction
     */
    public TransactionSignature(byte[] securedSignature) throws EncryptFailException, InvalidParameterException {
        // A null signature leaves mSigner and cryptoProvider null, and both getters then call
        // decrypt on null.
        if (securedSignature != null) {
            cryptoProvider = new EncryptionProvider();
            mSigner = new SecretHolder((EncryptionProvider) cryptoProvider);

            try {
                // A decryption failure while storing is reported to callers as
                // EncryptFailException, keeping the message and status.
                mSigner.setEncryptedSecret(securedSignature);
            } catch (DecryptFailException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.model.token.TransactionSignature","DecryptFailException", e);
                throw new EncryptFailException(e.getMessage(),e.getStatus());
            }
        }
    }

    /**
     * This method returns the signed signature in a long form.
     * WARNING: Call this method with caution as it exposes the signed signature in memory and should NOT be stored in
     * memory by the caller
     * @return the decrypted signature
     */
    public final byte[] getLongSignature() throws TransactionSigningException{
        byte[] decrypted = null;
        try {
            // Decrypts anew on each call, and no plaintext is kept in this object. Failures
            // surface as TransactionSigningException with message and status.
            decrypted = mSigner.decrypt();
        } catch (DecryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.model.token.TransactionSignature","DecryptFailException", e);
            throw new TransactionSigningException(e.getMessage(), e.getStatus());
        }
        return decrypted;
    }

    /**
     * This method returns the signed signature in a short (8 characters) form (unsecured).
     * @return the short signature
     */
    public final String getShortSignature() throws TransactionSigningException {
        byte[] decrypted = null;
        try {
            // Also decrypts on each call, then reduces the result to SHORT_SIGNATURE_LENGTH (8)
            // characters via KeyDeriver.
            decrypted = mSigner.decrypt();
            return KeyDeriver.toDigits(decrypted, SHORT_SIGNATURE_LENGTH);
        } catch (DecryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.model.token.TransactionSignature","DecryptFailException", e);
            // Unlike getLongSignature, only the status is passed on to the thrown exception.
            throw new TransactionSigningException(e.getStatus());

        } catch (InvalidParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.model.token.TransactionSignature","InvalidParameterException", e);
            throw new TransactionSigningException(e.getStatus());

        }
    }
}
