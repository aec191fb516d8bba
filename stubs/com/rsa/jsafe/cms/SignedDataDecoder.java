package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertStore;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads SignedData; each signer
 * is verified once the content has been read and its stream closed.
 */
public abstract class SignedDataDecoder extends Decoder {
    protected final List<SignerInfo> signerInfos = new ArrayList<SignerInfo>();
    protected final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    protected final List<X509CRL> crls = new ArrayList<X509CRL>();

    protected SignedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        enter();
    }

    /** The signers read from the encoding (all of them once the content stream is closed). */
    public SignerInfo[] getSignerInfos() {
        return signerInfos.toArray(new SignerInfo[signerInfos.size()]);
    }

    /** Verifies the signer's signature with a certificate of the message or of extraCerts. */
    public abstract boolean verify(SignerInfo info, CertStore extraCerts) throws CMSException;

    /** Also checks the signer's certificate path to trustStore, with revocation when asked. */
    public abstract boolean verify(SignerInfo info, CertStore trustStore, CertStore extraCerts, boolean checkRevocation) throws CMSException;

    /** Why the last verification failed, or null. */
    public abstract String getReason();
}
