/*
 * Common view of a store entry: creation date, local key id, friendly name.
 */
package com.rsa.cryptoj.asn1;

public interface StoreEntry {
    public java.util.Date getCreationDate();
    public LocalKeyId getLocalKeyId();
    public String getFriendlyName();
}
