package com.rsa.jsafe.cert.cmp;
public interface CMPResponseMessage extends CMPMessage {}
