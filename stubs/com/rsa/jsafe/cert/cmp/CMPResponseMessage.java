package com.rsa.jsafe.cert.cmp;

import java.util.Date;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a response, with the PKIHeader's version and message time. */
public interface CMPResponseMessage extends CMPMessage {
    int getVersion();

    Date getMessageTime();
}
