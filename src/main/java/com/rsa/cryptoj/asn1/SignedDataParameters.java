package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSParameters;
import com.rsa.jsafe.cms.SignerInfo;

import java.security.SecureRandom;
import java.security.cert.CertStore;
import java.util.ArrayList;
import java.util.List;

public final class SignedDataParameters
    implements CMSParameters
{
    private final List<SigningSignerInfo> signerInfos;
    private final CertStore certStore;
    private final SecureRandom random;

    /*
     * List of signer information for signing operations.
     * @return A list of SigningSignerInfo objects
     */
    List<SigningSignerInfo> getSignerInfos()
    {
        // Returns the list itself, not a copy.
        return signerInfos;
    }
 
    /*
     * Checks that the input signerInfos array is not null.
     *
     * @throws IllegalArgumentException if the array is null.
     */
    private void validateSignerInfos(SignerInfo[] signerInfos)
    {
        if (signerInfos == null) {
            throw new IllegalArgumentException("SignerInfo array cannot be null.");
        }
    }

    /*
    * @param signerInfos Must not be null, but its elements can be null.
    * @param certStore Can be null.
     */
    public SignedDataParameters(SignerInfo[] signerInfos, CertStore certStore, SecureRandom random)
    {
        validateSignerInfos(signerInfos);
        this.signerInfos = new ArrayList<SigningSignerInfo>();
        
        // Each element must be a SigningSignerInfo or the cast throws ClassCastException. Null
        // elements pass the cast and are kept.
        for (SignerInfo signerInfo : signerInfos)
        {
            this.signerInfos.add((SigningSignerInfo) signerInfo);
        }

        this.certStore = certStore;
        this.random = random;
    }

    CertStore getCertStore()
    {
        return certStore;
    }
    
    SecureRandom getRandom()
    {
        return random;
    }
}
