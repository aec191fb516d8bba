/*
 * Builds the body of a CMP revocation request from the revocation details of an outgoing request
 * message. processRequestMessage must run before buildBody, since it turns each detail into a
 * RevDetails node and stores the list that buildBody wraps. Responses are ignored, and both MAC
 * and signature protection are allowed for this body.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPRequestMessage;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;
import com.rsa.jsafe.cert.cmp.RevocationDetails;
import com.rsa.jsafe.cert.cmp.RevocationRequestMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RevReqContent sent in the CMPRequestMessage of a revocation request.
 * 
 *   RevReqContent ::= SEQUENCE OF RevDetails
 *   
 *   RevDetails ::= SEQUENCE {
 *          certDetails         CertTemplate,
 *          crlEntryDetails     Extensions       OPTIONAL
 *   }
 * 
 */
public class RevocationRequestContent extends CmpSession {
    
    private List<DerNode> revocationDetails;

    @Override
    void processRequestMessage(final CMPRequestMessage request) {
        //
        // Outbound Message
        // 
        // Ignore inbound.
        //
        final RevocationRequestMessage req = ( RevocationRequestMessage )request;
        
        
        // Rebuilt on every call, so a second request replaces the earlier list instead of adding
        // to it.
        revocationDetails = new ArrayList<DerNode>();
        final Iterator<RevocationDetails> i = req.getRevocationDetails().iterator();
        while ( i.hasNext() ) {
            final RevocationDetails revocationDetail = i.next();
            
            // Each entry pairs the encoded certificate template with the detail's CRL entry
            // extensions, in the order the request lists them.
            final DerNode revocationNode = Asn1Codec.fromNamedObject( "RevDetails", 
                new Object [] { 
                    CmpMessageHelper.encodeCertTemplate( revocationDetail.getCertificate() ),
                    CertUtil.toExtensionsSequence( revocationDetail.getCRLEntryDetails() )
            } );
            
            this.revocationDetails.add( revocationNode );
        }
    }

    @Override
    void processResponseMessage(final CMPResponseMessage response) {
        //
        // Ignore Inbound.
        //
    }

    @Override
    DerNode buildBody() {
        // The SEQUENCE OF RevDetails is wrapped in explicit tag [11], the revocation request
        // choice of the CMP body.
        return Asn1Codec.fromNamedObject( "RevReqContent", 
            this.revocationDetails ).explicitTag( Asn1Codec.contextTag( 11 ) );  
    }

    @Override
    boolean allowsMac() {
        return true;
    }

    @Override
    boolean allowsSignature() {
        return true;
    }

    @Override
    int getExpectedType() {
        return 12;
    }
}
