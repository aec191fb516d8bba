/*
 * Decodes a CMP revocation response body once, in the constructor, into status entries, revoked
 * certificate IDs and CRLs, which the getters return as stored. The body's second child holds the
 * RevRepContent, whose three children are read by position. Status entries are exposed as a
 * read-only list; revoked certificates and CRLs stay null when their optional field is absent. A
 * CRL that fails to parse aborts construction with an invalid-response exception.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.RevocationResponseMessage;
import com.rsa.jsafe.cert.cmp.StatusInfo;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Revocation response message decoded from the RevRepContent body.
 * 
 * RevRepContent ::= SEQUENCE {
 * 
 *               status       SEQUENCE SIZE (1..MAX) OF PKIStatusInfo,
 * 
 *               revCerts [0] SEQUENCE SIZE (1..MAX) OF CertId OPTIONAL,
 * 
 *               crls     [1] SEQUENCE SIZE (1..MAX) OF CertificateList OPTIONAL
 *   }
 * 
 */
public class RevocationResponseImpl
extends CmpResponse
implements RevocationResponseMessage {

    private final List<StatusInfo> statusInfos;

    private List<CertID> revokedCerts;
    
    private List<X509CRL> crls;

    public RevocationResponseImpl( final ProviderContext context, 
                                   final DerNode body, 
                                   final byte[] encoded ) {

        super(context, body, encoded);

        // Child 1 of the body is taken as the RevRepContent, and its first child is the required
        // status sequence, decoded entry by entry in order.
        final DerNode respContent = body.child( 1 );
        final DerNode status = respContent.child( 0 );

        final List<StatusInfo> infos = new ArrayList<StatusInfo>();
        for ( int i = 0; i < status.size(); i++ ) {

            infos.add( CmpMessageHelper.decodeStatusInfo( status.child( i ) ) );
        }
        this.statusInfos = Collections.unmodifiableList(infos);

        // A null child here leaves revokedCerts null rather than an empty list.
        final DerNode revCerts = respContent.child( 1 );
        if ( revCerts != null ) {

            this.revokedCerts = new ArrayList<CertID>();

            for ( int i = 0; i < revCerts.size(); i++ ) {

                final DerNode id = revCerts.child( i );

                // Each CertId has the issuer as its first child, re-encoded into a GeneralName,
                // and the serial number as its integer second child.
                final GeneralName gn = new GeneralName(
                    Asn1Codec.encodeDer( id.child( 0 ) ) );

                final CertIdImpl cid = new CertIdImpl( gn, ( (IntegerValue)
                    id.child( 1 ) ).toBigInteger() );

                this.revokedCerts.add( cid );
            }
        }

        final DerNode pkcs7Crls = respContent.child( 2 );
        if ( pkcs7Crls != null ) {
            this.crls = new ArrayList<X509CRL>();
            for ( int i = 0; i < pkcs7Crls.size(); i++ ) {

                final AnyValue crl = (AnyValue) pkcs7Crls.child( i );

    
                // CRLs are parsed with this message's provider context; the checked CRLException
                // becomes an unchecked invalid-response exception.
                try {
                    this.crls.add( X509CrlCache.parseCached( 
                        this.context, ProviderList.DEFAULT, crl.asByteBuffer() ) );
                } catch ( final CRLException e ) {
                    throw new CMPInvalidResponseException( 
                        "Invalid CRL received in response." );
                }
            }
        }
    }

    /**
     * Null when the response had no crls field; otherwise the list built in the constructor,
     * returned without copying.
     */
    @Override
    public List<X509CRL> getCRLs() {
        return this.crls;
    }

    @Override
    public Type getMessageType() {
        return Type.REVOCATION_RESPONSE;
    }

    @Override
    public List<CertID> getRevokedCerts() {
        return this.revokedCerts;
    }

    @Override
    public List<StatusInfo> getStatusInfos() {
        return this.statusInfos;
    }

}
