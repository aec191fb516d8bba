package com.rsa.jsafe.cms;

import java.math.BigInteger;
import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): a recipient of key agreement kind, with its originator's and recipient's identifiers. */
public interface KeyAgreeRecipientInfo extends RecipientInfo {
    byte[] getOrigSubjectKeyIdentifier();

    PublicKey getOrigPublicKey();

    X500Principal getOrigIssuer();

    BigInteger getOrigSerialNumber();

    byte[] getRecipientSubjectKeyIdentifier();

    X500Principal getRecipientIssuer();

    BigInteger getRecipientSerialNumber();
}
