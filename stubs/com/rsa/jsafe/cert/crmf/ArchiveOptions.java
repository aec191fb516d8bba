package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the PKIArchiveOptions control: how the private key is archived. */
public abstract class ArchiveOptions {
}
