package com.rsa.jsafe.cms;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): the parameters of a CMS encoder. */
public interface CMSParameters {
}
