package com.rsa.jsafe.cert.cmp;
public interface HttpCMPServerConfig extends CMPServerConfig {}
