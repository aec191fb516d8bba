/*
 * Encrypts everything written to it with a CBC cipher using PKCS5 padding and forwards the
 * ciphertext to a separately supplied output stream. The key is either passed in or generated at
 * random, and new algorithm parameters are generated from the same random source. setOutputStream
 * must be called before the first write or close, because both write to that stream. Close emits
 * the padded final block, then closes the output, wipes the cipher and closes the owner. The OID,
 * parameters and key can be read back through the getters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CbcEncryptingOutputStream  extends GuardedOutputStream {

    private final Closeable owner;
    private final CipherAlgorithms.AlgorithmInfo algorithm;

    private final RsaCipherSpiBase cipher;
    private SecretKey key;
    
    private static final String PADDING_SCHEME = "PKCS5Padding";
    private static final String CIPHER_MODE = "CBC";
    
    private AlgorithmParameterSpec parameterSpec;

    private OutputStream output;

    private boolean open = true;
   

    /**
     * Uses the key set by the constructor if there is one; otherwise it draws (keySize+7)/8 random
     * bytes, e.g. 128 bits gives 16 bytes and 130 bits gives 17. In both constructors, key is
     * assigned before this method runs.
     */
    private RsaCipherSpiBase createCipher(CipherAlgorithms.AlgorithmInfo alg, SecureRandom rand,  ProviderContext ctx) throws CMSException {
        String oid = alg.getAlgorithmName();
        RsaCipherSpiBase cipher;
        try {
            cipher = (RsaCipherSpiBase) CryptoFactory.cipher(oid, ctx, ProviderList.DEFAULT);
           
            cipher.engineSetMode(CIPHER_MODE);
            cipher.engineSetPadding(PADDING_SCHEME);
            
            int keySize = alg.getKeySize();
            if(key == null) {
            	byte[] keyBytes = new byte[(keySize+7)/8];
                rand.nextBytes(keyBytes);
                key = new SecretKeySpec(keyBytes, oid);
            }
            
            parameterSpec = alg.generateParamSpec(new int[]{keySize},rand);
            // When parameter generation returns null, the cipher is initialised without a spec,
            // and getParameterSpec then returns null.
            if(parameterSpec == null){
            	cipher.engineInit(Cipher.ENCRYPT_MODE, key, rand);
            } else {
            	cipher.engineInit(Cipher.ENCRYPT_MODE, key, parameterSpec, rand);
            }
        } catch (Exception ex) {
            throw new CMSException("Could not construct cipher for encryption."+ex.getMessage());
        }

        return cipher;
    }

    /**
     * The update may return an empty array while a partial block is buffered; whatever it returns
     * is written straight to the output.
     */
    private int processAndWrite(byte[] input, int offset, int length) throws CMSException {
        try {
            byte[] enc = cipher.engineUpdate(input, offset, length);
            output.write(enc);

            return enc.length;
        } catch (Exception ex) {
            throw new CMSException(ex);
        }
    }

    @Override
    public void write(int input) throws IOException {
        byte[] tmp = new byte[1];
        tmp[0] = (byte) (input & 0xff);
        // Passes through write(byte[]) so the single byte gets the same open check and cipher path
        // as bulk writes.
        this.write(tmp);
    }

    public CbcEncryptingOutputStream(String contentEncryptionAlgorithm, SecretKey sharedKey, Closeable closeable, SecureRandom rand,  ProviderContext ctx) throws CMSException {
    	// The key length in bits comes from the encoded key, so a 16-byte key selects the 128-bit
    	// variant of the named algorithm.
    	this.algorithm = CipherAlgorithms.getAlgorithmByName(contentEncryptionAlgorithm, sharedKey.getEncoded().length*8);
    	if(this.algorithm == null) {
    		throw new IllegalArgumentException("The algorithm "+ contentEncryptionAlgorithm+" is not supported.");
    	} 
    	
    	this.key = sharedKey;
        this.owner = closeable;
        this.cipher = createCipher(algorithm, rand, ctx);
           
    }
    
    /**
     * No key is supplied here, so createCipher generates a random key of keySize bits; getKey
     * exposes it afterwards.
     */
    public CbcEncryptingOutputStream(String contentEncryptionAlgorithm, int keySize, Closeable closeable, SecureRandom rand,  ProviderContext ctx) throws CMSException {
    	this.algorithm = CipherAlgorithms.getAlgorithmByName(contentEncryptionAlgorithm, keySize);
    	if(this.algorithm == null) {
    		throw new IllegalArgumentException("The algorithm "+ contentEncryptionAlgorithm+" with key length "+keySize+" is not supported.");
    	}
    	 
        this.owner = closeable;
           
        this.cipher = createCipher(algorithm, rand, ctx);
           
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
       if (!open) {
            throw new IOException("Stream is closed.");
        }

        processAndWrite(buffer, offset, length);
    }

    public KnownOids getAlgorithmIdentifier() {
        return this.algorithm.getOid();
    }

    public void setOutputStream(OutputStream output) {
        this.output = output;
    }

    public AlgorithmParameterSpec getParameterSpec() {
        return this.parameterSpec;
    }
    
    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws IOException {

        if (!open) {
            return;
        }
        try {
            // open is cleared first so that even if a later step fails, the stream stays closed
            // and a repeated close returns at once.
            open = false;
            
            byte[] last;
            try {
                // doFinal with zero input flushes the buffered partial block with PKCS5 padding,
                // so the total ciphertext is always a whole number of blocks.
                last = cipher.engineDoFinal(new byte[1], 0, 0);
            } catch(Exception ex) {
            	throw new CMSException(ex);
            }
            output.write(last);
        } finally {
            // The output close, cipher wipe and owner close sit in nested finally blocks, so each
            // runs even if an earlier step throws; an IOException from the owner is swallowed.
            try {
                output.close();
            } finally {

                cipher.wipeCipher();

                if(owner != null) {
                    try {
                        owner.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }
       
    }

	public SecretKey getKey() {
		return key;
	}
}
