/*
 * Holds one encrypted private key for the PKCS #12 store with its friendly name, local key id,
 * creation date and certificate chain, plus the algorithm and PBE parameters used to encrypt it.
 * The setters keep at most one of pbeParams and pbes2Params non-null. parseKeyInfo fills the
 * parameters from a decoded AlgorithmIdentifier, and initEncryption fills them from a salt, a
 * count and an optional IV. The local key id and creation date are tied together: a given date is
 * written into the id as the text Time followed by milliseconds, and an id read back in that form
 * restores the date.
 */
package com.rsa.cryptoj.asn1;

import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.util.Date;

class PkcsKeyEntry implements StoreEntry {

    private Pkcs12Params pbeParams;

    private Pbes2Params pbes2Params;

    private Date creationDate;

    private KnownOids algorithm;

    private byte[] encryptedKey;

    private String friendlyName;

    private LocalKeyId localKeyId;

    private Certificate[] certificates;

    private static final String TIME_PREFIX = "Time ";

    PkcsKeyEntry(String friendlyName, byte[] key, Date creationDate, Certificate[] certificates)
    	throws UnsupportedEncodingException {

        // Builds the id from the date, so entries created here always get a Time-based local key
        // id.
        this(friendlyName, key, certificates);

        setCreationDate(creationDate);
    }

    @Override
    public Date getCreationDate() {
        return (Date) creationDate.clone();
    }

    @Override
    public LocalKeyId getLocalKeyId() {
        return localKeyId;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    Certificate getCertificate() {
    	// Returns the chain's first element, or null for a missing or empty chain.
    	if (certificates == null || certificates.length == 0)
    		return null;
        return certificates[0];
    }

    PkcsKeyEntry(String friendlyName, byte[] encryptedKey, byte[] localKeyId) {
    	this(friendlyName, encryptedKey, localKeyId, null);
    }
    
    private void parseLocalKeyId(byte[] localKeyId) {
        if (localKeyId == null) {
            this.localKeyId = null;
            this.creationDate = new Date();
            return;
        }

        // Example: the bytes of "Time 1700" give a date 1700 ms after the epoch. Any other text,
        // or a non-numeric suffix, gives the current time, yet the id bytes are kept either way.
        try {
            String localKeyString = new String(localKeyId, "UTF8");
            if (localKeyString.startsWith(TIME_PREFIX)) {
                String timeString = localKeyString.substring(TIME_PREFIX.length());
                this.creationDate = new Date(Long.parseLong(timeString));
            } else {
                this.creationDate = new Date();
            }
        } catch (NumberFormatException ignore) {
            this.creationDate = new Date();
        } catch (UnsupportedEncodingException ignore) {
            this.creationDate = new Date();
        }

        this.localKeyId = new LocalKeyId(localKeyId);
    }

    private void parsePbeParams(byte[] params) {
        final DerNode paramsNode = Asn1Codec.decodeNamedBytesAt("pkcs-12PbeParams", params, 0);
        setPbeParams(new Pkcs12Params(paramsNode));
    }

    private void parsePbes2Params(byte[] params) {
        setPbes2Params(new Pbes2Params(params));
    }

    public void setPbes2Params(Pbes2Params params) {
        pbeParams = null;
        pbes2Params = params;
    }

    PkcsKeyEntry(String friendlyName, byte[] key, byte[] localKeyId, Certificate[] certificates) {
        this(friendlyName, key, certificates);

        parseLocalKeyId(localKeyId);
    }

    public void setPbeParams(Pkcs12Params params) {
        pbeParams = params;
        pbes2Params = null;
    }

    /**
     * Clones the certificate array so later changes to the caller's array do not affect the entry;
     * the certificates themselves are shared.
     */
    private PkcsKeyEntry(String friendlyName, byte[] key, Certificate[] certificates) {
        this.friendlyName = friendlyName;
        encryptedKey = key;
        if (certificates != null)
        	this.certificates = certificates.clone();
    }

    // create from dec
    void parseKeyInfo(AlgorithmId keyInfo) throws Asn1Exception {
    	algorithm = keyInfo.getOid();
        byte[] params = keyInfo.getEncodedParameters();
        if (params == null) {
            throw new Asn1Exception("Input key does not contain PBE parameters.");
        }

        // PBES2 OIDs are parsed as PBES2-params; every other OID is treated as pkcs-12PbeParams.
        if (algorithm.equals(KnownOids.PBES2)) {
            parsePbes2Params(params);
        } else {
            parsePbeParams(params);
        }
    }

    // create for enc
    void initEncryption(KnownOids algorithm, byte[] salt, int iterations, byte[] iv)
    {
        this.algorithm = algorithm;
        // A null IV selects the PKCS #12 parameters; any IV selects PBES2 with its defaults.
        if (iv == null) {
            setPbeParams(new Pkcs12Params(salt, iterations));
        } else {
            setPbes2Params(new Pbes2Params(salt, iterations, iv));
        }
    }

    void addCertificate(Certificate cert) {
    	if (this.certificates == null)
    		this.certificates = new Certificate[0];
    	
        // Grows the chain by one per call and appends, so certificates keep the order they were
        // added in; a null chain starts empty.
        final Certificate[] newList = new Certificate[certificates.length + 1];
        
        System.arraycopy(certificates, 0, newList, 0, certificates.length);
        
        newList[certificates.length] = cert;

        certificates = newList;  
    }

    private void setCreationDate(Date creationDate) throws UnsupportedEncodingException {
        this.creationDate = creationDate;
        // Example: a date of 1000 ms gives the UTF-8 bytes of "Time 1000", which parseLocalKeyId
        // turns back into the same date.
        final byte[] localKeyIdBytes = (TIME_PREFIX + this.creationDate.getTime()).getBytes("UTF8");
        localKeyId = new LocalKeyId(localKeyIdBytes);
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    Certificate[] getCertificates() {
    	if (certificates == null) return null;
        return certificates.clone();
    }

    byte[] getEncryptedKey() {
        return encryptedKey;
    }

    PbeParams getParams() {
        // PBES2 parameters win when set; the result is null when neither kind is set.
        return pbes2Params != null ? pbes2Params : pbeParams;
    }

    KnownOids getAlgorithm() {
        return algorithm;
    }
}
