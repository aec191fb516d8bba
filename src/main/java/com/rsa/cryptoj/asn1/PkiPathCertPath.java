package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A certificate path (chain) implementation X509 certificates.
 *
 */
public class PkiPathCertPath extends CertPath
{
    private static final String PKCS7_FORMAT = "PKCS7";
    private static final String PKI_PATH_FORMAT = "PkiPath";
    private static final String PKI_PATH_ENCODING = "PkiPath";
    /**
     * Order matters: iterators yield PkiPath first, and PkiPath is also what getEncoded() uses.
     */
    private static final Collection<String> ENCODINGS;
    private final List<X509Certificate> certificates;

    static {
        final List<String> list = new ArrayList<String>(2);
        list.add("PkiPath");
        list.add("PKCS7");
        ENCODINGS = Collections.unmodifiableCollection((Collection<? extends String>)list);
    }

    /**
     * Creates a new CertPath object given an InputStream.
     * @param providerContext the provider context.
     * @param options the list of device types.
     * @param inputStream the valid stream of encoded certificate data.
     * @throws CertificateException if an exception occurs.
     * @throws IOException if an exception occurs.
     */
    public PkiPathCertPath(final ProviderContext providerContext, final List<DeviceType> options, final InputStream inputStream) throws CertificateException, IOException {
        super("X.509");

        // The content is decoded once just to count the certificates. The buffer is then rewound
        // and walked again, so each certificate is parsed from its own byte range through the
        // cache.
        final ByteBuffer buffer = Asn1Codec.readContent(inputStream);
        final DerNode certs = Asn1Codec.decodeNamedBuffer("PkiPath", buffer);
        final int size = certs.getComponentCount();
        ((Buffer) buffer).rewind();

        // The loop relies on this skip: after it, each readContentBuffer call must yield exactly
        // one certificate.
        Asn1Codec.skipTag(buffer);
        certificates = new ArrayList<X509Certificate>();

        // Certificates are kept in reverse stream order, target first. encodePkiPath writes them reversed.
        for (int i = 0; i < size; ++i) {
            certificates.add(0, X509CertificateCache.parseCached(providerContext, options, Asn1Codec.readContentBuffer(buffer)));
        }
    }

    /**
     * Retrieves the ASN1 - encoded form of this PkiPathCertPath object. If an encoding type is not specified then
     * by default PkiPath is used.
     * @return the ASN1 bytes.
     * @throws CertificateEncodingException if there was an error encoding the certificates.
     */
    public byte[] getEncoded() throws CertificateEncodingException {
        // The cast does not change dispatch; this still calls getEncoded(String) below.
        return ((CertPath)this).getEncoded("PkiPath");
    }

    public PkiPathCertPath(final List<? extends Certificate> list) throws CertificateException {
        super("X.509");

        // verify all objects in the list implement X509Certificate interface
        for (final Object obj : list) {
            if (!(obj instanceof X509Certificate)){
                throw new CertificateException("List contains an object that is not a X509Certificate");
            }
        }

        // the following unchecked cast is safe
        certificates = new ArrayList<X509Certificate>((Collection<? extends X509Certificate>)list);
    }

    /**
     * Retrieves the ASN1 - encoded form of this CertPath object, using the specified encoding.
     * @param s the encoding scheme you want to use.
     * @return the ASN1 encoded bytes.
     * @throws CertificateEncodingException if there was an error encoding the certificates.
     */
    public byte[] getEncoded(final String s) throws CertificateEncodingException {
        // Format names match ignoring case. A null name throws NullPointerException.
        if (s.equalsIgnoreCase(PKI_PATH_FORMAT)) {
            return this.encodePkiPath();
        }
        if (!s.equalsIgnoreCase(PKCS7_FORMAT)) {
            throw new CertificateEncodingException("Invalid encoding format.");
        }
        return this.encodePkcs7();
    }

    /**
     * Retrieves an Iterator over the supported encoding formats of this CertPath.
     * @return the encoding formats which can be used.
     */
    public static Iterator<String> supportedEncodings() {
        return PkiPathCertPath.ENCODINGS.iterator();
    }

    /**
     * Writes the list in reverse: [A, B, C] becomes the PkiPath sequence C, B, A.
     */
    private byte[] encodePkiPath() throws CertificateEncodingException {
        final int size = this.certificates.size();
        final Object[] elements = new Object[size];
        int counter = size - 1;

        for (int i = 0; i < size; ++i) {
            elements[counter--] = Asn1Codec.decodeNamedBytesAt("Certificate", this.certificates.get(i).getEncoded(), 0);
        }

        return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("PkiPath", elements));
    }

    /**
     * Builds a certificates-only SignedData, with certificates in list order, no CRLs and no
     * signers.
     */
    private byte[] encodePkcs7() throws CertificateEncodingException {
        // certificates
        final int size = this.certificates.size();
        final Object[] certificates = new Object[size];
        for (int i = 0; i < size; ++i) {
            certificates[i] = Asn1Codec.decodeNamedBytesAt("Certificate", this.certificates.get(i).getEncoded(), 0);
        }

        // content info
        final Object[] signedData = new Object[2];
        signedData[0] = KnownOids.PKCS7_SIGNED_DATA.toValue();

        // signed data
        final Integer version = 1;
        final Object[] digestAlgorithm = new Object[0];
        final Object[] contentInfo = new Object[] { KnownOids.PKCS7_DATA.toValue(), null };
        final Object[] signerInfo = new Object[0];
        // Field order follows SignedData: version, digestAlgorithms, contentInfo, certificates,
        // crls, signerInfos. The crls field and the data content are OPTIONAL and are given as
        // null here.
        final Object[] content = { version, digestAlgorithm, contentInfo, certificates, null, signerInfo };

        signedData[1] = content;

        return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("Pkcs7CertsCRLs", signedData));
    }

    /**
     * Retrieves the list of certificates of this CertPath.
     * @return the list of X509Certificates.
     */
    public List<X509Certificate> getCertificates() {
        // The returned view is read-only, and the list is never changed after construction.
        return Collections.unmodifiableList((List<? extends X509Certificate>)this.certificates);
    }

    /**
     * Retrieves an Iterator over the supported encoding formats of this CertPath.
     * @return the encoding formats which can be used.
     */
    public Iterator<String> getEncodings() {
        return PkiPathCertPath.ENCODINGS.iterator();
    }
}
