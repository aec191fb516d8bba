package com.rsa.jsafe.cert.cmp;
public class CertConfirmationMessageImpl implements CertConfirmationMessage {}
