package com.rsa.jsafe.cert.cmp;
public class CMPInvalidRequestException extends CMPException {}
