package com.rsa.jsafe.cms;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): one recipient of enveloped or authenticated data. */
public interface RecipientInfo {
}
