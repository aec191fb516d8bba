/*
 * Writes a CMS SignedData structure in streaming form. The overriding a writes the header,
 * version, digest algorithm set and the start of the encapsulated content into b, then returns a
 * DigestingOutputStream that hashes the content as the caller writes it. Closing that stream runs
 * finishSigning, which appends the certificates, the CRLs and one SignerInfo per signer. Each
 * signature covers either the DER of the signer's signed attributes or the content digest read
 * from contentStream, so a must run before any signing.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;
import com.rsa.jsafe.provider.PSSParameterSpec;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SignedDataEncoder
    extends Encoder
{
    /**
     * Signers in the order their SignerInfo entries are written; an empty list yields version V1,
     * a data eContentType and discarded content.
     */
    private final List<SigningSignerInfo> signerInfos;
    /**
     * Distinct digest names in first-seen order, filled by addDigestAlgorithms and handed to every
     * DigestingOutputStream, so two signers using the same digest share one hash computation.
     */
    private final List<String> digestAlgorithms;
    private final SecureRandom random;
    /**
     * Both this field and crls are null when no CertStore was given; null or empty means the
     * optional [0] or [1] field is left out.
     */
    private final Collection<? extends Certificate> certificates;
    private final Collection<? extends CRL> crls;

    /**
     * Set once by a; a non-null value means the stream was already handed out, and its digests
     * later feed the messageDigest attribute and attribute-less signatures.
     */
    private DigestingOutputStream contentStream;
    private OutputStream encodedStream;
    private ObjectIdentifier contentType;

    private static final String RSA_KEY_ALGORITHM = "RSA";
    private static final String RSA_PSS_ALGORITHM = "RSAPSS";
    private static final ObjectIdentifier MESSAGE_DIGEST_OID = new ObjectIdentifier("1.2.840.113549.1.9.4");
    private static final ObjectIdentifier CONTENT_TYPE_OID = new ObjectIdentifier("1.2.840.113549.1.9.3");

    /**
     * Builds the sid of every SignerInfo written here from the signer certificate's issuer name
     * and serial number.
     */
    private DerNode issuerAndSerialNumber(SigningSignerInfo signerInfo)
    {
        return Asn1Codec.fromNamedObject("IssuerAndSerialNumber", new Object[]{
            CertUtil.toRdnSequence(signerInfo.getCertificate().getIssuer()),
            Asn1Codec.fromObject(IntegerType.INSTANCE, signerInfo.getCertificate().getSerialNumber())
        });
    }

    /**
     * An empty signer list also yields V1, whatever content type was requested.
     */
    private CmsVersion signedDataVersion(ObjectIdentifier contentType)
    {
        // Version V1 when the encapsulated content type is data, otherwise V3.
        if (signerInfos.isEmpty() || CmsUtil.dataId.equals(contentType))
        {
            return CmsVersion.V1;
        }
        else
        {
            return CmsVersion.V3;
        }
    }

    /**
     * Writes nothing when there are no CRLs; otherwise each CRL is re-decoded from its X509CRL DER
     * form as a CertificateList, and an encoding failure becomes an IOException with the CRL
     * exception's message.
     */
    private void addRevocationInfo()
        throws IOException
    {
        if (crls == null || crls.isEmpty())
        {
            return;
        }

        List<DerNode> revocationInfo = new ArrayList<>();

        for (CRL crl : crls)
        {
            try
            {
                revocationInfo.add(Asn1Codec.fromNamedObject("RevocationInfoChoice",
                    Asn1Codec.decodeNamedBytesAt("CertificateList", ((X509CRL)crl).getEncoded(), 0)));
            }
            catch (CRLException e)
            {
                throw new IOException(e.getMessage());
            }
        }

        // Context tag [1] marks the crls field, which finishSigning writes after the certificates
        // [0] field.
        Asn1Codec.fromNamedObject("RevocationInfoChoices", revocationInfo)
            .retagged(Asn1Codec.contextTag(1))
            .encodeTo(this.b);
    }



    private DerNode signingTimeAttribute()
    {
        // Dropping milliseconds keeps whole seconds, all that UTCTime can hold; for example 12345
        // ms becomes 12345 / 1000 * 1000 = 12000 ms.
        java.sql.Date currentTime = new java.sql.Date(System.currentTimeMillis() / 1000 * 1000);

        // Universal tag 17 is SET, so the encoded time forms the attribute's value set.
        byte[] encoded = Asn1Codec.encode(new UtcTimeValue(currentTime).tagged(17));

        return Asn1Codec.decodeNamedBytesAt("Attribute",
            new Attribute(ObjectID.ATTR_TYPE_SIGNING_TIME, encoded).getEncoded(), 0);
    }



    /**
     * contentType and messageDigest always come first, then a generated signingTime when the
     * signer gave a null attribute array, or the signer's own attributes otherwise. Only data
     * content with a non-null empty array returns null; any other content type still gets the two
     * attributes. The digest comes from contentStream, so this runs only after all content is
     * written.
     */
    private DerNode signedAttributes(SigningSignerInfo signerInfo, ObjectIdentifier contentType)
    {
        com.rsa.jsafe.cert.Attribute[] attributes = null;
        attributes = signerInfo.getSignedAttributesOrNull();

        // Plain data content with an explicitly empty attribute array carries no signed attributes.
        if (contentType.equals(CmsUtil.dataId) && attributes != null && attributes.length == 0)
        {
            return null;
        }

        List<DerNode> signedAttributes = new ArrayList<>();
        signedAttributes.add(CmsAttributes.newAttribute(CONTENT_TYPE_OID, contentType));

        // Passes false for the flag that buildSignatureAlgorithm sets only for plain RSA signing,
        // so the attribute gets the digest in its plain form.
        OctetStringValue messageDigest = new OctetStringValue(contentStream.getDigest(signerInfo.getDigestAlgorithm(), false));
        signedAttributes.add(CmsAttributes.newAttribute(MESSAGE_DIGEST_OID, messageDigest));

        if (attributes == null)
        {
            signedAttributes.add(signingTimeAttribute());
        }
        else
        {
            signedAttributes.addAll(CmsAttributes.toEncodedList(attributes));
        }

        return Asn1Codec.fromNamedObject("SignedAttributes", signedAttributes);
    }



    /**
     * Each certificate is re-decoded from its DER encoding, in the order the store returned them;
     * none means nothing is written, and an encoding failure becomes an IOException.
     */
    private void addCertificates()
        throws IOException 
    {
        if (certificates == null || certificates.isEmpty())
        {
            return;
        }

        List<DerNode> certChoices = new ArrayList<DerNode>();

        for (Certificate cert : certificates)
        {
            try
            {
                certChoices.add(Asn1Codec.fromNamedObject("CertificateChoices",
                    Asn1Codec.decodeNamedBytesAt("Certificate", cert.getEncoded(), 0)));
            }
            catch (CertificateEncodingException e)
            {
                throw new IOException(e.getMessage());
            }
        }

        Asn1Codec.fromNamedObject("CertificateSet", certChoices)
            .retagged(Asn1Codec.contextTag(0))
            .encodeTo(this.b);
    }


    /**
     * Runs once the content stream is closed. After closing d when present, it appends the
     * certificates, then the CRLs, then the SignerInfos, the field order SignedData needs, and
     * ends with a.close().
     */
    private void finishSigning(ObjectIdentifier contentType)
        throws IOException
    {
        if (d != null || signerInfos.isEmpty())
        {
            if (d != null)
            {
                d.close();
            }
        }
        else
        {
            b.clear();
        }

        b.clear();

        addCertificates();
        addRevocationInfo();
        writeSignerInfos(contentType);

        b.clear();

        a.close();
    }



    /**
     * Writes one SignerInfo per signer, in list order, as a single SignerInfos set; an unknown
     * digest or signature algorithm aborts with IllegalArgumentException.
     */
    private void writeSignerInfos(ObjectIdentifier contentType)
        throws IOException 
    {
       List<DerNode> signerInfoNodes = new ArrayList<DerNode>();
       for (SigningSignerInfo signerInfo : signerInfos)
       {
           DerNode sid = issuerAndSerialNumber(signerInfo);
           String digAlgName = signerInfo.getDigestAlgorithm();
           DerNode digestAlgId = algorithmIdentifier(AlgorithmRegistry.digestFromName(digAlgName), digAlgName);
           DerNode signedAtts = signedAttributes(signerInfo, contentType);
           DerNode sigAlgId = signatureAlgorithmId(signerInfo, digAlgName);
           DerNode signatureValue = buildSignatureAlgorithm(signerInfo, signedAtts);

           DerNode unsignedAtts = unsignedAttributes(signerInfo.getUnsignedAttributes());
           // Retagging comes after signing, because the signature covers the DER of signedAtts
           // with its SET tag, not the [0] tag it carries inside SignerInfo.
           if (signedAtts != null)
           {
                signedAtts = signedAtts.retagged(Asn1Codec.contextTag(0));
           }

           // Fields follow SignerInfo order; signedAtts and unsignedAtts are null when that
           // optional field is absent.
           signerInfoNodes.add(Asn1Codec.fromNamedObject("SignerInfo", new Object[]{
               Integer.valueOf(signerInfo.getVersion()),
               sid,
               digestAlgId,
               signedAtts,
               sigAlgId,
               signatureValue,
               unsignedAtts
           }));
       }

       Asn1Codec.fromNamedObject("SignerInfos", signerInfoNodes).encodeTo(this.b);
    }
    

    /**
     * Returns the signature as an OCTET STRING. With signed attributes the engine hashes their DER
     * itself under a name such as SHA256withRSA, or SHA256withRSAPSS for a PSS signer. Without
     * them the content digest is signed under a NONE name: a SHA256 PSS signer gives
     * NONEwithRSAPSSwithSHA256, a plain RSA signer NONEwithRSA. The signer's Provider is used when
     * set.
     */
    private DerNode buildSignatureAlgorithm(SigningSignerInfo signerInfo, DerNode signedAtts)
        throws IOException 
    {
        byte[] valueToSign;
        String algName;
        String keyAlgWithSigAlg = signerInfo.getKeyAlgorithm();
        String sigName = signerInfo.getSignatureAlgorithm();
        boolean isPss = false;
        String digAlgName = "";
        
        if (sigName.endsWith(RSA_PSS_ALGORITHM))
        {
            digAlgName = "with" + signerInfo.getDigestAlgorithm();
            keyAlgWithSigAlg = RSA_PSS_ALGORITHM;
            isPss = true;
        }

        // Case 1: Signed attributes are present
        if (signedAtts != null)
        {
            algName = signerInfo.getDigestAlgorithm() + "with" + keyAlgWithSigAlg;
            valueToSign = Asn1Codec.encodeDer(signedAtts);
        }
        else
        {
            String signatureAlgorithm = "NONEwith" + keyAlgWithSigAlg + digAlgName;

            // Only a non-PSS RSA signer asks for the digest in its PKCS#1 form; ECDSA, DSA and PSS
            // signers sign the bare digest.
            boolean forPkcs1Padding = signerInfo.getKeyAlgorithm() == RSA_KEY_ALGORITHM && !isPss;

            valueToSign = contentStream.getDigest(signerInfo.getDigestAlgorithm(), forPkcs1Padding);

            algName = signatureAlgorithm;
        }

        byte[] signature;
        if (signerInfo.getProvider() != null)
        {
            signature = signWithProvider(signerInfo, valueToSign, algName, signerInfo.getProvider());
        }
        else
        {
            signature = signWithEngine(signerInfo, valueToSign, algName);
        }

        return Asn1Codec.fromObject((Asn1Type) OctetStringType.INSTANCE, (Object) signature);
    }



    /**
     * RSA keys with a PSS name get RSASSA-PSS; a non-SHA1 digest adds RSASSA-PSS-params with the
     * hash [0], MGF1 over that same hash [1] and the salt length [2], leaving the trailer field
     * out, while for SHA1 no parameters are built here. Other RSA names use the key algorithm
     * identifier, and other keys look up a combined name such as SHA256withECDSA.
     */
    private DerNode signatureAlgorithmId(SigningSignerInfo signerInfo, String digestName)
    {
        if (signerInfo.getKeyAlgorithm() == RSA_KEY_ALGORITHM)
        {
            String sigAlgName = signerInfo.getSignatureAlgorithm();
            if (sigAlgName.endsWith("RSAPSS"))
            {
                KnownOids digestAlgorithmId = AlgorithmRegistry.digestFromName(digestName);

                // Construct a params parameter if the hash in use is not SHA1.
                if (!digestAlgorithmId.equals(KnownOids.SHA1))
                {
                    // The hash identifier carries explicit NULL parameters and is reused as MGF1's
                    // parameter, so both name the same digest.
                    DerNode hashIdDEREncoding = Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {
                                    digestAlgorithmId.getOid(),
                                    new NullValue()
                    });

                    DerNode maskGenAlgDEREncoding = Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {
                                    KnownOids.MGF1.getOid(),
                                    hashIdDEREncoding
                    });

                    // The cast holds because the writing constructor of SigningSignerInfo sets a
                    // PSSParameterSpec for every RSAPSS name, for example 32 bytes for SHA256.
                    IntegerValue saltLengthInt = new IntegerValue(((PSSParameterSpec)signerInfo.getSignatureParams()).getSaltLength());
                    DerNode saltLength = saltLengthInt;

                    DerNode parameters = Asn1Codec.fromNamedObject(
                            "RSASSA-PSS-params", new Object[] {
                                hashIdDEREncoding.tagged(Asn1Codec.contextTag(0)),
                                maskGenAlgDEREncoding.tagged(Asn1Codec.contextTag(1)),
                                saltLength.tagged(Asn1Codec.contextTag(2)),
                                null
                            });

                    return Asn1Codec.fromNamedObject("AlgorithmIdentifier", new Object[] {
                                    KnownOids.RSASSA_PSS.getOid(),
                                    parameters
                    });
                }
                else
                {
                    return algorithmIdentifier(KnownOids.RSASSA_PSS, sigAlgName);
                }
            }
            else
            {
                return algorithmIdentifier(AlgorithmRegistry.keyAlgorithmFromName(signerInfo.getKeyAlgorithm()),
                    signerInfo.getKeyAlgorithm());
            }
        }
        else
        {
            String sigName = digestName + "with" + signerInfo.getKeyAlgorithm();
            return algorithmIdentifier(AlgorithmRegistry.signatureFromName(sigName), sigName);
        }
    }



    /**
     * A null lookup means the name is unknown and fails with an unchecked IllegalArgumentException
     * naming it.
     */
    private DerNode algorithmIdentifier(KnownOids oid, String name)
    {
        if (oid == null)
        {
            throw new IllegalArgumentException("Algorithm not supported: " + name);
        }
        AlgorithmId digestId = new AlgorithmId(oid);
        return digestId.toAsn1();
    }



    /**
     * Unsigned attributes share the SET OF Attribute structure of SignedAttributes; null or empty
     * input yields null so the optional [1] field is omitted.
     */
    private DerNode unsignedAttributes(com.rsa.jsafe.cert.Attribute[] attributes)
    {
        if (attributes == null || attributes.length == 0)
        {
            return null;
        }

        return Asn1Codec.fromNamedObject("SignedAttributes", CmsAttributes.toEncodedArray(attributes))
            .retagged(Asn1Codec.contextTag(1));
    }

    /**
     * The first call fixes the content type and writes everything before eContent into b; a
     * repeated call with an equal type returns the same stream, and a different type throws
     * CMSException.
     */
    @Override
    protected OutputStream a(ObjectIdentifier contentType)
        throws CMSException
    {
        if (contentStream != null)
        {
            if (!contentType.equals(this.contentType))
            {
                throw new CMSException("Content stream was already retrieved for contentType " +
                                       this.contentType.toString());
            }
            return contentStream;
        }

        this.contentType = contentType;

        // Start the encoding of the SignedData (SEQUENCE, indefinite length).
        b.putLong(16, -1L);
        
        // Output the SignedData version.
        signedDataVersion(contentType).writeTo(b);

        // Add the digestAlgorithms to the signature.
        addDigestAlgorithms();

        // Start encoding the EncapsulatedContentInfo
        b.putLong(16, -1L);
        // With no signers eContentType is always data, matching the V1 version and the discarded
        // content.
        if (!signerInfos.isEmpty())
        {
            contentType.encodeTo(b);
        }
        else
        {
            CmsUtil.dataId.encodeTo(b);
        }

        // Finishes the SignedData encoding when the content stream is closed.
        class ContentCloser
            implements Closeable, AutoCloseable
        {
            @Override
            public void close()
                throws IOException
            {
                finishSigning(contentType);
            }
        }
        ContentCloser closure = new ContentCloser();

        OutputStream os;

        BerEncoder encoder;
        // Without signers the content is discarded.
        if (signerInfos.isEmpty())
        {
            // The closure is still attached below, so closing the stream completes the structure
            // with an empty SignerInfos set.
            encoder = new BerEncoder(new NullOutputStream());
        }
        else
        {
            // Content goes to the separate output stream, if one was given.
            if (d != null)
            {
                // Detached content: the closure rides on the DigestingOutputStream itself, no
                // eContent [0] is opened, and encodedStream stays null.
                os = new DigestingOutputStream(d, digestAlgorithms, closure, c);
                contentStream = (DigestingOutputStream)os;
                return os;
            }
            // (EXPLICIT (CONTEXT 0)) contents
            b.putLong(Asn1Codec.contextTag(0), -1L);
            encoder = this.b;
        }

        // eContent is an OCTET STRING, hence tag 4 for both streams; data goes through
        // TaggedOutputStream, any other type through WrappingOutputStream.
        if (contentType.equals(CmsUtil.dataId))
        {
            this.encodedStream = new TaggedOutputStream(4,
                                                       4,
                                                       encoder, closure);
        }
        else
        {
            this.encodedStream = new WrappingOutputStream(4,
                                                         4,
                                                         encoder, closure);
        }
        // No closure here, so finishSigning is attached only to the inner stream.
        os = new DigestingOutputStream(this.encodedStream, digestAlgorithms, null, c);
        contentStream = (DigestingOutputStream)os;

        return os;
    }

    /**
     * Writes each distinct digest once, in first-seen order: signers using SHA256, SHA1, SHA256
     * give SHA256 then SHA1. An unknown name throws before any content is accepted, and no signers
     * give an empty set.
     */
    private void addDigestAlgorithms()
    {
        List<DerNode> algs = new ArrayList<>();
        
        for (SigningSignerInfo signerInfo : signerInfos)
        {
            String digestName = signerInfo.getDigestAlgorithm();
            if (!digestAlgorithms.contains(digestName))
            {
                digestAlgorithms.add(digestName);
                algs.add(algorithmIdentifier(AlgorithmRegistry.digestFromName(digestName), digestName));
            }
        }

        Asn1Codec.fromNamedObject("DigestAlgorithmIdentifiers", algs).encodeTo(b);
    }

    // Signs with the built-in signature engine.
    private byte[] signWithEngine(SigningSignerInfo signerInfo, byte[] valueToSign, String algName)
            throws IOException
    {
        BaseSignature engine = null;
        byte[] result = null;
        try
        {
            // The built-in engine comes from the default provider list; any failure, including an
            // unknown algName, is rethrown as an IOException carrying its message.
            engine = CryptoFactory.signature(algName, c, ProviderList.DEFAULT);
            engine.engineInitSign(signerInfo.getPrivateKey(), random);
            engine.engineUpdate(valueToSign, 0, valueToSign.length);
            result = engine.engineSign();
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            if (engine != null)
            {
                engine.checkInitialized();
            }
        }
        return result;
    }

    private byte[] signWithProvider(SigningSignerInfo signerInfo, byte[] valueToSign, String algName,
            Provider provider) throws IOException
    {
        try
        {
            // If the signer's provider does not offer algName, getInstance fails and that becomes
            // an IOException.
            Signature signature = Signature.getInstance(algName, provider);
            signature.initSign(signerInfo.getPrivateKey(), random);
            signature.update(valueToSign);
            return signature.sign();
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads the CertStore once: a null certificate selector and an X509CRLSelector with no
     * criteria select every certificate and every X.509 CRL the store holds. A store failure
     * surfaces as IllegalArgumentException; digestAlgorithms stays empty until a fills it.
     */
    public SignedDataEncoder(
        OutputStream os_param,
        OutputStream outputStream,
        SignedDataParameters signedDataParams,
        ProviderContext jsafe)
    {
        super(os_param, outputStream, jsafe);
        digestAlgorithms = new ArrayList<>();
        signerInfos = signedDataParams.getSignerInfos();
        random = signedDataParams.getRandom();

        CertStore store = signedDataParams.getCertStore();

        if(store == null)
        {
            certificates = null;
            crls = null;
        }
        else
        {
            try
            {
                certificates = store.getCertificates(null);
                crls = store.getCRLs(new X509CRLSelector());
            }
            catch (CertStoreException e)
            {
                throw new IllegalArgumentException("Could not read certificate store: " + e.getMessage());
            }
        }
    }

    @Override
    public ContentType getType()
    {
        return ContentType.SIGNED_DATA;
    }
}
