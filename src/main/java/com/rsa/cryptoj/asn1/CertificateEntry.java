/*
 * Wraps one X.509 certificate as a store entry with an optional friendly name and local key id,
 * stamps its creation time when built, and carries a used flag that only ever goes from false to
 * true.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.X509Certificate;
import java.util.Date;

class CertificateEntry implements StoreEntry {

    private final X509Certificate certificate;

    private String friendlyName;

    private LocalKeyId localKeyId;

    private final java.util.Date creationDate;

    private boolean wasUsed;

    CertificateEntry(X509Certificate certificate, String friendlyName, byte[] localKeyId) {
        this.certificate = certificate;
        this.friendlyName = friendlyName;

        // A null id leaves localKeyId null, so getLocalKeyId returns null for such entries.
        if (localKeyId != null)
            this.localKeyId = new LocalKeyId(localKeyId);

        this.creationDate = new Date();
    }

    @Override
    public java.util.Date getCreationDate() {
        // Returns a copy so callers cannot change the stored date.
        return (java.util.Date) creationDate.clone();
    }

    @Override
    public LocalKeyId getLocalKeyId() {
        return localKeyId;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    X509Certificate getCertificate() {
        return certificate;
    }

    boolean isUsed() {
        return wasUsed;
    }

    void markUsed() {
        wasUsed = true;
    }
}
