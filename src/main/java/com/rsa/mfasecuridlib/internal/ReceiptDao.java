package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Single-item lookup and delete take the authenticator id. Varargs methods also accept zero items.
 */
public interface ReceiptDao {

    long insertItem(EncryptedEnvelope item);

    List<Long> insertItems(EncryptedEnvelope... items);

    int deleteItems(EncryptedEnvelope... item);

    void updateItems(EncryptedEnvelope... items);

    void deleteAll();

    void deleteItem(int authenticatorId);

    List<EncryptedEnvelope> getAllItems();

    EncryptedEnvelope getItem(int authenticatorId);

    int getCount();
}
