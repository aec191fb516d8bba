package com.rsa.jsafe.cert.cmp;
public interface MACProtection extends MessageProtection {}
