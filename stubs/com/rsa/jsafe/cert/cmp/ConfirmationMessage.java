package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): the CA's confirmation (pkiConf). */
public interface ConfirmationMessage extends CMPResponseMessage {
}
