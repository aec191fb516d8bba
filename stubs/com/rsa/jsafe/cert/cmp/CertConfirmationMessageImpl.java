package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a certificate confirmation that names the kind of response it confirms. */
public interface CertConfirmationMessageImpl extends CertConfirmationMessage {
    CMPMessage.Type getMessageTypeToConfirm();
}
