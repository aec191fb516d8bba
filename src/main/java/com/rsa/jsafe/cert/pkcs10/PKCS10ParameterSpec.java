package com.rsa.jsafe.cert.pkcs10;
public class PKCS10ParameterSpec  {}
