package com.rsa.jsafe.cert.cmp;
public class CMPException extends RuntimeException {}
