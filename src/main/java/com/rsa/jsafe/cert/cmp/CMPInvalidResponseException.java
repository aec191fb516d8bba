package com.rsa.jsafe.cert.cmp;
public class CMPInvalidResponseException extends CMPException {}
