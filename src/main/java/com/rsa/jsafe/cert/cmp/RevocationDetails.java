package com.rsa.jsafe.cert.cmp;
public interface RevocationDetails  {}
