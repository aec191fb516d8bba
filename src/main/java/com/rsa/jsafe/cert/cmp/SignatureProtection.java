package com.rsa.jsafe.cert.cmp;
public interface SignatureProtection extends MessageProtection {}
