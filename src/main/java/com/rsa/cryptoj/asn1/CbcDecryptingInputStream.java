/*
 * Decrypts CBC ciphertext with PKCS5 padding as it is pulled from a source stream. The constructor
 * finds the algorithm from the identifier's OID and builds a decrypting cipher from the encoded
 * parameters. Each bulk read first hands out plaintext left over from the previous call, then
 * reads block-aligned chunks of ciphertext and feeds them to the cipher. Surplus plaintext is kept
 * in a one-block internal buffer. At the end of the source, the final block is flushed and the
 * stream is marked finished. Close releases the source, wipes the cipher and closes the owner.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts CBC content with PKCS5 padding while it is read from the underlying stream.
 */
public class CbcDecryptingInputStream extends GuardedInputStream {

    private static final String PADDING_SCHEME = "PKCS5Padding";
    private static final String CIPHER_MODE = "CBC";

    private final InputStream source;
    private final RsaCipherSpiBase cipher;


    private final int blockSize;
    private final byte[] buffer;
    private boolean finished;
    private int bufferPos;
    private int bufferLimit;
    private boolean open = true;
    private final Closeable owner;

    /**
     * Looks up the cipher by algorithm name, forces CBC mode and PKCS5 padding, and initialises it
     * for decryption with the raw key bytes. Any failure in lookup, mode, padding or init is
     * rethrown as IllegalArgumentException without the original cause.
     */
    private RsaCipherSpiBase createCipher(CipherAlgorithms.AlgorithmInfo alg, byte[] key, AlgorithmParameterSpec spec, ProviderContext ctx) {
        String oid = alg.getAlgorithmName();
        RsaCipherSpiBase cipher;
        try {
            cipher = (RsaCipherSpiBase) CryptoFactory.cipher(oid, ctx, ProviderList.DEFAULT);

            cipher.engineSetMode(CIPHER_MODE);
            cipher.engineSetPadding(PADDING_SCHEME);

            SecretKeySpec secret = new SecretKeySpec(key, oid);
           
            // A null spec means no parameters were parsed, so the cipher is initialised without a
            // parameter spec.
            if (spec == null) {
                cipher.engineInit(Cipher.DECRYPT_MODE, secret, null);
            } else {
                cipher.engineInit(Cipher.DECRYPT_MODE, secret, spec, null);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Problem with " + oid + " and/or key size. Check FIPS140 mode.");
        }

        return cipher;
    }

    @Override
    public int read() throws IOException {
        // Masking with 0xFF maps the signed byte into 0..255, so a data byte of 0xFF is not
        // mistaken for the -1 end-of-stream result.
        byte[] tmp = new byte[1];
        int len = read(tmp);
        if (len == -1) {
            return -1;
        } else {
            return tmp[0] & 0xFF;
        }
    }

    @Override
    public boolean isClosed() {
        return open;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!open) {
            return -1;
        }

        if (length == 0) {
        	return 0;
        }
        
        try {
         
            int written = 0;
            
            // Plaintext left over from an earlier call is served before any new ciphertext is
            // read.
            int tmpRemaining = bufferLimit - bufferPos;
            if(tmpRemaining > 0) {
            	tmpRemaining = Math.min(length, tmpRemaining);
                System.arraycopy(this.buffer, this.bufferPos, buffer, offset, tmpRemaining);
                this.bufferPos += tmpRemaining;
                written = tmpRemaining;
            }
          
            // After the final block has been processed, only leftover bytes remain; with none
            // left, the call reports end of stream.
            if(finished) {
            	return written > 0 ? written : -1;
            }
            
            if(written == length) {
            	return written;
            }
            
            // Reaching this point means the leftover was fully copied (otherwise written would
            // equal length), so the internal buffer can be reset.
            bufferPos = 0;
            bufferLimit = 0;
            
            // Round the missing length up to the next multiple of the block size
            int minToFill = (length - written) + blockSize;
            // For 10 missing bytes and an 8-byte block: 18 - 10 % 8 = 16. For 16 missing bytes: 24
            // - 0 = 24. The result is always a whole number of blocks strictly larger than the
            // missing count.
            int nextRead = minToFill - (length - written) % blockSize;
                        
            byte[] tmp = new byte[nextRead];
            int read;
            
            // Repeats while a pass yields no plaintext, for example when the source returns fewer
            // bytes than a block and the cipher holds them back.
            do {
	            if((read = source.read(tmp,0,nextRead)) == -1) {
	            	
	            	// At the end of the source, doFinal with zero input length flushes the
	            	// held-back block and strips the padding; the one-byte array is not read
	            	// because the length is 0.
	            	byte[] last = cipher.engineDoFinal(new byte[1], 0, 0);
	            	
	            	int length2 = last.length;
	            	int num = (length - written> length2 ? length2 : (length - written));
                    
                    System.arraycopy(last, 0, buffer, offset+written, num);
                    written+=num;
                    
                    // Decrypted bytes beyond what the caller asked for go into the internal buffer
                    // and are returned by the next call.
                    if(length2 != num){
                        System.arraycopy(last, num, this.buffer, 0, (length2 - num));
                        bufferLimit = length2 - num;
                    }
                    finished = true;
		            
	            } else {
	            	byte[] dec = cipher.engineUpdate(tmp,0, read);
		            int length2 = dec.length;
		            int num = (length - written> length2 ? length2 : (length - written));
		            
		            System.arraycopy(dec, 0, buffer, offset+written, num);
		            written+=num;
		            
		            if(length2 != num){
		                System.arraycopy(dec, num, this.buffer, 0, (length2 - num));
		                bufferLimit = length2 - num;
		            }
	            }
	            
            } while(written == 0 && !finished);
            
            return written == 0 ? -1 : written;
        } catch (Exception ex) {
            throw new CMSException(ex);
        }
    }
   
    
    /**
     * Rejects OIDs with no known algorithm. It then builds the cipher from the identifier's
     * encoded parameters and sizes the leftover buffer to one block of that algorithm.
     */
    public CbcDecryptingInputStream(InputStream content, AlgorithmId encryptionAlgorithm, byte[] secret, Closeable closeable, ProviderContext ctx) {
    	
    	
        this.source = content;
        CipherAlgorithms.AlgorithmInfo contentEncrAlg = CipherAlgorithms.getAlgorithm(encryptionAlgorithm.getOid());
        if(contentEncrAlg == null) {
        	throw new IllegalArgumentException("The algorithm "+ encryptionAlgorithm.getOid()+" is not supported for CMS.");
        }
        
        this.cipher = createCipher(contentEncrAlg,secret, contentEncrAlg.parseParamSpec(null, encryptionAlgorithm.getEncodedParameters()), ctx);
    	this.blockSize = contentEncrAlg.getBlockSize();
        this.buffer = new byte[blockSize];
        this.owner = closeable;
    }

    

    @Override
    public void close() throws IOException {
   
        // Only the first close does any work. open is cleared only if the source closes without
        // error, but the cipher is still wiped and the owner closed in either case. An IOException
        // from the owner is ignored.
        if (open) {
            
            try {
                source.close();
                open = false;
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
}
