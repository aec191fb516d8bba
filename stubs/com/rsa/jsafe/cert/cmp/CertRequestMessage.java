package com.rsa.jsafe.cert.cmp;

import com.rsa.jsafe.cert.CertRequest;

import java.util.List;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): an initialization, certification or key update request of one or two CRMF requests. */
public interface CertRequestMessage extends CMPRequestMessage {
    List<CertRequest> getRequests();
}
