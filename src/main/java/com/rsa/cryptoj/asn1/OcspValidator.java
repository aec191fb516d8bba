/*
 * Declares one operation: checking the OCSP status of a single certificate, given a trust anchor
 * entry and a date, and reporting the outcome as an OcspResult. The integer constants 0, 1 and 2
 * are named for good, revoked and unknown status. The string constants give fixed failure messages
 * that implementations can share, covering response timing, the responder's identity, the nonce
 * and the signature.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface OcspValidator {
    int STATUS_GOOD = 0;
    int STATUS_REVOKED = 1;
    int STATUS_UNKNOWN = 2;
    String MSG_UNRELIABLE_THIS_UPDATE = "Unreliable responder: thisUpdate was later than current time.";
    String MSG_UNKNOWN_CERT_STATUS = "OCSP responded with CertStatus unknown.";
    String MSG_UNRELIABLE_NEXT_UPDATE = "Unreliable responder: nextUpdate was earlier than current time.";
    String MSG_MISSING_CERT_STATUS = "OCSP Response did not contain the status for the certificate.";
    String MSG_RESPONDER_ID_MISMATCH = "ResponderID in response did not match responder certificate.";
    String MSG_INCORRECT_NONCE = "Incorrect nonce returned in response.";
    String MSG_VERIFY_FAILED = "Could not verify OCSP response.";
    String MSG_NO_RESPONDER_CERT = "No responder certificate available to verify OCSP response.";
    String MSG_RESPONDER_NOT_AUTHORIZED = "Responder was not authorized for signing OCSP responses.";
    String MSG_INVALID_STATUS = "Response contained invalid status.";

    OcspResult validateResponse(X509Certificate certificate, TrustAnchorEntry entry, Date date) throws InvalidAlgorithmParameterException;
}
