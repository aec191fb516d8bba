package com.rsa.jsafe.cert.crmf;
public class ArchiveEncryptedKey extends ArchiveOptions {}
