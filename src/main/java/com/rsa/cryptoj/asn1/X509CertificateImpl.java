package com.rsa.cryptoj.asn1;

import java.io.IOException;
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
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * X.509 certificate implementation.
 * @see java.security.cert.X509Certificate
 *
 */
public class X509CertificateImpl extends X509Certificate
{

    private static final String MSG_NOT_DER = "Certificate is not DER encoded";
    private static final String MSG_INVALID_ENCODING = "Invalid encoding";
    private static final String MSG_NO_SUCH_ALGORITHM = "No such signature algorithm";
    private static final String MSG_VERIFY_FAILED = "Certificate verify failed!";
    private static final String MSG_INVALID_SIGNATURE_ENCODING = "Invalid signature encoding";

    /**
     * Every field except verifiedKey is fixed at construction. verifiedKey is read and written
     * only in verifySignature, under this object's lock.
     */
    private final X509CertImpl parsedCertificate;
    private final byte[] rawDer;
    private final byte[] signatureBytes;
    private final byte[] tbsBytes;
    private final ProviderContext context;
    private final List<DeviceType> options;
    /**
     * Set only after a successful verify(PublicKey) with no provider name. Later calls of that
     * kind compare against it instead of verifying again.
     */
    private PublicKey verifiedKey;

    /**
     * Decodes the whole certificate and fails if any bytes follow it, so trailing data is never
     * ignored.
     */
    private static DerNode parseCertificate(final byte[] bytes) throws CertificateParsingException
    {
        final BerInputStream inputStream = BerInputStream.forBytes(bytes);
        requireConstructed(inputStream);
        try {
            final DerNode result = Asn1Codec.decodeNamed("Certificate", inputStream);
            requireNoTrailingData(inputStream);
            return result;
        }
        catch (final Asn1Exception e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
        catch (final IOException e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
    }

    /**
     * Advances to the next element. Fails if there is none or the stream cannot be read.
     */
    private static void requireConstructed(final BerInputStream inputStream) throws CertificateParsingException
    {
        try {
            if (!inputStream.next()) {
                throw new CertificateParsingException();
            }
        }
        catch (final IOException e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
    }

    /**
     * Throws when the stream is at depth zero or when next() finds another element.
     */
    private static void requireNonEmptySequence(final BerInputStream inputStream) throws CertificateParsingException
    {
        try {
            if (inputStream.getDepth() == 0 || inputStream.next()) {
                throw new CertificateParsingException();
            }
        }
        catch (final IOException e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
    }

    /**
     * Passes only when no element remains and the stream is back at depth zero.
     */
    private static void requireNoTrailingData(final BerInputStream inputStream) throws CertificateParsingException
    {
        try {
            if (inputStream.next() || inputStream.getDepth() > 0) {
                throw new CertificateParsingException();
            }
        }
        catch (final IOException e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
    }

    /**
     * Walks the outer SEQUENCE and returns the raw tbsCertificate and signatureAlgorithm encodings
     * exactly as received. The signature is later checked over these original bytes, not over a
     * re-encoding.
     */
    private static byte[][] splitCertificate(final byte[] bytes) throws CertificateParsingException
    {
        final BerInputStream inputStream = BerInputStream.forBytes(bytes);
        requireConstructed(inputStream);
        checkDerEncoding(inputStream);
        requireConstructed(inputStream);
        final byte[] tbsBytes = readNestedBytes(inputStream);
        requireConstructed(inputStream);
        final byte[] sigAlgorithmBytes = readNestedBytes(inputStream);
        requireConstructed(inputStream);
        checkDerEncoding(inputStream);
        // In strict mode the signature BIT STRING must have content, and its first content byte,
        // the unused-bits count, must be 0.
        if (FipsModuleLoader.isStrictCertEncoding()) {
            try {
                final byte[] signatureBytes = inputStream.readContent();
                if (signatureBytes.length < 1 || signatureBytes[0] != 0) {
                    throw new CertificateParsingException("Certificate is not DER encoded");
                }
            }
            catch (final IOException e) {
                throw new CertificateParsingException("Invalid encoding", e);
            }
        }
        requireNoTrailingData(inputStream);
        return new byte[][] { tbsBytes, sigAlgorithmBytes };
    }

    private static byte[] readNestedBytes(final BerInputStream inputStream) throws CertificateParsingException
    {
        try {
            return ((AnyValue) Asn1Codec.decode(Asn1Universal.ANY, inputStream)).toByteArray();
        }
        catch (final IOException e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
    }

    private static void checkDerEncoding(final BerInputStream inputStream) throws CertificateParsingException
    {
        // Non-DER input is rejected only in strict mode; otherwise BER is accepted.
        if (!inputStream.isStrictEncoding() && FipsModuleLoader.isStrictCertEncoding()) {
            throw new CertificateParsingException("Certificate is not DER encoded");
        }
    }

    /**
     * Returns a hash value for this X509CertificateImpl.
     * The hash value is the first byte of the DER encoding plus each following byte multiplied by its index.
     * This hashCode() implementation is consistent with the equals() implementation.
     * @see java.security.cert.Certificate#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Sum of signed bytes, each weighted by its index, wrapping on overflow. For 30 03 02 the
        // hash is 48 + 3*1 + 2*2 = 55, and a byte 0x82 counts as -126. rawDer is never empty
        // because it was parsed at construction. Equal encodings give equal hashes.
        int hashCode = this.rawDer[0];
        for (int i = 1; i < this.rawDer.length; ++i) {
            hashCode += this.rawDer[i] * i;
        }
        return hashCode;
    }

    /**
     * Compares two X509CertificateImpl objects for the equality.
     * Two X509CertificateImpl's are considered equal if they have the same DER encoding.
     * @param other The other object to compare X509CertificateImpl.
     * @see java.security.cert.Certificate#equals(Object)
     */
    @Override
    public boolean equals(final Object other)
    {
        boolean result;
        if (other instanceof X509CertificateImpl) {
            final X509CertificateImpl otherCert = (X509CertificateImpl) other;
            result = Arrays.equals(this.rawDer, otherCert.rawDer);
        }
        else {
            // Other certificate types fall back to the base class comparison.
            result = super.equals(other);
        }

        return result;
    }

    /**
     * Provides a string representation of this X509CertificateImpl.
     * @see java.security.cert.X509Certificate#toString()
     */
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(ByteUtil.NEWLINE);
        buffer.append(this.parsedCertificate.toString());
        buffer.append("  Signature: ").append(ByteUtil.NEWLINE);
        buffer.append(new HexDump(this.signatureBytes).toString());
        buffer.append(ByteUtil.NEWLINE);
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Checks that the certificate is currently valid. This is done by using the internally specified validity period
     * checking against the current system time.
     */
    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException
    {
        this.parsedCertificate.checkValidity(new Date());
    }

    /**
     * Checks that the certificate is valid at the specified date.
     * @param id
     *            the Date to check against to see if this certificate is valid at that date/time.
     */
    @Override
    public void checkValidity(final Date id) throws CertificateExpiredException, CertificateNotYetValidException
    {
        this.parsedCertificate.checkValidity(id);
    }

    /**
     * Gets the version (version number) value from the certificate. The ASN.1 definition for this is: version
     * [0] EXPLICIT Version DEFAULT v1
     * @return the version number, i.e. 1, 2 or 3.
     * @see java.security.cert.X509Certificate#getVersion()
     */
    @Override
    public int getVersion()
    {
        return this.parsedCertificate.getVersion();
    }

    /**
     * Gets the serialNumber value from the certificate. The serial number is an integer assigned by the CA to each
     * certificate.
     * @return the serial number.
     * @see java.security.cert.X509Certificate#getSerialNumber()
     */
    @Override
    public BigInteger getSerialNumber()
    {
        return this.parsedCertificate.getSerialNumber();
    }

    /**
     * Gets the issuer (issuer distinguished name) value from the certificate.
     * @return the Principal that identifies the issuer.
     * @see java.security.cert.X509Certificate#getIssuerDN()
     */
    @Override
    public Principal getIssuerDN()
    {
        return this.parsedCertificate.getIssuer();
    }

    /**
     * Gets the issuer (issuer distinguished name) value from the certificate.
     * As the X500Principal is immutable, therefore a new reference to it is returned.
     * @return the Principal that identifies the issuer.
     * @see java.security.cert.X509Certificate#getIssuerX500Principal()
     */
    @Override
    public X500Principal getIssuerX500Principal()
    {
        return this.parsedCertificate.getIssuer();
    }

    /**
     * Gets the subject (subject distinguished name) value from the certificate.
     * @return the Principal that identifies the subject.
     * @see java.security.cert.X509Certificate#getSubjectDN()
     */
    @Override
    public Principal getSubjectDN()
    {
        return this.parsedCertificate.getSubject();
    }

    /**
     * Gets the subject (subject distinguished name) value from the certificate.
     * As the X500Principal is immutable, therefore a new reference to it is returned.
     * @return the Principal that identifies the subject.
     * @see java.security.cert.X509Certificate#getSubjectX500Principal()
     */
    @Override
    public X500Principal getSubjectX500Principal()
    {
        return this.parsedCertificate.getSubject();
    }

    /**
     * Gets the notBefore date from the validity period of the certificate.
     * @return the start date of the certificate validity period.
     * @see java.security.cert.X509Certificate#getNotBefore()
     */
    @Override
    public Date getNotBefore()
    {
        return this.parsedCertificate.getNotBefore();
    }

    /**
     * Gets the notAfter date from the validity period of the certificate.
     * @return the end date of the certificate validity period.
     * @see java.security.cert.X509Certificate#getNotAfter()
     */
    @Override
    public Date getNotAfter()
    {
        return this.parsedCertificate.getNotAfter();
    }

    @Override
    public int getBasicConstraints()
    {
        return this.parsedCertificate.getBasicConstraints();
    }

    /**
     * Gets the signature value (the raw signature bits) from the certificate.
     * @return the signature.
     * @see java.security.cert.X509Certificate#getSignature()
     */
    @Override
    public byte[] getSignature()
    {
        return CloneUtil.cloneBytes(this.signatureBytes);
    }

    /**
     * Gets the signature Algorithm name for the certificate signature algorithm.
     * @return the signature algorithm name.
     * @see java.security.cert.X509Certificate#getSigAlgName()
     */
    @Override
    public String getSigAlgName()
    {
        return this.parsedCertificate.getSignatureAlgorithm().getName();
    }

    /**
     * Get the signature algorithm OID string from the certificate.
     * @return the signature algorithm OID string.
     * @see java.security.cert.X509Certificate#getSigAlgOID()
     */
    @Override
    public String getSigAlgOID()
    {
        return this.parsedCertificate.getSignatureAlgorithm().getOid().toString();
    }

    public String getSignatureOid()
    {
        // Returns the registry's digest name for the signature OID, not the OID itself.
        return AlgorithmRegistry.getDigestName(this.parsedCertificate.getSignatureAlgorithm().getOid());
    }

    /**
     * Gets the signature parameters. The contents of this field are defined by the algorithm identifier used to sign
     * the certificate.
     * @return the DER encoded signature parameters, or null if no parameters are present.
     * @see java.security.cert.X509Certificate#getSigAlgParams()
     */
    @Override
    public byte[] getSigAlgParams()
    {
        return this.parsedCertificate.getSignatureAlgorithm().getEncodedParameters();
    }

    /**
     * Gets the subject UID value from the certificate.
     * @see java.security.cert.X509Certificate#getSubjectUniqueID()
     */
    @Override
    public boolean[] getSubjectUniqueID()
    {
        return this.parsedCertificate.getSubjectUniqueId();
    }

    /**
     * Gets the issuer UID value from the certificate.
     * @see java.security.cert.X509Certificate#getIssuerUniqueID()
     */
    @Override
    public boolean[] getIssuerUniqueID()
    {
        return this.parsedCertificate.getIssuerUniqueId();
    }

    /**
     * Gets the public key from this certificate.
     * @return the public key
     * @see java.security.cert.X509Certificate#getPublicKey()
     */
    @Override
    public PublicKey getPublicKey()
    {
        return this.parsedCertificate.getPublicKey();
    }

    /**
     * Gets the encoded form of this certificate. It is assumed that each certificate type would have only a
     * single form of encoding. For example, X.509 certificates would be encoded as DER.
     * @return the encoded form of this certificate.
     * @see java.security.cert.Certificate#getEncoded()
     */
    @Override
    public byte[] getEncoded()
    {
        return CloneUtil.cloneBytes(this.rawDer);
    }

    /**
     * This method verifies that this certificate was signed using the private key that corresponds to the specified
     * public key.
     * @param key
     *            the PublicKey used to carry out the verification.
     * @param provider
     *            the signature provider name.
     * @exception NoSuchAlgorithmException
     *                on unsupported signature algorithms.
     * @exception InvalidKeyException
     *                on incorrect key.
     * @exception NoSuchProviderException
     *                on incorrect provider.
     * @exception SignatureException
     *                on signature errors.
     * @exception CertificateException
     *                on encoding errors.
     * @see java.security.cert.Certificate#verify(PublicKey, String)
     */
    @Override
    public void verify(final PublicKey key, final String provider)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
            SignatureException
    {
        final String name = getSigAlgName();
        if (name == null) {
            throw new NoSuchAlgorithmException(MSG_NO_SUCH_ALGORITHM);
        }
        // Uses the named JCA provider instead of this object's context. The provider is passed on
        // below, so the remembered-key shortcut is neither used nor updated. A null provider name
        // makes getInstance throw IllegalArgumentException.
        final Signature signature = Signature.getInstance(name, provider);
        verifySignature(signature, key, provider);
    }

    /**
     * This method verifies that this certificate was signed using the private key that corresponds to the specified
     * public key.
     * @param key
     *            the PublicKey used to carry out the verification.
     * @exception NoSuchAlgorithmException
     *                on unsupported signature algorithms.
     * @exception InvalidKeyException
     *                on incorrect key.
     * @exception NoSuchProviderException
     *                on incorrect provider.
     * @exception SignatureException
     *                on signature errors.
     * @exception CertificateException
     *                on encoding errors.
     * @see java.security.cert.Certificate#verify(PublicKey)
     */
    @Override
    public void verify(final PublicKey key)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
            SignatureException
    {
        final String name = getSigAlgName();
        if (name == null) {
            throw new NoSuchAlgorithmException(MSG_NO_SUCH_ALGORITHM);
        }
        // Goes through this object's context and options. A success here is remembered in
        // verifiedKey.
        final Signature signature = CryptoFactory.signature(name, this.context, this.options);
        this.verifySignature(signature, key, null);
    }

    /**
     * Gets a set of the extension's object identifiers that the X509CertificateImpl considers to be critical. If the
     * extensions are not present, then null is returned.
     * @return a set of the extension's object identifiers that the X509CertificateImpl considers to be critical.
     * @see java.security.cert.X509Certificate#getCriticalExtensionOIDs()
     */
    @Override
    public Set getCriticalExtensionOIDs()
    {
        // Returns null, not an empty set, when the certificate has no extensions.
        if (!this.parsedCertificate.hasExtensions()) {
            return null;
        }
        return this.parsedCertificate.getExtensions().getCriticalNames();
    }

    /**
     * Gets a set of the extension's object identifiers that the X509CertificateImpl considers to be non critical. If
     * the extensions are not present, then null is returned.
     * @return a set of the extension's object identifiers that the X509CertificateImpl considers to be non critical.
     * @see java.security.cert.X509Certificate#getNonCriticalExtensionOIDs()
     */
    @Override
    public Set getNonCriticalExtensionOIDs()
    {
        if (!this.parsedCertificate.hasExtensions()) {
            return null;
        }
        return this.parsedCertificate.getExtensions().getNonCriticalNames();
    }

    /**
     * Gets the DER encoded extension value identified by the given oid.
     * @param oid
     *            of the extension.
     * @return the DER encoded extension value.
     * @see java.security.cert.X509Certificate#getExtensionValue(String)
     */
    @Override
    public byte[] getExtensionValue(final String oid)
    {
        if (!this.parsedCertificate.hasExtensions()) {
            return null;
        }
        return this.parsedCertificate.getExtensions().getRawValue(oid);
    }

    /**
     * Gets the issuer alternate name extension of this X509CertificateImpl. If the extension is not found, then null
     * is returned.
     * @return Collection of lists with each list containing two elements.
     * @throws CertificateParsingException
     *             if there is an error parsing the extension.
     * @see java.security.cert.X509Certificate#getIssuerAlternativeNames()
     */
    @Override
    public Collection getIssuerAlternativeNames() throws CertificateParsingException
    {
        try {
            return this.parsedCertificate.getIssuerAlternativeNames();
        }
        catch (final Asn1Exception e) {
            throw new CertificateParsingException("Error decoding extension: invalid encoding.");
        }
    }

    /**
     * Gets the subject alternate name extension of this X509CertificateImpl. If the extension is not found, then null
     * is returned.
     * @return Collection of lists with each list containing two elements.
     * @throws CertificateParsingException
     *             if there is an error parsing the extension.
     * @see java.security.cert.X509Certificate#getSubjectAlternativeNames()
     */
    @Override
    public Collection getSubjectAlternativeNames() throws CertificateParsingException
    {
        try {
            return this.parsedCertificate.getSubjectAlternativeNames();
        }
        catch (final Asn1Exception e) {
            throw new CertificateParsingException("Error decoding extension: invalid encoding.");
        }
    }

    /**
     * Get the array of the key usage extension of this X509 Certificate. If the extension is not found, then null
     * is returned.
     * @return an array with each index selecting a usage bit defined by the certificate authority.
     * @see java.security.cert.X509Certificate#getKeyUsage()
     */
    @Override
    public boolean[] getKeyUsage()
    {
        return this.parsedCertificate.getKeyUsage();
    }

    /**
     * Get the list of strings representing key purpose identifiers of this X509 Certificate. If the extension is not
     * found, then null is returned.
     * @return the list of Strings representing the extended key usage.
     * @throws CertificateParsingException
     *             if there is an error parsing the extension.
     * @see java.security.cert.X509Certificate#getExtendedKeyUsage()
     */
    @Override
    public List getExtendedKeyUsage() throws CertificateParsingException
    {
        try {
            return this.parsedCertificate.getExtendedKeyUsage();
        }
        catch (final Asn1Exception e) {
            throw new CertificateParsingException("Error decoding extension:" + e.getMessage());
        }
    }

    /**
     * Checks if the certificate has unsupported critical extensions.
     * @see java.security.cert.X509Certificate#hasUnsupportedCriticalExtension()
     */
    @Override
    public boolean hasUnsupportedCriticalExtension()
    {
        return this.parsedCertificate.hasExtensions() && this.parsedCertificate.getExtensions().hasSpecial();
    }

    /**
     * Walks the TBS: into its SEQUENCE, past the optional [0] version (which must hold a single
     * element), past serialNumber, to the signature AlgorithmIdentifier. Its bytes must equal the
     * outer signatureAlgorithm exactly, so an equivalent identifier encoded differently is
     * rejected.
     */
    private void checkSignatureAlgorithm(final byte[] tbsSigAlgorithmEncoding) throws CertificateException
    {
        final BerInputStream tbsStream = BerInputStream.forBytes(this.tbsBytes);
        requireConstructed(tbsStream);
        requireConstructed(tbsStream);
        if (tbsStream.getIdentifier() == Asn1Codec.contextTag(0)) {
            requireConstructed(tbsStream);
            requireNonEmptySequence(tbsStream);
            requireConstructed(tbsStream);
        }
        requireConstructed(tbsStream);
        final byte[] signatureAlgorithmEncoding = readNestedBytes(tbsStream);
        if (!Arrays.equals(tbsSigAlgorithmEncoding, signatureAlgorithmEncoding)) {
            throw new CertificateException("Signature Algorithm identifier encodings do not match");
        }
    }

    /**
     * DSA and ECDSA signatures share the shape decoded here, a SEQUENCE of two INTEGERs. Decoding
     * and re-encoding must reproduce the input byte for byte, so any non-DER form, such as an
     * INTEGER with extra leading zeros, is rejected.
     */
    private void checkSignatureEncoding(final byte[] signatureEncoding) throws CertificateParsingException {
        byte[] reencoded;
        try {
            reencoded = Asn1Codec.encodeDer(Asn1Codec.decodeNamedBytes("DSASignature", signatureEncoding));
        }
        catch (Asn1Exception e) {
            throw new CertificateParsingException("Invalid encoding", e);
        }
        if (!Arrays.equals(signatureEncoding, reencoded)) {
            throw new CertificateParsingException("Invalid signature encoding");
        }
    }

    /**
     * Synchronized because verifiedKey is read and written here.
     */
    private synchronized void verifySignature(final Signature signature, final PublicKey key, final String provider) throws CertificateException, SignatureException, InvalidKeyException {
        // Once a key has verified through the context, later context calls compare keys with
        // equals. The same key passes without a new check, and any other key is verified in full.
        if (provider == null && this.verifiedKey != null) {
            if (this.verifiedKey.equals(key)) {
                return;
            }
        }

        // The canonical signature check applies only in strict mode and only to DSA and EC keys.
        if (FipsModuleLoader.isStrictCertEncoding()) {
            if (key.getAlgorithm().equals("DSA") || key.getAlgorithm().equals("EC")) {
                this.checkSignatureEncoding(this.signatureBytes);
            }
            else if (key.getAlgorithm().equals("RSA")) {
            }
        }

        signature.initVerify(key);

        AlgorithmId sigAlg = parsedCertificate.getSignatureAlgorithm();
        if (sigAlg == null) {
            throw new SignatureException(MSG_VERIFY_FAILED);
        }
        // Parameters are applied only for RSASSA-PSS, and only when the certificate carries them.
        // A rejected parameter set is reported as a failed verification.
        if (sigAlg.getOid().equals(KnownOids.RSASSA_PSS) && parsedCertificate.getSigParams() != null) {
            AlgorithmParameterSpec sigParams = parsedCertificate.getSigParams();
            try {
                signature.setParameter(sigParams);
            }
            catch (InvalidAlgorithmParameterException ex) {
                throw new SignatureException(MSG_VERIFY_FAILED);
            }
        }

        // The signature covers the TBS bytes exactly as received.
        signature.update(this.tbsBytes);

        if (!signature.verify(this.signatureBytes)) {
            throw new SignatureException(MSG_VERIFY_FAILED);
        }

        // Only context-based verifications are remembered; results from a named provider are not.
        if (provider == null) {
            this.verifiedKey = key;
        }
    }

    public byte[] getTBSCertificate()
    {
        return CloneUtil.cloneBytes(this.tbsBytes);
    }

    private byte[] getTbsEncoding()
    {
        // Returns the subject public key encoding, not the TBS bytes; getTBSCertificate returns
        // those.
        return parsedCertificate.getPublicKeyEncoded();
    }

    /**
     * The steps run in this order: full decode with the trailing-data check, the signature BIT
     * STRING check, the raw split, the TBS parse, then the signature algorithm match. Any failure
     * throws, so no partly built certificate escapes.
     */
    X509CertificateImpl(final ProviderContext providerContext, final List<DeviceType> options, final ByteBuffer encoded, byte[] bytes) throws CertificateException {
        this.context = providerContext;
        this.options = options;
        // Callers that already hold the bytes pass them in and the buffer is left as is. Otherwise
        // the remaining buffer is read and its position reset to zero.
        if (bytes == null) {
            bytes = new byte[encoded.remaining()];
            encoded.get(bytes);
            ((Buffer) encoded).rewind();
        }
        this.rawDer = bytes;
        final DerNode cert = parseCertificate(this.rawDer);
        final AsnBitString bitString = (AsnBitString)cert.getComponentByIdentifier("signature");
        // Unused bits must be zero in every mode. Strict mode adds the length and DER checks in
        // splitCertificate.
        if (bitString.getUnusedBits() != 0) {
            throw new CertificateException("Non-zero number of unused bits not permitted for signature BIT STRING");
        }
        this.signatureBytes = bitString.getBytes();
        final byte[][] splitCert = splitCertificate(this.rawDer);
        this.tbsBytes = splitCert[0];
        final DerNode compNode = cert.getComponentByIdentifier("tbsCertificate");
        this.parsedCertificate = new X509CertImpl(providerContext, options, compNode);
        this.checkSignatureAlgorithm(splitCert[1]);
    }

    /**
     * Gives access to private members of X509CertificateImpl.
     */
    public static final class Accessor
    {
        public static byte[] getTbsBytes(final X509CertificateImpl certificate)
        {
            return certificate.getTbsEncoding();
        }

        public static String getSigAlgName2(final X509CertificateImpl certificate)
        {
            // Returns the subject public key's algorithm, not the signature algorithm.
            return certificate.parsedCertificate.getSubjectKeyInfo().getAlgorithm();
        }

        public static byte[] getSigAlgParams2(final X509CertificateImpl certificate)
        {
            // Returns the subject public key's parameters, not the signature parameters.
            return certificate.parsedCertificate.getSubjectKeyInfo().getParameters();
        }
    }
}
