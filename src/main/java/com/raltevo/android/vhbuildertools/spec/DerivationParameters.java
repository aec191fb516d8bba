/*
 * Holds the inputs for a derivation, namely salt, nonce, iteration count, key size, associated
 * data and a boolean flag, in a form usable wherever an AlgorithmParameterSpec is expected. Array
 * inputs are copied on construction, and each array getter returns a fresh copy. Neither the
 * caller's arrays nor the returned arrays can then change the stored bytes. The two shorter
 * constructors chain to the full one with fixed defaults.
 */
package com.raltevo.android.vhbuildertools.spec;

import java.security.spec.AlgorithmParameterSpec;

public class DerivationParameters
    implements AlgorithmParameterSpec
{
    private byte[] salt;
    private byte[] nonce;
    private int iterations;
    private int keySize;
    private byte[] associatedData;
    private boolean useAlternate;

    public DerivationParameters(byte[] salt, byte[] nonce, int iterations)
    {
        // Passes -1 as the key size, null associated data and false for useAlternate.
        this(salt, nonce, iterations, -1, null, false);
    }

    public DerivationParameters(byte[] salt, byte[] nonce, int iterations, int keySize, byte[] associatedData)
    {
        // Only useAlternate is defaulted here, to false.
        this(salt, nonce, iterations, keySize, associatedData, false);
    }

    public DerivationParameters(byte[] salt, byte[] nonce, int iterations, int keySize, byte[] associatedData, boolean useAlternate)
    {
        // A null salt stays null instead of becoming an empty array, so getSalt then returns null
        // too.
        if (salt != null)
        {
            this.salt = new byte[salt.length];

            System.arraycopy(salt, 0, this.salt, 0, salt.length);
        }
        else
        {
            this.salt = null;
        }

        if (nonce != null)
        {
            this.nonce = new byte[nonce.length];

            System.arraycopy(nonce, 0, this.nonce, 0, nonce.length);
        }
        else
        {
            this.nonce = null;
        }

        // No range check is made: zero or negative iteration counts and key sizes are stored as
        // given.
        this.iterations = iterations;
        this.keySize = keySize;
        // Arrays.clone makes the same null-preserving copy as the explicit branches above.
        this.associatedData = org.bouncycastle.util.Arrays.clone(associatedData);
        this.useAlternate = useAlternate;
    }

    public int getKeySize()
    {
        return keySize;
    }

    public byte[] getSalt()
    {
        // A fresh copy per call, so writing into the result leaves this object's salt unchanged.
        return org.bouncycastle.util.Arrays.clone(salt);
    }

    public byte[] getNonce()
    {
        return org.bouncycastle.util.Arrays.clone(nonce);
    }

    public int getIterations()
    {
        return iterations;
    }

    public byte[] getAssociatedData()
    {
        return org.bouncycastle.util.Arrays.clone(associatedData);
    }

    public boolean isUseAlternate()
    {
        return useAlternate;
    }
}
