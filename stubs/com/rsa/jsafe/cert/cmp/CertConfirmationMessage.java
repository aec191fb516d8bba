package com.rsa.jsafe.cert.cmp;

import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a certificate confirmation (certConf) of up to two certificates. */
public interface CertConfirmationMessage extends CMPRequestMessage {
    List<CertStatus> getCertStatuses();
}
