/*
 * Writes a CMS AuthenticatedData structure as a stream. a() generates a fresh MAC key, writes the
 * header fields and returns the stream the caller writes content into: the version, originator
 * info, recipient infos built with that key, the MAC algorithm, an optional [1] digest algorithm
 * and the encapsulated content type. Closing that stream reaches finish() through a Closer.
 * finish() writes the [2] authenticated attributes, the MAC octets and the [3] unauthenticated
 * attributes, then ends the structure and closes the root stream. There are two modes. For id-data
 * content without authenticated attributes, the content bytes are MACed directly. Otherwise the
 * content is digested and the MAC covers the attribute set that carries that digest. a() sets mac,
 * macKey, macOid, customContentType and encodingStream, and finish() reads them, so a() must run
 * first.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.EncoderWithCEK;
import com.rsa.jsafe.cms.RecipientInfo;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.CRL;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509CRLSelector;
import java.util.Collection;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticatedDataEncoder extends EncoderWithCEK
{

    /**
     * 16 is the ASN.1 universal tag for SEQUENCE, written with length -1 for both the outer
     * structure and the encapsulated content info.
     */
    private final static int CONTENT_TAG = 16;
    private MacEngine mac;
    /**
     * True when authenticated attributes are written, meaning the content type is not id-data or
     * at least one authenticated attribute was given; it selects digesting over direct MACing.
     */
    private boolean customContentType;
    private ObjectIdentifier contentType;
    private SecretKey macKey;
    /**
     * The one stream handed out by a(), either a DigestingOutputStream or a
     * CipherOutputStreamImpl; finish() casts it back according to customContentType.
     */
    private OutputStream encodingStream;
    private String macOid;
    private final RecipientInfo[] recipientInfos;
    private final String macAlgorithmName;
    private final Attribute[] unauthAttributes;
    private final Attribute[] authAttributes;
    private final int macKeyLength;
    private final SecureRandom random;
    private final KnownOids macSpec;
    private final Collection<? extends Certificate> certificates;
    private final Collection<? extends CRL> crls;


    /**
     * Must run before recipient infos are built in a(), because they are built from macKey. Any
     * failure in the algorithm lookup or in initialisation is reported as a CMSException naming
     * the algorithm.
     */
    private void initMac() throws CMSException {


        generateMacKey();

        try {

            mac = CryptoFactory.mac(macAlgorithmName, provider, ProviderList.DEFAULT);
            mac.engineInit(macKey, null);

        } catch (Exception ex) {

            throw new CMSException("Mac algorithm " + macAlgorithmName + " is not a valid algorithm");
        }



    }

    /**
     * Runs once the content stream is closed. Each clear() matches an open made with length -1 in
     * a(). With no contentOutput, a() opens three elements (SEQUENCE, SEQUENCE, [0]) and this path
     * calls clear() three times. Otherwise it opens two and calls clear() twice. The MAC is wiped
     * in finally, even if writing fails.
     */
    private void finish() throws IOException {
        try {
            if (this.contentOutput == null) {
                berEncoder.clear();
            } else {
                this.contentOutput.close();
            }

            berEncoder.clear();
            DerNode authenticatedAttributes = buildAuthenticatedAttributes();
            if (authenticatedAttributes != null) {
                int authAttributesTag = Asn1Codec.contextTag(2);
                authenticatedAttributes.withTag(authAttributesTag).encodeTo(berEncoder);
            }

            //Write the mac data octets to the encoder
            byte[] macResult = computeMac(authenticatedAttributes);
            berEncoder.putBytes(4, macResult, 0, macResult.length);

            if (unauthAttributes != null) {
                DerNode unauthAttributesASN1 = buildAuthAttributes(unauthAttributes);
                int unauthAttributesTag = Asn1Codec.contextTag(3);
                unauthAttributesASN1.withTag(unauthAttributesTag).encodeTo(berEncoder);
            }

            //Write the sequence terminator
            berEncoder.clear();
            rootStream.close();

        } finally {
            //Clear the MAC state once the structure has been written.
            if (mac != null) {
                mac.wipe();
            }
        }
    }

    /**
     * A null argument occurs only when customContentType is false, and then a() created a
     * CipherOutputStreamImpl that already fed every content byte to the MAC, so the cast holds.
     * Otherwise the content went only to the digest, and the MAC is computed here over the
     * attributes re-encoded with tag 17 instead of [2].
     */
    private byte[] computeMac(DerNode authenticatedAttributes) {
        byte[] macResult;
        if (authenticatedAttributes == null) {
            //no authenticated attributes
            CipherOutputStreamImpl macBuffer = (CipherOutputStreamImpl) encodingStream;
            macResult = macBuffer.getResult();

        } else {
            //The MAC is computed over the attributes encoded with the SET OF tag
            byte[] macData = Asn1Codec.encode(authenticatedAttributes.withTag(17));
            mac.engineUpdate(macData, 0, macData.length);
            macResult = mac.engineDoFinal();
        }
        return macResult;
    }

    /**
     * The byte length comes from macKeyLength. The same array becomes both the MAC key material
     * and the inherited cek field, and the generator is seeded before use.
     */
    private void generateMacKey() {
        final byte[] keyBytes = new byte[macKeyLength];

        RandomUtil.seedRandom(random);
        random.nextBytes(keyBytes);

        SecretKeySpec skspec = new SecretKeySpec(keyBytes, macAlgorithmName);

        macKey = skspec;
        cek = keyBytes;
    }

    /**
     * Entry 0 is contentType and entry 1 is messageDigest, followed by the caller's attributes.
     * With three caller attributes the array holds 5 nodes, and the caller's land at indices 2 to
     * 4. The digest cast is valid because a DigestingOutputStream is created exactly when
     * customContentType is true.
     */
    private DerNode buildAuthenticatedAttributes() {
        //authenticated attributes are only present for non-id-data content or when attributes were supplied
        if (!customContentType) {
            return null;
        }

        int arrayLength = authAttributes != null ? 2 + authAttributes.length : 2;
        DerNode[] attributes = new DerNode[arrayLength];

        ObjectIdentifier contentIdentifier = new ObjectIdentifier("1.2.840.113549.1.9.3"); //contentType attribute
        DerNode contentAttr = CmsAttributes.newAttribute(contentIdentifier, contentType);
        attributes[0] = contentAttr;

        ObjectIdentifier messageDigestIdentifier = new ObjectIdentifier("1.2.840.113549.1.9.4"); //messageDigest attribute
        byte[] digest = ((DigestingOutputStream) encodingStream).getDigest(macOid, false);
        DerNode messageDigestAttribute = CmsAttributes.newAttribute(messageDigestIdentifier, new OctetStringValue(digest));
        attributes[1] = messageDigestAttribute;

        if (authAttributes != null) {
            DerNode[] authAttrASN1 = CmsAttributes.toEncodedArray(authAttributes);
            System.arraycopy(authAttrASN1, 0, attributes, 2, authAttrASN1.length);
        }
        return Asn1Codec.fromNamedObject("AuthAttributes",attributes);
    }

    private DerNode buildAuthAttributes(Attribute[] attributes) {
        if (attributes == null) {
            return null;
        } else {
            return Asn1Codec.fromNamedObject("AuthAttributes", CmsAttributes.toEncodedArray(attributes));
        }
    }

    //Encodes the structure version (v0).
    private IntegerValue createAlgorithmIdentifier() {
        return new IntegerValue(CmsVersion.V0.getValue());
    }

    /**
     * Each call yields a new Closer whose close() runs finish(). a() hands a Closer to exactly one
     * stream: the tagged or wrapping stream when there is no contentOutput, otherwise the
     * digesting or MAC stream.
     */
    private Closeable newCloser() {

        class Closer implements Closeable, AutoCloseable {

            @Override
            public void close() throws IOException {
                finish();
            }
        }

        return new Closer();
    }

    public AuthenticatedDataEncoder(OutputStream root, OutputStream encoder,
             AuthenticatedDataParameters params, ProviderContext provider)
             throws CMSException{
        super(root, encoder, provider);

        this.recipientInfos = params.getRecipientInfos();
        this.macAlgorithmName = params.getMacAlgorithm();
        this.macSpec = AlgorithmRegistry.macFromName(macAlgorithmName);

        int macKeySize = params.getKeySize();
        // A key size of 0 gives a 16-byte key; any other value is taken as bits, so 256 gives 32
        // bytes.
        this.macKeyLength = macKeySize == 0 ? 16 : macKeySize / Byte.SIZE;
        // Empty arrays become null, so a later non-null check means at least one attribute exists
        // and an empty array does not force digest mode.
        this.authAttributes = nonEmptyOrNull(params.getAuthAttributes());
        this.unauthAttributes = nonEmptyOrNull(params.getUnauthAttributes());
        this.random = CmsUtil.randomOrDefault(params.getRandom(), provider);

        CertStore etc = params.getCertStore();


        // A null selector asks the store for all certificates, and an X509CRLSelector with no
        // criteria matches every CRL.
        if (etc != null){
            try {
                certificates = etc.getCertificates(null);
                crls = etc.getCRLs(new X509CRLSelector());
            } catch (CertStoreException cse){
                throw new IllegalArgumentException("Could not read certificate store: " + cse.getMessage());
            }
        } else {
            certificates = null;
            crls = null;
        }

        if (macSpec == null) {
            throw new CMSException("Unsupported MAC Algorithm: " + this.macAlgorithmName);
        }

    }

    private Attribute[] nonEmptyOrNull(Attribute[] attributes) {
        return attributes == null || attributes.length == 0 ? null : attributes;
    }

    @Override
    protected OutputStream a(ObjectIdentifier contentType) throws IOException {

        //Only allow one stream per instance
        if (encodingStream != null) {
            if (contentType.equals(this.contentType) != true) {
                throw new CMSException("Content stream was already retrieved for contentType " +
                                       this.contentType.toString());
            }
            return encodingStream;
        }

        initMac();

        this.contentType = contentType;
        ObjectIdentifier identifier = CmsUtil.dataId;
        if (!contentType.equals(identifier) || authAttributes != null) {
            // For example, a MAC name of HmacSHA256 gives SHA256, which names the content digest
            // and the [1] digest algorithm.
            macOid = macAlgorithmName.substring(4); //digest name after the first four characters of the MAC name
            customContentType = true;
        }

        //Sequence
        berEncoder.putLong(AuthenticatedDataEncoder.CONTENT_TAG, -1L);

        IntegerValue algId = this.createAlgorithmIdentifier();
        algId.encodeTo(berEncoder);

        DerNode originatorInfo = EnvelopedDataBase.buildOriginatorInfo(certificates, crls);
        if (originatorInfo != null) {
            int originatorInfoTag = Asn1Codec.contextTag(0);
            originatorInfo.withTag(originatorInfoTag).encodeTo(berEncoder);
        }

        DerNode recipInfos = EnvelopedDataBase.buildRecipientInfos(recipientInfos, macKey, macOid, 0, random, provider);
        recipInfos.encodeTo(berEncoder);

        DerNode macAlgId = CmsAttributes.algorithmToEncoded(macSpec);
        macAlgId.encodeTo(berEncoder);

        //If a digest algorithm needs to be exposed, put it in a context tag [1]
        String digestAlgorithmName = macOid;
        if (digestAlgorithmName != null) {
            KnownOids digestIdentifier = AlgorithmRegistry.digestFromName(digestAlgorithmName);
            DerNode digestAlgId = CmsAttributes.algorithmToEncoded(digestIdentifier);

            int digTag = Asn1Codec.contextTag(1);
            digestAlgId.withTag(digTag).encodeTo(berEncoder);
        }

        //Encapsulated content info: SEQUENCE { content type, [0] content }
        berEncoder.putLong(AuthenticatedDataEncoder.CONTENT_TAG, -1L);
        contentType.encodeTo(berEncoder);

        //Without a separate content stream, the content is nested in context tag [0];
        //id-data content uses a different content stream than other content types.
        OutputStream actualOutput = this.contentOutput;
        Closeable closer;
        if (actualOutput == null) {
            berEncoder.putLong(Asn1Codec.contextTag(0), -1L);
            boolean isData = contentType.equals(identifier);
            closer = null;

            if (isData) {
                actualOutput = new TaggedOutputStream(4, 4, berEncoder,
                                                                  newCloser());
            } else {
                actualOutput = new WrappingOutputStream(4, 4, berEncoder,
                                                                         newCloser());
            }
        } else {
            closer = newCloser();
        }

        //Digest the content when authenticated attributes are written, otherwise MAC it directly
        OutputStream specialStream = customContentType ? new DigestingOutputStream(actualOutput, macOid, closer, provider) :
            new CipherOutputStreamImpl(actualOutput, mac, closer);

        encodingStream = specialStream;
        return encodingStream;
    }

    @Override
    public ContentType getType() {
        return ContentType.AUTHENTICATED_DATA;
    }

}
