package com.rsa.jsafe.cert.cmp;
public interface CertConfirmationMessage extends CMPRequestMessage {}
