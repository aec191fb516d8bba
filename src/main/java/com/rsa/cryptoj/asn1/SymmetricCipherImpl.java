/*
 * Runs encrypt and decrypt setup for a symmetric cipher on top of an underlying SymmCipher, using
 * the inherited state field to record progress. Both init methods first move any pending IV into
 * iv when the state is 4, 5, 8 or 9. They then store the random and a clone of the key. If an IV
 * is required but absent, the call stops in state 3 (encrypt) or 7 (decrypt) without touching the
 * cipher. Otherwise the cipher is initialised and the state becomes 2 or 6. clearSensitiveData
 * wipes IVs and key and resets the state to 1, and getDERAlgorithmID encodes the current IV, key
 * size and feedback size.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SymmCipher;
import com.rsa.jsafe.JSAFE_IVException;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_SymmetricCipher;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public class SymmetricCipherImpl
    extends JSAFE_SymmetricCipher
{

    /**
     * Returns false when no padding is set, and the name match ignores case.
     */
    private boolean usesIsoPadding()
    {
        return algorithmId.getPadding() != null
            && algorithmId.getPadding().equalsIgnoreCase("ISO10126Padding");

    }

    public SymmetricCipherImpl(
        final CryptoModule crypto,
        final SymmCipher cipher,
        final CipherAlgorithmId algId)
        throws JSAFE_UnimplementedException 
    {
        super(crypto, cipher, algId);
    }

    @Override
    protected byte[] encryptInit(final SecretKey key, final SecureRandom random)
        throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException, 
        JSAFE_IVException
    {
        
        // In states 4, 5, 8 and 9 a pending IV is copied into iv and then cleared so the rest of
        // this call uses it. In any other state a pending IV is left as it is.
        if(state == 5 || state == 9
            || state == 4 || state == 8)
        {
            //Move a pending IV into place
            if(pendingIv != null)
            {
                iv = new byte[pendingIv.length];
                System.arraycopy(pendingIv, 0, iv, 0, pendingIv.length);
                pendingIv = null;
            }
        }
        // This check comes before any field changes, so a rejected call leaves the object as it
        // was.
        if(random == null && usesIsoPadding())
        {
            throw new JSAFE_InvalidUseException("Padding scheme requires a random.");
        }
        this.random = random;
        // The clone is kept and later given to the cipher, while CipherKeyInit below is given the
        // caller's key.
        secretKey = (SecretKey) key.clone();
        try
        {
            CipherKeyInit.init(3, mode, key);
        }
        catch (final InvalidKeyException cke)
        {
            throw new JSAFE_InvalidKeyException(cke);
        }
        // If the IV is null or empty and the cipher requires one, the cipher is not initialised
        // yet: the call stops in state 3 and returns null.
        if(iv == null || iv.length == 0)
        {
            if(cipher.isIVRequired())
            {
                state = 3;
                return null;
            }
        }
        //after this point, we know that the supplied iv is OK, because none
        //is needed, or one was supplied.
        try
        {
            // Passes 1 here where decryptInit passes 2. Both module exceptions are rewrapped as
            // JSAFE exceptions.
            cipher.init(1,
                        secretKey,
                        getAlgParams(),
                        this.random);
        }
        catch(final InvalidAlgorithmParameterException iape)
        {
            throw new JSAFE_InvalidUseException(iape);
        }
        catch(final InvalidKeyException cke)
        {
            throw new JSAFE_InvalidKeyException(cke);
        }
        state = 2;
        return null;
    }

    @Override
    public void clearSensitiveData()
    {
        super.clearSensitiveData();
        // Both IV copies are wiped and the cloned key is cleared before the state returns to 1.
        ArrayWiper.wipe(iv);
        ArrayWiper.wipe(pendingIv);
        if (secretKey != null)
        {
            secretKey.clearSensitiveData();
        }
        state = 1;
    }

    @Override
    public byte[] decryptInit(final SecretKey key, SecureRandom random) 
        throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException,
        JSAFE_IVException
    {
        
        if(state == 5 || state == 9
            || state == 4 || state == 8)
        {
            //Move a pending IV into place
            if(pendingIv != null)
            {
                iv = new byte[pendingIv.length];
                System.arraycopy(pendingIv, 
                                 0, 
                                 iv, 
                                 0, 
                                 pendingIv.length);
                pendingIv = null;
            }
        }
        // Unlike encryptInit, there is no padding-random check and no CipherKeyInit step here.
        this.random = random;
        secretKey = (SecretKey) key.clone();
        if(iv == null || iv.length == 0)
        {
            if(cipher.isIVRequired())
            {
                // Decryption waits in state 7 when an IV is still needed.
                state = 7;
                return null;
            }
        }
        //after this point, we know that the supplied iv is OK, because none
        //is needed, or one was supplied.
        cipher.init(2,
                    secretKey,
                    algorithmId.isRc4() ? null : getAlgParams(),
                    this.random);
        // This line is reached only after cipher.init returns. RC4 was given null parameters, and
        // any exception from init propagates without the wrapping that encryptInit applies.
        state = 6;
        return null;
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public byte[] getDERAlgorithmID()
        throws JSAFE_UnimplementedException
    {
        // Writes the current IV, the key length in bytes and the feedback size in bits into
        // algorithmId before encoding, so repeated calls reflect the latest values. For example, a
        // feedback size of 1 byte is written as 8 bits.
        algorithmId.setIv(iv);
        if (secretKey != null)
        {
            algorithmId.setKeySize(secretKey.getKeyData().length);
        }
        // A feedback size of zero or less leaves the bit length already held in algorithmId
        // unchanged.
        if(cipher.getFeedbackSize() > 0)
        {
            algorithmId.setBitLength(cipher.getFeedbackSize() * 8);
        }
        return algorithmId.getEncoded();
    }

}
