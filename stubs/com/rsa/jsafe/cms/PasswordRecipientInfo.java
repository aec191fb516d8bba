package com.rsa.jsafe.cms;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): a recipient of password kind. */
public interface PasswordRecipientInfo extends RecipientInfo {
}
