/*
 * Declares storage for EncryptedEnvelope items: single lookup and delete by an int serverId,
 * whole-table reads, counts and clears, and varargs bulk insert, update and delete.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface ReceiptDao {
    void deleteAll();
    int getCount();
    EncryptedEnvelope getItem(int serverId);
    void deleteItem(int serverId);
    long insertItem(EncryptedEnvelope item);
    List<EncryptedEnvelope> getAllItems();
    List<Long> insertItems(EncryptedEnvelope... transportCryptoKeys);
    void updateItems(EncryptedEnvelope... transportCryptoKeys);
    int deleteItems(EncryptedEnvelope... transportCryptoKeys);
}
