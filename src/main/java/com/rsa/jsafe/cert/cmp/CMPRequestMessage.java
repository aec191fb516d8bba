package com.rsa.jsafe.cert.cmp;
public interface CMPRequestMessage extends CMPMessage {}
