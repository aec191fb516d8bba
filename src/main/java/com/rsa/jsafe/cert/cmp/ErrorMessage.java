package com.rsa.jsafe.cert.cmp;
public interface ErrorMessage extends CMPResponseMessage {}
