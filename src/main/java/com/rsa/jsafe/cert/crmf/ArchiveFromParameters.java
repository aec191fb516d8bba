package com.rsa.jsafe.cert.crmf;
public class ArchiveFromParameters extends ArchiveOptions {}
