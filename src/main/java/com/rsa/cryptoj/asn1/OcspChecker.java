/*
 * Validates a preconfigured OCSP response for one certificate. validateResponse parses the stored
 * response bytes on each call, then applies its checks in a fixed order. The order is: response
 * success, responder identity and signature against the trusted responder certificate, nonce, a
 * status entry for the certificate, and the thisUpdate/nextUpdate window. Every failure and a
 * revoked status yield code 1, a good status yields 0, and an unknown or unrecognised status
 * yields 2.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.OCSPWithResponseParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public class OcspChecker implements OcspValidator {

    private final ProviderContext context;
    private final List<DeviceType> certList;
    private final OCSPWithResponseParameters responseParameters;

    public OcspChecker(ProviderContext context,
            List<DeviceType> certList,
            OCSPWithResponseParameters responseParameters) {

        this.context = context;
        this.certList = certList;
        this.responseParameters = responseParameters;
    }

    @Override
    public OcspResult validateResponse(X509Certificate cert, TrustAnchorEntry trustAnchor, Date date) throws
            InvalidAlgorithmParameterException {

        OcspResponse ocspResp = new OcspResponse(context,
                certList,
                responseParameters.getResponseBytes());

        if (!ocspResp.isSuccessful()) {
            return new OcspResult(1, ocspResp.getError(), KnownOids.OCSP_REVOCATION);
        }
        
        // The responder is matched and its signature verified before the nonce or any status is
        // read, so unverified content never decides the result.
        if (!ocspResp.matchesCertificate(responseParameters.getTrustedResponderCert())) {
            return new OcspResult(1,
                    "ResponderID in response did not match responder certificate.", KnownOids.OCSP_REVOCATION);
        }

        if (!ocspResp.verifySignature(responseParameters.getTrustedResponderCert().
                getPublicKey())) {
            return new OcspResult(1, "Could not verify OCSP response.", KnownOids.OCSP_REVOCATION);
        }

        if (!ocspResp.checkNonce(responseParameters.getExpectedNonce())) {
            return new OcspResult(1, "Incorrect nonce returned in response.", KnownOids.OCSP_REVOCATION);
        }

        // The trust anchor's key serves as the issuer key when computing the certificate ID to
        // look up.
        OcspResponse.SingleResponse singleResp = ocspResp.findResponse(cert,
                trustAnchor.getPublicKey());

        if (singleResp == null) {
            return new OcspResult(1, "OCSP Response did not contain the status for the certificate.", KnownOids.OCSP_REVOCATION);
        }
        
        Date thisUpdate = singleResp.getThisUpdate();
        
        // The response must cover date: with thisUpdate at T and nextUpdate at T plus two hours, a
        // date of T minus one hour or T plus three hours fails, and T plus one hour passes.
        if (thisUpdate.after(date)) {
            return new OcspResult(1,
                    "Unreliable responder: thisUpdate was later than current time.",
                    KnownOids.OCSP_REVOCATION);
        }
        
        // A null nextUpdate means no upper bound is checked.
        thisUpdate = singleResp.getNextUpdate();
        
        if (thisUpdate != null && thisUpdate.before(date)) {
            return new OcspResult(1,
                    "Unreliable responder: nextUpdate was earlier than current time.",
                    KnownOids.OCSP_REVOCATION);
        }
            
    	// Status codes come from SingleResponse: 0 good, 1 revoked, 2 unknown.
    	switch (singleResp.getStatus()) {
	    	case 0:
	    		return new OcspResult(0, null, KnownOids.OCSP_REVOCATION);
	    	case 1:
	            return new OcspResult(1, 
	            		"Certificate revoked on " + singleResp.getRevocationTime() + " for reason: " +
	            			ReasonFlags.REASON_NAMES.get(singleResp.getRevocationReason()), 
	            		KnownOids.OCSP_REVOCATION);
	    	case 2:
	            return new OcspResult(2, 
	            		"Certificate revocation status unknown: ", 
	            		KnownOids.OCSP_REVOCATION);            
	    	default:
	    		return new OcspResult(2, "Response contained invalid status.", KnownOids.OCSP_REVOCATION);
    	}
    }
}
