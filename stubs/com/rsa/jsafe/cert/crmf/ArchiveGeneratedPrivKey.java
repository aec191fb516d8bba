package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): whether the CA archives a private key it generates. */
public class ArchiveGeneratedPrivKey extends ArchiveOptions {
    private final boolean archiveEnabled;

    public ArchiveGeneratedPrivKey(boolean archiveEnabled) {
        this.archiveEnabled = archiveEnabled;
    }

    public boolean isArchiveEnabled() {
        return archiveEnabled;
    }
}
