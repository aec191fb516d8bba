package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

/**
 * The TLS key material generator parameter.
 */
public class TlsKeyMaterialParams implements AlgorithmParameterSpec {
   
    /** The master secret @see javax.crypto.SecretKey */
    private SecretKey masterSecret;
    
    /** The major version */
    private int majorVersion;
    
    /** The minor version */
    private int minorVersion;
    
    /** The client random.  */
    private byte[] clientRandom;
    
    /** The server random.  */
    private byte[] serverRandom;
    
    /**  The cipher algorithm. */
    private String cipherAlgorithm;
    
    /**  The cipher key length in bytes */
    private int cipherKeyLength;
    
    /** The ivLength in bytes */
    private int ivLength;
    
    /** The macKey length in bytes */
    private int macKeyLength;
    
    /** The expanded cipher key length in bytes, non-zero for export ciphers */
    private int expandedCipherKeyLength;
    
    /** The PRF hash algorithm */
    private String prfHashAlgorithm;
    
    /** The size in bytes of the hash */
    private int prfHashLength;
    
    /** The PRF block size in bytes */
    private int prfBlockSize;
    
    /** The cipher name */
    private String cipherName;
    
    /**
     * Instantiate a TLS key material parameter spec.
     * 
     * @param masterSecret The master secret
     * @param majorVersion The major version
     * @param minorVersion The minor version
     * @param clientRandom The client random
     * @param serverRandom The server random
     * @param cipherAlgorithm The cipher algorithm
     * @param cipherKeyLength The cipher key length in bytes
     * @param ivLength The ivLength in bytes
     * @param macKeyLength The macKey length in bytes
     */
    public TlsKeyMaterialParams(SecretKey masterSecret, int majorVersion, int minorVersion, 
            byte[] clientRandom, byte[] serverRandom, String cipherAlgorithm,
            int cipherKeyLength, int expandedCipherKeyLength, int ivLength, 
            int macKeyLength, String prfHashAlg, int prfHashLength, int prfBlockSize) {
        // This form takes no cipher name and stores null for it.
        init(masterSecret, majorVersion, minorVersion, clientRandom, serverRandom, 
                cipherAlgorithm, cipherKeyLength, expandedCipherKeyLength, ivLength, macKeyLength, null, 
                prfHashAlg, prfHashLength, prfBlockSize);
    }
    
    /**
     * Returns its argument so the check can sit inside an assignment. Zero passes, and the
     * generator treats a zero length as absent.
     */
    private static int checkNonNegative(int val) {
        if (val < 0) {
            throw new IllegalArgumentException("Value must not be negative.");
        }
        return val;
    }
    
    /**
     * Instantiate a TLS key material parameter spec.
     * 
     * @param masterSecret The master secret
     * @param majorVersion The major version
     * @param minorVersion The minor version
     * @param clientRandom The client random
     * @param serverRandom The server random
     * @param cipherAlgorithm The cipher algorithm
     * @param cipherKeyLength The cipher key length in bytes
     * @param ivLength The ivLength in bytes
     * @param macKeyLength The macKey length in bytes
     * @param cipherName The cipher name
     */
    public TlsKeyMaterialParams(SecretKey masterSecret, int majorVersion, int minorVersion, 
            byte[] clientRandom, byte[] serverRandom, String cipherAlgorithm,
            int cipherKeyLength, int expandedCipherKeyLength, int ivLength, 
            int macKeyLength, String cipherName, String prfHashAlg, int prfHashLength, int prfBlockSize) {
        init(masterSecret, majorVersion, minorVersion, clientRandom, serverRandom, 
                cipherAlgorithm, cipherKeyLength, expandedCipherKeyLength, ivLength, macKeyLength, cipherName,
                prfHashAlg, prfHashLength, prfBlockSize);
    }
    
    /**
     * Gets the master secret
     * @return the master secret
     */
    public SecretKey getMasterSecret() {
        return masterSecret;
    }
    
    private void init(SecretKey masterSecret, int majorVersion, int minorVersion, 
                    byte[] clientRandom, byte[] serverRandom, String cipherAlgorithm,
                    int cipherKeyLength, int expandedCipherKeyLength, int ivLength, 
                    int macKeyLength, String cipherName, String prfHashAlg, int prfHashLength, int prfBlockSize) {
        
        // Only keys whose algorithm is exactly "TlsMasterSecret" are accepted. A null masterSecret
        // fails here with NullPointerException before any field is set.
        if (!masterSecret.getAlgorithm().equals("TlsMasterSecret")) {
            throw new IllegalArgumentException("Not a TLS master secret.");
        }
        // cipherAlgorithm must be non-null, while cipherName and prfHashAlg may be null.
        if (cipherAlgorithm == null) {
            throw new NullPointerException();
        }
        
        this.masterSecret = masterSecret;
        this.majorVersion = TlsMasterSecretParameters.checkVersion(majorVersion);
        this.minorVersion = TlsMasterSecretParameters.checkVersion(minorVersion);
        // The randoms are cloned on the way in and out, so later changes to the caller's arrays
        // never reach stored state. A null array throws NullPointerException here.
        this.clientRandom = clientRandom.clone();
        this.serverRandom = serverRandom.clone();
        this.cipherAlgorithm = cipherAlgorithm;
        this.cipherKeyLength = checkNonNegative(cipherKeyLength);
        // A non-zero value switches the generator to the export derivation.
        this.expandedCipherKeyLength = checkNonNegative(expandedCipherKeyLength);
        this.ivLength = checkNonNegative(ivLength);
        this.macKeyLength = checkNonNegative(macKeyLength);
        this.cipherName = cipherName;
        this.prfHashAlgorithm = prfHashAlg;
        // prfHashLength and prfBlockSize are stored without the non-negative check.
        this.prfHashLength = prfHashLength;
        this.prfBlockSize = prfBlockSize;
    }
    
    /**
     * Returns major version Number
     * @return  major version number
     */
    public int getMajorVersion() {
        return majorVersion;
    }
    
    /**
     * Returns minor version Number
     * @return  minor version number
     */
    public int getMinorVersion() {
        return minorVersion;
    }
    
    /**
     * Returns clientRandom
     * @return  the clientRandom number
     */
    public byte[] getClientRandom() {
        // Every call returns a fresh copy, so callers cannot alter the stored random.
        return clientRandom.clone();
    }
    
    /**
     * Returns serverRandom
     * @return  the server random  number
     */
    public byte[] getServerRandom() {
        return serverRandom.clone();
    }
    
    /**
     * Returns the cipher algorithm
     */
    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }
    
    /**
     * Returns the cipher key length
     */
    public int getCipherKeyLength() {
        return cipherKeyLength;
    }
    
    /**
     * Returns the export cipher key length 
     */
    public int getExpandedCipherKeyLength() {
        return expandedCipherKeyLength;
    }
    
    /**
     * Returns the intitialization vector length
     */
    public int getIvLength() {
        return ivLength;
    }
    
    /**
     * Returns the mac key length
     */
    public int getMacKeyLength() {
        return macKeyLength;
    }
    
    /**
     * Returns the PRF hash algorithm
     */
    public String getPrfHashAlgorithm() {
        return prfHashAlgorithm;
    }
    
    /**
     * Return the length of the hashed value in bytes
     */
    public int getPrfHashLength() {
        return prfHashLength;
    }
    
    /**
     * Return the block size of the hashed value in bytes
     */
    public int getPrfBlockSize() {
        return prfBlockSize;
    }
    
    /**
     * Returns the cipher name
     */
    public String getCipherName() {
        return cipherName;
    }
}
