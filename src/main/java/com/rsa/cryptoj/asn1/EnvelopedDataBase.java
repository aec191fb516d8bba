/*
 * Encodes and decodes the parts of a CMS EnvelopedData around the encrypted content: the
 * originator's certificates and CRLs, and the list of recipients. The static builders turn
 * certificate and CRL collections, or a recipient array plus a content-encryption key, into DER
 * nodes for writing. On reading, parseOriginatorInfo and parseRecipientInfos fill the
 * certificates, crls and recipientInfos fields, which stay null until the matching parse finds
 * data. The key bytes are held apart from these: setKeyData stores a copy and sets the initialized
 * flag, and clearSensitiveData hands the stored bytes to the wiper.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.RecipientInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.crypto.SecretKey;

/**
 * Base implementation of the EnvelopedData content type. 
 */
public abstract class EnvelopedDataBase
    extends CmsAttributes
    implements SensitiveKeyData {

    static final String ORIGINATOR_INFO_NAME = "OriginatorInfo";

    static final String AUTH_ATTRIBUTES_NAME = "AuthAttributes";

    static final String AUTH_ATTRIBUTES_ALT_NAME = "AuthAttributes";

    static final String AUTH_ATTRIBUTES_ALT2_NAME = "AuthAttributes";

    static final String RECIPIENT_INFOS_NAME = "CMSRecipientInfos";

    private static final String CERTIFICATE_SET_NAME = "CertificateSet";

    private static final String REVOCATION_INFO_NAME = "RevocationInfoChoices";

    private static final String ILLEGAL_VERSION_MSG
        = "Unable to decode: Illegal RecipientInfo version ";
    
    /**
     * Filled by parseOriginatorInfo only when the certs field is present; otherwise it keeps its
     * earlier value, null at first.
     */
    protected X509Certificate[] certificates;

    protected X509CRL[] crls;

    /**
     * Set only when parseRecipientInfos decodes at least one recipient; a failed parse leaves the
     * earlier value in place.
     */
    protected RecipientInfo[] recipientInfos;

    /**
     * Copy of the key bytes made by setKeyData; getKeyData hands out this same array, not a
     * further copy.
     */
    private byte[] keyData;

    private boolean initialized;

    public static DerNode buildOriginatorInfo(
        final Collection<? extends Certificate> certs,
        final Collection<? extends CRL> revocationInfo ) 
    throws CMSException {

        // With neither collection there is no OriginatorInfo at all, so null is returned instead
        // of an empty structure.
        if ( certs == null && revocationInfo == null ) {
            return null;
        }

        // One index serves both loops; it is reset to zero before the CRL loop.
        int i = 0;
        DerNode certificateSet = null;

        try {

            if ( certs != null ) {

                // Sized from the collection so each encoded certificate lands at its iteration
                // position; an empty collection yields an empty certificate set.
                final DerNode[] encodedCerts = new DerNode[ certs.size() ];
                final Iterator<? extends Certificate> it = certs.iterator();

                while ( it.hasNext() ) {

                    final Certificate cert = ( Certificate ) it.next();
                    // Each certificate is added as its existing DER encoding wrapped as a
                    // pre-encoded value, not rebuilt field by field.
                    encodedCerts[ i++ ] = new AnyValue( cert.getEncoded() );

                }

                // The certificate set is implicitly tagged [0] and the revocation set below [1],
                // which is how the two optional parts of OriginatorInfo are told apart.
                certificateSet = Asn1Codec.fromNamedObject( 
                    CERTIFICATE_SET_NAME, encodedCerts ).implicitTag( 
                        Asn1Codec.contextTag(0) );

            }
        } catch ( final CertificateEncodingException e ) {
            // Encoding failures are rethrown as CMSException carrying only the message text.
            throw new CMSException( e.getMessage() );
        }

        DerNode revocationInfos = null;
        try {
            if ( revocationInfo != null ) {

                final DerNode [] encodedRevInfos = 
                    new DerNode[ revocationInfo.size() ];
                final Iterator<? extends CRL> it = revocationInfo.iterator();
                i = 0;

                while ( it.hasNext() ) {

                    // Each element must be an X509CRL; any other CRL type fails this cast.
                    final X509CRL revInfo = ( X509CRL ) it.next();
                    encodedRevInfos[ i++ ] = new AnyValue( revInfo.getEncoded() );
                }

                revocationInfos = Asn1Codec.fromNamedObject( 
                    REVOCATION_INFO_NAME, encodedRevInfos ).implicitTag( 
                        Asn1Codec.contextTag( 1 ) );
            }
        } catch ( final CRLException e ) {
            throw new CMSException( e.getMessage() );
        }

        // A slot stays null when its collection was null; e.g. certificates given with no CRLs
        // produces {certificateSet, null}.
        return Asn1Codec.fromNamedObject(
            ORIGINATOR_INFO_NAME, new Object[] { certificateSet, revocationInfos } );
    }

    public static DerNode buildRecipientInfos(
        final RecipientInfo [] recipientInfos,
        final SecretKey cek,
        final String contentEncryptionOID,
        final int keyLength,
        final SecureRandom random,
        final ProviderContext context )
    throws IOException {

        // Each recipient must also be a RecipientInfoCodec, which builds its own encoding from the
        // same key, content-encryption OID, key length, random source and context; output order
        // follows input order.
        final DerNode [] encodedRecipientInfos = new DerNode[ recipientInfos.length ];

        for ( int i = 0; i < recipientInfos.length; i++ ) {

            encodedRecipientInfos[i] = 
                ( (RecipientInfoCodec) recipientInfos[ i ] )
                    .createRecipientInfo( cek, 
                        contentEncryptionOID, keyLength, random, context );

        }

        return Asn1Codec.fromNamedObject(
            EnvelopedDataBase.RECIPIENT_INFOS_NAME, encodedRecipientInfos);

    }

    /**
     * Decodes the certificates and CRLs of an OriginatorInfo.
     */
    public void parseOriginatorInfo( final DerNode originatorInfoNode ) throws CMSException {
        
        try {

            // Both certs and crls are optional; a missing field leaves the matching array as it
            // was.
            final DerNode certsNode = originatorInfoNode.field( "certs" );
            if ( certsNode != null ) {

                final int numCerts = certsNode.size();
                this.certificates = new X509Certificate[ numCerts ];

                for ( int i = 0; i < numCerts; i++ ) {

                    final DerNode certNode = certsNode.child( i );
                    // A tag value from 0 to 3 marks one of the other certificate choices and is
                    // rejected; any other child is parsed as an X.509 certificate from its full
                    // encoding.
                    final int certType = Asn1Codec.tagValue( certNode.getTag().getValue() );

                    // only the plain Certificate choice is supported
                    if ( certType >= 0 && certType <= 3 ) {
                        throw new CMSException(
                            "Certificate is the only type of CertificateChoices supported. " +
                            "The ExtendedCertificate, v1AttrCert, v2AttrCert or other " + 
                            "certificate types are not supported." );
                    } 

                    final byte [] certEncoding = ( (AnyValue)certNode ).getEncoded();
                    this.certificates[ i ] = 
                        X509CertificateCache.parse( ByteBuffer.wrap( certEncoding ) );
                }
            }

            // parse CRLs (optional)
            final DerNode crlsNode = originatorInfoNode.field( "crls" );
            if ( crlsNode != null ) {
                
                final int numCrls = crlsNode.size();
                this.crls = new X509CRL[ numCrls ];

                for ( int i = 0; i < numCrls; i++ ) {

                    final DerNode crlNode = crlsNode.child( i );
                    // A tag value of 1 marks the other revocation choice and is rejected; every
                    // other child is re-encoded and parsed through the CRL cache with the default
                    // provider context, not a caller's.
                    if ( Asn1Codec.tagValue( crlNode.getTag().getValue() ) == 1 ) {
                        throw new CMSException(
                            "CertificateList is the only type of RevocationInfoChoice supported" );
                    }
                    final byte [] data = Asn1Codec.encode( crlNode );
                    this.crls[ i ] = X509CrlCache.parseCached( DefaultProviderFactory.getDefaultContext(), ProviderList.DEFAULT, ByteBuffer.wrap( data ) );
                }
            }
        } catch ( final Asn1Exception ex ) {
            // Structural decode errors lose their detail and become a generic invalid-data
            // CMSException, while certificate and CRL errors keep their cause.
            throw new CMSException("Invalid originatorInfo data.");
        } catch ( final CertificateException ce ) {
            throw new CMSException( ce );
        } catch ( final CRLException ce ) {
            throw new CMSException( ce );
        }
    }

    /**
     * Decodes the RecipientInfos. Recipients that fail to decode are
     * skipped; if none of them can be decoded, the last error is thrown.
     * 
     * @param recipientsViaNode the RecipientInfos node.
     * @param ctx the provider context to use. 
     * @throws CMSException if no RecipientInfo could be decoded.
     */
    public void parseRecipientInfos( final DerNode recipientsViaNode, final ProviderContext ctx  )
    throws CMSException {

        final int numRecipInfos = recipientsViaNode.size();

        // Collects recipients in input order; a key agreement entry can add several, so the result
        // may hold more recipients than the node has children.
        final Vector<RecipientInfo> v = new Vector<RecipientInfo>();
        boolean canDecrypt = false;
        CMSException errCake = null;

        for ( int i = 0; i < numRecipInfos; i++ ) {

            try {

                // parse this recipientInfo
                final DerNode recipInfoNode = recipientsViaNode.child( i );

                final int recipInfoVersion = 
                    ( (IntegerValue)recipInfoNode.field( "version" ) ).toInt();
                final int clazz =
                    Asn1Codec.tagValue(recipInfoNode.getTag().getValue());

                final RecipientInfo recip;
                
                // The recipient kind comes from the node's tag value: 16 is the untagged SEQUENCE
                // of a key transport recipient, and 1, 2 and 3 select key agreement, KEK and
                // password recipients, each with its own highest allowed version.
                if (clazz == 16) {
                    // KeyTransRecipientInfo sequence.
                    if (recipInfoVersion > 2){
                        throw new RecipientInfoVersionException(ILLEGAL_VERSION_MSG + recipInfoVersion);
                    }
                    recip = new KeyTransRecipientInfoImpl(recipInfoNode,ctx);
                } else if (clazz == 1) {
                    // KeyAgreeRecipientInfo sequence.
                    if ( recipInfoVersion > 3 ) {
                        throw new RecipientInfoVersionException( ILLEGAL_VERSION_MSG + recipInfoVersion );
                    }

                    // A key agreement node can carry several recipient keys, so its whole list is
                    // added and continue skips the single add below while still counting as a
                    // success.
                    final KeyAgreeRecipientList ktrl=new KeyAgreeRecipientList( recipInfoNode, ctx );
                    v.addAll(ktrl.getRecipients());
                    canDecrypt=true;
                    continue;
                } else if (clazz == 2) {
                    // KEKRecipientInfo sequence.
                    if (recipInfoVersion > 4){
                        throw new RecipientInfoVersionException(ILLEGAL_VERSION_MSG + recipInfoVersion);
                    }
                    recip = new KekRecipient(recipInfoNode,ctx);
                } else if (clazz == 3) {
                    // PasswordRecipientInfo implicitly tagged set
                    if (recipInfoVersion > 0){
                        throw new RecipientInfoVersionException(ILLEGAL_VERSION_MSG + recipInfoVersion);
                    }
                    recip = new PasswordRecipientInfoImpl(recipInfoNode,ctx);
                } else {
                    // An unknown tag is recorded as a failure for this recipient, like a bad
                    // version or decode error; exceptions of any other type escape the loop at
                    // once.
                    throw new CmsFailure("Unsupported key management algorithm");
                }
                v.add(recip);

                canDecrypt = true;
            } catch ( final RecipientInfoVersionException e ) {
                errCake = e;
            } catch ( final CmsDecodeException de ) {
                errCake = de;
            } catch (final CmsFailure cf) {
                errCake = cf;
            }
        }

        // Succeeds if any recipient decoded. E.g. three recipients where the first has a bad
        // version give a two-entry array and no error; with zero recipients nothing is recorded,
        // so the no-RecipientInfo message is thrown.
        if ( !canDecrypt ) {
            if ( errCake == null ) {
                throw new CMSException( "Unable to decode: no RecipientInfo present." );
            }
            throw errCake;
        }
        this.recipientInfos = 
            v.toArray(new RecipientInfo[v.size()]);
    }

    /**
     * Stores a copy of the key data.
     * This will make isInitialized() return true.
     * 
     * @param cek the key data
     */
    public void setKeyData( final byte [] cek ) {

        // Copying keeps later changes to the caller's array out of the stored key; initialized
        // stays true from here on, even after clearSensitiveData.
        keyData = CloneUtil.cloneBytes( cek );
        initialized = true;
    }

    /**
     * These getters return the stored arrays themselves, so a caller's changes alter this object's
     * state.
     */
    public RecipientInfo[] getRecipientInfos() {

        return this.recipientInfos;
    }

    public X509Certificate[] getCertificates() {

        return this.certificates;
    }

    public X509CRL[] getCrls() {

        return this.crls;
    }

    @Override
    public void clearSensitiveData() {

        // Works on the stored copy, which is also the array getKeyData returns, so holders of that
        // array share its contents.
        SensitiveKeyData.Wiper.wipe( this.keyData );
    }

    public boolean isInitialized() {

        return this.initialized;
    }

    public byte[] getKeyData() {

        return this.keyData;
    }
}
