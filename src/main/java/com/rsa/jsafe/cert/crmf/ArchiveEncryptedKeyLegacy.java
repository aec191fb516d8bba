package com.rsa.jsafe.cert.crmf;
public class ArchiveEncryptedKeyLegacy extends ArchiveOptions {}
