/*
 * Declares the storage contract for ServerEntityEncrypted records: single and varargs inserts that
 * return ids, varargs removal that returns a count, listing, clearing and varargs update.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage operations over ServerEntityEncrypted records.
 */
public interface EncryptedServerDao {
    long insert(ServerEntityEncrypted record);
    List<Long> insertAll(ServerEntityEncrypted... array);
    int removeTokens(ServerEntityEncrypted... array);
    List<ServerEntityEncrypted> getAll();
    void clear();
    void update(ServerEntityEncrypted... array);
}
