/*
 * Validates CMP request messages carrying one or two CRMF certificate requests, builds their body,
 * and checks that the reply fits them. processRequestMessage accepts a list of length one or two
 * and passes it to validateRequests. That method enforces request IDs 0 and 1, enforces the
 * public-key rule, and stores both requests. buildBody re-decodes the stored requests as
 * CertReqMessages under the subclass's context tag. processResponseMessage checks the reply's
 * response count and IDs against the stored requests, and checks certificate encryption and
 * private-key presence against them.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertRequest;
import com.rsa.jsafe.cert.cmp.CMPInvalidRequestException;
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPRequestMessage;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;
import com.rsa.jsafe.cert.cmp.CertRequestMessage;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

abstract class CrmfSession extends CmpSession
{

    /**
     * Set by validateRequests. secondRequest stays null for a single-request message, which later
     * decides the expected response count.
     */
    private CrmfCertRequest firstRequest;
    private CrmfCertRequest secondRequest;

    /**
     * Every request must report type "CRMF" before being cast. The first request must have ID 0
     * and the second ID 1. With two requests, exactly one of them may carry a public key: a first
     * request with a key and a second without passes, but two with keys or two without are
     * rejected. requiresPublicKey additionally forces the first to carry one.
     */
    final void validateRequests(CertRequest req1, CertRequest req2)
    {
        if (!req1.getType().equals("CRMF") || 
            (req2 != null && !req2.getType().equals("CRMF")))
        {
            throw new CMPInvalidRequestException(
                "Expected CertRequest objects of type CRMF.");
        }

        firstRequest = (CrmfCertRequest)req1;
        secondRequest = (CrmfCertRequest)req2;

        if (!firstRequest.getRequestId().equals(BigInteger.ZERO))
        {
            throw new CMPInvalidRequestException("First CertRequest must have " +
                    "a request ID of 0.");
        }
        
        boolean firstCertTemplateHasKey = firstRequest.getSubjectPublicKey() != null;
        if (requiresPublicKey() && !firstCertTemplateHasKey)
        {
            throw new CMPInvalidRequestException("First CertRequest in message must " +
                "contain public key in certificate template.");
        }
        if (secondRequest != null)
        {
            if (!secondRequest.getRequestId().equals(BigInteger.ONE))
            {
                throw new CMPInvalidRequestException("Second CertRequest must have a" +
                        " requestID of 1.");
            }
            
            boolean secondCertTemplateHasKey = secondRequest.getSubjectPublicKey() != null;
            if (firstCertTemplateHasKey == secondCertTemplateHasKey)
            {
                throw new CMPInvalidRequestException("Request msg can only contain one " +
                        "request with key specified and one request with no key " +
                        "specified.");
            }
        }
    }

    @Override
    final void processRequestMessage(CMPRequestMessage request)
    {
        CertRequestMessage reqMsg = (CertRequestMessage)request;
        List<CertRequest> reqList = reqMsg.getRequests();
        int n = reqList.size();
        CertRequest firstReq = null;
        CertRequest secondReq = null;
        // Lists of length zero, or of three or more, are rejected.
        if (n == 1)
        {
            firstReq = reqList.get(0);
        }
        else if (n == 2)
        {
            firstReq = reqList.get(0);
            secondReq = reqList.get(1);
        }
        else
        {
            throw new CMPInvalidRequestException(
                    "Expected CertRequest list of length 1 or two.");
        }
        validateRequests(firstReq, secondReq);
    }
    
    @Override
    final void processResponseMessage(CMPResponseMessage msg)
    {
        CertResponseBundle respMsg = (CertResponseBundle)msg;
        int n = respMsg.getCertResponseList().size();
        // The response count must equal the request count: one without a second request, two with
        // one.
        if ( (secondRequest == null && n != 1) || (secondRequest != null && n != 2))
        {
            throw new CMPInvalidResponseException("Incorrect number of certResponses in "
                    + "CMP response msg.");

        }
        
        CertResponseEntry firstResp = (CertResponseEntry)respMsg.getCertResponseList().get(0);
        
        if (!firstResp.getRequestID().equals(BigInteger.ZERO))
        {
            throw new CMPInvalidResponseException("Invalid cert request ID in response.");
        }

        // These checks apply only when a certificate is present. Its encryption must match the
        // request's isSubsequentEncryptedCert flag. A returned private key is rejected when the
        // request supplied its own public key.
        if (firstResp.hasCertificate())
        {
            if (firstResp.isKeyEncrypted() && !firstRequest.isSubsequentEncryptedCert())
            {
                throw new CMPInvalidResponseException(
                        "Response contained encrypted certificate, expected plaintext certificate");
            }
            else if (!firstResp.isKeyEncrypted() && firstRequest.isSubsequentEncryptedCert())
            {
                throw new CMPInvalidResponseException("Expected encrypted certificate in " +
                        "response, certificate was in plaintext.");                
            }

            if (firstResp.hasPrivateKey() && firstRequest.getSubjectPublicKey() != null)
            {
                 throw new CMPInvalidResponseException("Response unexpectedly contained " +
                         "a private key.");
            }
        }
    
        // A single request has no second response to check.
        if (n == 1)
        {
            return;
        }
    
        // Reaching here means n is 2, which the count check above allows only when secondRequest
        // is non-null.
        CertResponseEntry secondResp = (CertResponseEntry)respMsg.getCertResponseList().get(1);
    
        if (!secondResp.getRequestID().equals(BigInteger.ONE))
        {
            throw new CMPInvalidResponseException("Invalid cert request ID in response.");
        }

        if (secondResp.hasCertificate())
        {
            if (secondResp.isKeyEncrypted() && !secondRequest.isSubsequentEncryptedCert())
            {
                throw new CMPInvalidResponseException(
                        "Response contained encrypted certificate, expected plaintext certificate");
            }
            else if (!secondResp.isKeyEncrypted() && secondRequest.isSubsequentEncryptedCert())
            {
                throw new CMPInvalidResponseException("Expected encrypted certificate in " +
                        "response, certificate was in plaintext.");                
            }

            if (secondResp.hasPrivateKey() && secondRequest.getSubjectPublicKey() != null)
            {
                 throw new CMPInvalidResponseException("Response unexpectedly contained " +
                         "a private key.");
            }
        }
    }
    
    abstract boolean requiresPublicKey();

    @Override
    final DerNode buildBody()
    {
        // The requests keep order 0 then 1, matching the IDs validateRequests enforced.
        List<DerNode> certReqMsgs = new ArrayList<DerNode>();
        
        certReqMsgs.add(Asn1Codec.decodeNamedBytesAt(
                "CertReqMsg", firstRequest.getEncoded(), 0));
        
        if (secondRequest != null)
        {
            certReqMsgs.add(Asn1Codec.decodeNamedBytesAt(
                    "CertReqMsg", secondRequest.getEncoded(), 0));
        }
        
        // The list is wrapped in the PKIBody choice tag supplied by contextTagNumber.
        return Asn1Codec.fromNamedObject("CertReqMessages", certReqMsgs)
            .withTag(Asn1Codec.contextTag(contextTagNumber()));
    }
    
    /**
     * Gives the context tag that buildBody applies to the CertReqMessages body.
     */
    abstract int contextTagNumber();
}
