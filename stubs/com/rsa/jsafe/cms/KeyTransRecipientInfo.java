package com.rsa.jsafe.cms;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): a recipient of key transport kind (RSA). */
public interface KeyTransRecipientInfo extends RecipientInfo {
}
