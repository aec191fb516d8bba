package com.rsa.jsafe.cert.cmp;

import com.rsa.jsafe.cert.GeneralName;

import java.security.cert.Certificate;
import java.util.List;

/**
 * Stand-in for Crypto-J's CMP API (the vendor library can't be had): a CMP message (RFC 4210), its kind and its PKIHeader fields (null for an absent one; for a
 * request the caller supplies them, and the library fills in a missing sender nonce).
 */
public interface CMPMessage {
    enum Type {
        INITIALIZATION_REQUEST,
        INITIALIZATION_RESPONSE,
        CERTIFICATION_REQUEST,
        CERTIFICATION_RESPONSE,
        KEY_UPDATE_REQUEST,
        KEY_UPDATE_RESPONSE,
        REVOCATION_REQUEST,
        REVOCATION_RESPONSE,
        CERT_CONFIRMATION,
        CONFIRMATION,
        ERROR_MESSAGE
    }

    Type getMessageType();

    GeneralName getSender();

    GeneralName getRecipient();

    byte[] getSenderKeyID();

    byte[] getRecipientKeyID();

    byte[] getTransactionID();

    byte[] getSenderNonce();

    byte[] getRecipientNonce();

    List<String> getFreeText();

    /** DER-encoded InfoTypeAndValue entries. */
    List<byte[]> getGeneralInfo();

    List<Certificate> getExtraCertificates();
}
