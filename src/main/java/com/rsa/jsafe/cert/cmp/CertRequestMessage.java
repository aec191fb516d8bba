package com.rsa.jsafe.cert.cmp;
public interface CertRequestMessage extends CMPRequestMessage {}
