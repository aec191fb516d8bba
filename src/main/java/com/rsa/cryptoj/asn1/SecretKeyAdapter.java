package com.rsa.cryptoj.asn1;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecretKeyAdapter wraps a core com.rsa.crypto.SecretKey as a
 * javax.crypto.SecretKey.
 *
 * This is also a SensitiveKey, so the wrapped secret key
 * information can be cleared.
 */

public class SecretKeyAdapter implements SensitiveKey, SecretKey {
    /**
     * The stream never holds this class, because writeReplace substitutes a SecretKeySpec.
     */
    private static final long serialVersionUID = -9058869303341084685L;

    //---------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------

    final com.rsa.crypto.SecretKey key;

    //---------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------

    /**
     * Create a SecretKeyAdapter.
     */

    public SecretKeyAdapter(com.rsa.crypto.SecretKey key)
    {
	// The core key is held by reference. getKey and clearSensitiveData act on the caller's object.
	this.key       = key;        
    }

    //---------------------------------------------------------------------
    // SensitiveKey Members
    //---------------------------------------------------------------------

    /**
     * Clears the sensitive data contained in the wrapped key.
     */

    @Override
    public void clearSensitiveData()
    {
	key.clearSensitiveData();
    }

    //---------------------------------------------------------------------
    // Public Methods for SecretKeyAdapter
    //---------------------------------------------------------------------

    public com.rsa.crypto.SecretKey getKey()
    {
        return key;
    }

    //---------------------------------------------------------------------
    // Methods from javax.crypto.SecretKey (JCE)
    //---------------------------------------------------------------------

    /**
     * Returns the algorithm name for this key.
     * 
     * @return The algorithm name of the wrapped key.
     */

    @Override
    public String getAlgorithm()
    {
	return key.getAlg();
    }
    
    /**
     * Get my key data.
     *
     * @return The data that makes up the key, or null if there is none.
     */

    @Override
    public byte [] getEncoded()
    {
        // Missing or zero-length key data is reported as null, in line with Key.getEncoded
        // returning null when there is no encoding.
        byte [] pbe = key.getKeyData();
        return (pbe == null) || (pbe.length == 0) ? null : pbe;
    }

    /**
     * For secret keys, the returned format will be <B>RAW</B>
     * 
     * @return A String representing the format for this key's data.
     */

    @Override
    public String getFormat()
    {
	// Every key wrapped here reports the RAW format.
	return "RAW";
    }
    
    //---------------------------------------------------------------------
    // Overloaded serialization magic
    //---------------------------------------------------------------------

    /**
     * Writes this as a generic SecretKeySpec, if possible.
     * If not possible, then throws an exception.
     */

    Object writeReplace() throws ObjectStreamException
    {
        try
        {
            // SecretKeySpec rejects null or empty key bytes, so a key without data cannot be
            // serialized. Any failure is reported as NotSerializableException naming the
            // algorithm.
            return new SecretKeySpec(getEncoded(), getAlgorithm());
        }
        catch (Exception e)
        {
            throw new NotSerializableException(
                "Cannot serialize key type " + getAlgorithm());
        }
    }       
}
