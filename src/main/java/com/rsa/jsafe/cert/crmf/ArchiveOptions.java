package com.rsa.jsafe.cert.crmf;
public class ArchiveOptions  {}
