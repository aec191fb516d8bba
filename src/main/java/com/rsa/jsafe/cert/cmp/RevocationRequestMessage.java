package com.rsa.jsafe.cert.cmp;
public interface RevocationRequestMessage extends CMPRequestMessage {}
