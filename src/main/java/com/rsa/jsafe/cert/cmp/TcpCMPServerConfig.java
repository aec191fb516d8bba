package com.rsa.jsafe.cert.cmp;
public interface TcpCMPServerConfig extends CMPServerConfig {}
