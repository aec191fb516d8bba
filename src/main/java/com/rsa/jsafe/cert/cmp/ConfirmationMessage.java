package com.rsa.jsafe.cert.cmp;
public interface ConfirmationMessage extends CMPResponseMessage {}
