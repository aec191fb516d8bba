/*
 * Wraps a DER-encoded X.509 CRL as a java.security.cert.X509CRL. The constructor keeps the full
 * encoding, extracts the TBS bytes and signature bits, parses the TBS part into a TbsCertList, and
 * checks the outer signature algorithm against the inner one. Query methods then delegate to that
 * TbsCertList or return copies of the stored byte arrays. Both verify methods build a Signature
 * for the TBS algorithm, apply any PSS parameters found at construction, and check signatureBytes
 * over tbsCertListBytes.
 */
package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public class X509CRLImpl extends X509CRL {
    /* Error messages */
    private static final String NO_SIG_ALG_MESSAGE  = "No such signature algorithm";
    private static final String VERIFY_FAILED_MESSAGE = "CRL verify failed!";

    // Key that has already verified this CRL; later calls only compare against it.
    private PublicKey verifiedKey;

    // Signature algorithm parameters, if the algorithm needs any.
    private AlgorithmParameterSpec sigAlgParams;

    /**
     * The provider context and the chain are handed to CryptoFactory when the single-argument
     * verify builds its Signature.
     */
    private final ProviderContext cryptoContext;

    private final List<DeviceType> certChain;

    /**
     * The complete CRL encoding; equals and hashCode are computed over it, and getEncoded returns
     * a copy of it.
     */
    private final byte[] encodedCrl;
    /**
     * The bytes fed to Signature.update in both verify methods.
     */
    private final byte[] tbsCertListBytes;
    private final TbsCertList tbsCertList;

    /**
     * The signature value taken from the outer BIT STRING.
     */
    private final byte[] signatureBytes;

    /**
     * Requires the outer signatureAlgorithm to equal the one inside the TBS list, or construction
     * fails. For RSASSA-PSS, the encoded parameters are turned into a spec that
     * initSignatureParams applies later.
     */
    private void checkSignatureAlgorithm (DerNode algIdentifierSeq)
            throws CRLException {
        final AlgorithmId sigid = new AlgorithmId (algIdentifierSeq);
        if (! sigid.equals (tbsCertList.getSignatureAlgorithm())) {
            throw new CRLException ("Signature Algorithm identifiers do not match");
        }
        if (sigid.getOid().equals (KnownOids.RSASSA_PSS)) {
            sigAlgParams = AlgorithmRegistry.getPssParameterSpec (sigid.getEncodedParameters());
        }
    }

    /**
     * Returns null when the CRL has no revokedCertificates field; otherwise the lookup by serial
     * number alone is left to findEntry.
     */
    public X509CRLEntry getRevokedCertificate(final BigInteger serialNumber) {
        if (tbsCertList.getRevokedCertificates() == null) {
            return null;
        }
        return tbsCertList.getRevokedCertificates().findEntry (serialNumber);
    }

    public void verify (final PublicKey key)
    throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
    NoSuchProviderException, SignatureException {
        // Once a key has verified, the signature isn't checked again: a key equal to it returns at
        // once, and any other key fails without a new check being run.
        if (verifiedKey != null) {
            if (verifiedKey.equals (key)) {
                return;
            }
            throw new SignatureException (VERIFY_FAILED_MESSAGE);
        }

        // The name comes from the TBS algorithm identifier; a null name means there is no mapping,
        // which is reported as NoSuchAlgorithmException.
        final String sigAlgName = getSigAlgName();
        if (sigAlgName == null) {
            throw new NoSuchAlgorithmException (NO_SIG_ALG_MESSAGE);
        }

        final Signature sig = CryptoFactory.signature(sigAlgName, cryptoContext, certChain);
        sig.initVerify (key);
        // Parameters are set after initVerify and before update, so a PSS spec is in place before
        // any data is processed.
        initSignatureParams (sig);
        sig.update (tbsCertListBytes);
        if (sig.verify (signatureBytes)) {
            // The key is cached only on success; a failed check leaves verifiedKey null, so a
            // later call tries again.
            verifiedKey = key;
            return;
        }
        throw new SignatureException (VERIFY_FAILED_MESSAGE);
    }

    private void initSignatureParams (final Signature sig) throws SignatureException {
        // Only the PSS case sets sigAlgParams, so for other algorithms this does nothing. A
        // rejected spec surfaces as a plain verify failure.
        if (sigAlgParams != null) {
            try {
                sig.setParameter (sigAlgParams);
            } catch (InvalidAlgorithmParameterException e) {
                throw new SignatureException (VERIFY_FAILED_MESSAGE);
            }
        }
    }

    /**
     * Looks up the entry by the certificate's issuer and serial number, unlike the overload that
     * uses the serial number alone.
     */
    public X509CRLEntry getRevokedCertificate (final X509Certificate x509Cert) {
        if (tbsCertList.getRevokedCertificates() == null) {
            return null;
        }
        return tbsCertList.getRevokedCertificates().findEntry (x509Cert.getIssuerX500Principal(),
                                                               x509Cert.getSerialNumber());
    }

    /**
     * Uses the named JCA provider instead of CryptoFactory and neither reads nor sets verifiedKey,
     * so every call runs the full check.
     */
    public void verify (final PublicKey key, final String sigProvider)
    throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
    NoSuchProviderException, SignatureException {
        final String sigAlgName = getSigAlgName();
        if (sigAlgName == null) {
            throw new NoSuchAlgorithmException (NO_SIG_ALG_MESSAGE);
        }
        final Signature sig = Signature.getInstance (sigAlgName,
                                                     sigProvider);
        sig.initVerify (key);
        initSignatureParams (sig);
        sig.update (tbsCertListBytes);
        if (! sig.verify(signatureBytes)) {
            throw new SignatureException (VERIFY_FAILED_MESSAGE);
        }
    }

    /**
     * The stored encoding comes from crlBytes when that is given, but crlBuffer is read below in
     * both cases, so it must be non-null and positioned at the CRL's outer tag.
     */
    X509CRLImpl (final ProviderContext cryptoContext,
                 final List<DeviceType> certChain,
                 final ByteBuffer crlBuffer,
                 final byte[] crlBytes)
            throws CRLException {
        this.cryptoContext = cryptoContext;
        this.certChain = certChain;
        if (crlBytes != null) {
            this.encodedCrl = crlBytes;
        } else {
            // Copies the remaining bytes, then rewinds the buffer so the tag parsing below starts
            // again from position zero.
            this.encodedCrl = new byte[crlBuffer.remaining()];
            crlBuffer.get (this.encodedCrl);
            ((Buffer) crlBuffer).rewind();
        }

        // The outer tag is skipped, and the content read next supplies tbsCertListBytes, the exact
        // bytes that the signature is checked over.
        Asn1Codec.skipTag (crlBuffer);
        final ByteBuffer tbsCertListContentBytes = Asn1Codec.readContentBuffer (crlBuffer);
        this.tbsCertListBytes = new byte[tbsCertListContentBytes.remaining()];
        tbsCertListContentBytes.get (tbsCertListBytes);

        // A second, full parse of the stored encoding yields the named fields; the TBS part is
        // decoded first because checkSignatureAlgorithm compares against it.
        final DerNode crlFields = Asn1Codec.decodeNamedBytesAt ("CertificateList", encodedCrl, 0);
        this.tbsCertList = new TbsCertList (crlFields.child ("tbsCertList"));
        this.signatureBytes = ((AsnBitString) crlFields.child ("signature")).getBytes();
        // Runs last because it reads tbsCertList and may set sigAlgParams.
        checkSignatureAlgorithm (crlFields.child ("signatureAlgorithm"));
    }


    @Override
    public boolean equals (final Object other) {
        if (other == null) {
            return false;
        }

        // Two instances are equal when their stored encodings match byte for byte; other objects
        // fall back to X509CRL's own equality.
        if (other instanceof X509CRLImpl) {
            X509CRLImpl xOther = (X509CRLImpl) other;
            return Arrays.equals (this.encodedCrl, xOther.encodedCrl);
        }

        return super.equals (other);
    }


    @Override
    public Set getCriticalExtensionOIDs() {
        // Returns null rather than an empty set when the CRL has no extensions; the non-critical
        // and raw-value queries do the same.
        if (! tbsCertList.hasExtensions()) {
            return null;
        }
        return tbsCertList.getExtensions().getCriticalNames();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getEncoded ()
     */
    @Override
    public byte[] getEncoded() throws CRLException {
        return CloneUtil.cloneBytes (encodedCrl);
    }


    @Override
    public byte[] getExtensionValue(final String oid) {
        if (! tbsCertList.hasExtensions()) {
            return null;
        }
        return tbsCertList.getExtensions().getRawValue(oid);
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getIssuerDN ()
     */
    public Principal getIssuerDN() {
        return tbsCertList.getIssuer();
    }

    public X500Principal getIssuerX500Principal() {
        return tbsCertList.getIssuer();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getNextUpdate ()
     */
    public Date getNextUpdate() {
        return tbsCertList.getNextUpdate();
    }


    @Override
    public Set getNonCriticalExtensionOIDs() {
        if (! tbsCertList.hasExtensions()) {
            return null;
        }
        return tbsCertList.getExtensions().getNonCriticalNames();
    }


    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getRevokedCertificates ()
     */
    public Set getRevokedCertificates() {
        // Returns null rather than an empty set when there is no revoked list.
        if (tbsCertList.getRevokedCertificates() == null) {
            return null;
        }
        return tbsCertList.getRevokedCertificates().entries();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getSigAlgName ()
     */
    public String getSigAlgName() {
        return tbsCertList.getSignatureAlgorithm().getName();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getSigAlgOID ()
     */
    public String getSigAlgOID() {
        return tbsCertList.getSignatureAlgorithm().getOid().toString();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getSigAlgParams ()
     */
    public byte[] getSigAlgParams() {
        return tbsCertList.getSignatureAlgorithm().getEncodedParameters();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getSignature ()
     */
    public byte[] getSignature() {
        return CloneUtil.cloneBytes (signatureBytes);
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getTBSCertList ()
     */
    public byte[] getTBSCertList() throws CRLException {
        return CloneUtil.cloneBytes (tbsCertListBytes);
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getThisUpdate ()
     */
    public Date getThisUpdate() {
        return tbsCertList.getThisUpdate();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509CRL#getVersion ()
     */
    public int getVersion() {
        return tbsCertList.getVersion();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        // False when there are no extensions; otherwise the answer comes from hasSpecial on the
        // parsed extensions.
        return tbsCertList.hasExtensions() && tbsCertList.getExtensions().hasSpecial();
    }

    @Override
    public int hashCode () {
        // Sums each byte times its index, starting from index 1; for example, bytes {0x30, 0x02,
        // 0x05} give 1*2 + 2*5 = 12. Java bytes are signed, so values above 0x7F count as
        // negative.
        int hash = 0;
        for (int i = 1; i < encodedCrl.length; i++) {
            hash += i * encodedCrl[i];
        }
        return hash;
    }

    public boolean isRevoked(final Certificate cert) {
        // Certificates that aren't X.509, and CRLs without a revoked list, are both reported as
        // not revoked.
        if (! (cert instanceof X509Certificate)) {
            return false;
        }
        if (tbsCertList.getRevokedCertificates() == null) {
            return false;
        }
        final X509Certificate x509Cert = (X509Certificate) cert;
        return tbsCertList.getRevokedCertificates().findEntry(x509Cert.getIssuerX500Principal(),
                                                              x509Cert.getSerialNumber()) != null;
    }
    /**
     * Returns string representation of the object
     * @return - string representation
     */
    @Override
    public String toString() {
        // Embeds the TBS dump, then repeats the signature algorithm and adds a hex dump of the
        // signature.
        StringBuffer crlBuffer = new StringBuffer();
        crlBuffer.append("[");
        crlBuffer.append(ByteUtil.NEWLINE);
        crlBuffer.append (tbsCertList.toString());
        crlBuffer.append("  Signature Algorithm: ");
        crlBuffer.append (tbsCertList.getSignatureAlgorithm().toString());
        crlBuffer.append(ByteUtil.NEWLINE);
        crlBuffer.append("  Signature: ");
        crlBuffer.append(ByteUtil.NEWLINE);
        crlBuffer.append (new HexDump(signatureBytes).toString());
        crlBuffer.append(ByteUtil.NEWLINE);
        crlBuffer.append("]");

        return crlBuffer.toString();
    }

}
