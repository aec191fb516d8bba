/*
 * Diffie-Hellman ClientKeyExchange message. A generating constructor makes a key pair from the
 * given generator and prime, optionally with a subprime, and sends its public value. The
 * provider-only constructor sends an empty body, as fixed DH requires. On receipt, takeOutput
 * keeps the peer's value for the computeSharedSecret methods, while computeSecret agrees the local
 * pair with a given public key.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DhKeyExchange
    extends KeyExchange
{
    private JsafeJCE jsafe;
    
    // Instance fields used for local key pair
    //
    private DhKeyMaterial keyPair;
    /**
     * Encoded public value of the generated pair. It is null for the provider-only constructor, so
     * putInput then writes only the header.
     */
    private byte[] publicValue;

    /**
     * Key last used for agreement, set by computeSecret or computeSharedSecretFromKey.
     */
    private DHPublicKey peerPublicKey;
    
    // Instance fields used for remote key pair
    //
    private byte[] clientPublicKey;

    /**
     * No key pair is made, so the message body is empty.
     */
    DhKeyExchange(JsafeJCE jsafe)
    {
        super();
        this.jsafe = jsafe;
    }

    @Override
    public void putInput (ByteBuffer buf)
    {
        writeHeader (buf);
        if(publicValue != null)
        {
            HandshakeCodec.writeVector16 (buf, publicValue);        
        }
    }
    
    /**
     * The length adds 2 for the 16-bit prefix, so a 256-byte public value gives 258. A
     * key-generation failure becomes a CertificateProcessingException.
     */
    DhKeyExchange(BigInteger dhGen, BigInteger dhPrime, BigInteger dhSubprime, SecureRandom rand, byte[] clientRandom, JsafeJCE jsafe)
    {
        super();
        try{
            this.jsafe = jsafe;
            keyPair = new DhKeyMaterial(this.jsafe);
            keyPair.generateKeyPairWithSubprime(dhGen, dhPrime, dhSubprime, rand, clientRandom);
            publicValue = keyPair.getPublicValue();
            setLength (publicValue.length + 2);
        }
        catch(GeneralSecurityException e)
        {
            throw( new CertificateProcessingException ("Could not generate DH key pairs", e));
        }
    }

    @Override
    public void trace (boolean receiving)
    {
        if(Debug.isVerbose())
        {
            if (receiving)
            {
                Debug.println("***READ ClientKeyExchange DH");
                Debug.println ("DH Public Key", clientPublicKey, true);
            }
            else
            {
                Debug.println ("***WRITE ClientKeyExchange DH");
                Debug.println ("DH Public Key", publicValue, true);
            }
        }
    }
    
    /**
     * Same as the subprime constructor, but the pair is generated from generator and prime alone.
     */
    DhKeyExchange(BigInteger dhGen, BigInteger dhPrime, SecureRandom rand, byte[] clientRandom, JsafeJCE jsafe)
    {
        super();
        try{
            this.jsafe = jsafe;
            keyPair = new DhKeyMaterial(this.jsafe);
            keyPair.generateKeyPair(dhGen, dhPrime, rand, clientRandom);
            publicValue = keyPair.getPublicValue();
            setLength (publicValue.length + 2);
        }
        catch(GeneralSecurityException e)
        {
            throw( new CertificateProcessingException ("Could not generate DH key pairs", e));
        }
    }

    /**
     * Agrees the received public value with the caller's key material, so takeOutput must have
     * read a value first.
     */
    public byte[] computeSharedSecret(DhKeyMaterial keyMaterial)
    {
            return(keyMaterial.computeSecret(clientPublicKey));
            
    }

    /*
     * Builds the peer's public key from the given domain parameters and the
     * received public value, then agrees a secret with the given private key.
     */
    public byte[] computeSharedSecretFromKey (BigInteger dhGen, BigInteger dhPrime, BigInteger dhSubprime, DHPrivateKey key)
    {

        this.peerPublicKey = DhKeyMaterial.toPublicKey(dhPrime, dhGen, dhSubprime, clientPublicKey, jsafe);

        return DhKeyMaterial.deriveSecret(key, this.peerPublicKey, jsafe);
    }

    /**
     * Works only on an instance built by a generating constructor, since keyPair is otherwise
     * null.
     */
    public byte[] computeSecret(DHPublicKey dhPublicKey)
    {
        this.peerPublicKey = dhPublicKey;
        return DhKeyMaterial.deriveSecret(keyPair.getPrivateKey(), this.peerPublicKey, keyPair.getProvider());
    }
    
    /**
     * Function to read the passed in buffer and construct the object from it.
     */

    @Override
    public void takeOutput (ByteBuffer buf)
    {
        readHeader (buf);
        // An empty body, as fixed DH sends, leaves clientPublicKey null.
        if (getInputSize () > 0)
        {
            clientPublicKey = HandshakeCodec.readVector16(buf);
        }
        trace(true);
    }

    byte[] getClientPublicKey()
    {
        return(clientPublicKey);
    }
    
}
