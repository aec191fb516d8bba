package com.rsa.jsafe.cert.cmp;
public interface RevocationResponseMessage extends CMPResponseMessage {}
