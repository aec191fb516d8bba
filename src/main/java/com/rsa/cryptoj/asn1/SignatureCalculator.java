package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Fills the MAC calculator role with a digital signature: computeMac signs with the private key
 * and verifyMac checks with the public key, both under the named algorithm. Each call gets a fresh
 * signature object from the owning session's provider context, and signing draws randomness from
 * the session's random source. Lookup, key and signature failures surface as an unchecked
 * CMPException.
 */
class SignatureCalculator
implements MacCalculator {

    private final CmpSession owner;
    
    String algorithm;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    @Override
    public DerNode getAlgorithmIdentifier() {
        // The algorithm name is mapped to its signature identifier and encoded, so it names the
        // same algorithm computeMac signs with.
        return new AlgorithmId( AlgorithmRegistry.signatureFromName( this.algorithm ) ).toAsn1();
    }

    @Override
    public byte[] computeMac( final byte[] data ) {
        
        BaseSignature sig = null;
        
        try {
            sig = CryptoFactory.signature( this.algorithm, this.owner.context, ProviderList.DEFAULT );
            
            sig.initSign( this.privateKey, this.owner.random );
            
            sig.update( data );
            
            return sig.sign();
            
        } catch ( final NoSuchAlgorithmException e ) {
            throw new CMPException( "Error signing request.", e );
        } catch ( final SignatureException e ) {
            throw new CMPException( "Error signing request.", e );
        } catch ( final InvalidKeyException e ) {
            throw new CMPException( "Error signing request.", e );
        } finally {
            // checkInitialized runs on every exit once the object exists, whether signing
            // succeeded or threw.
            if ( sig != null ) {
                sig.checkInitialized();
            }
        }
    }

    SignatureCalculator( final CmpSession owner,
                          final String algorithm, 
                          final PrivateKey privateKey, 
                          final PublicKey publicKey ) {

        this.owner = owner;
        this.algorithm = algorithm;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    @Override
    public boolean verifyMac( final byte[] data, final byte[] mac ) {

        try {
            final Signature SV = CryptoFactory.signature( 
                this.algorithm, this.owner.context, ProviderList.DEFAULT );

            SV.initVerify( this.publicKey );
            SV.update( data );
            // A signature that does not match returns false; only the exceptions below become
            // CMPException, all with the same message.
            return SV.verify( mac );
        } catch ( final NoSuchAlgorithmException e ) {
            throw new CMPException( "Error signing request.", e );
        } catch ( final SignatureException e ) {
            throw new CMPException( "Error signing request.", e );
        } catch ( final InvalidKeyException e ) {
            throw new CMPException( "Error signing request.", e );
        }
    }
}
