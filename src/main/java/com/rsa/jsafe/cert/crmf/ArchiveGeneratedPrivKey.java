package com.rsa.jsafe.cert.crmf;
public class ArchiveGeneratedPrivKey extends ArchiveOptions {}
