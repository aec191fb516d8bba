package com.rsa.jsafe.cert.cmp;
public interface CertResponseMessage extends CMPResponseMessage {}
