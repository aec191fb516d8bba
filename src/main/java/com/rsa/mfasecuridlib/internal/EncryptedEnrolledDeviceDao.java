/*
 * Declares insert, bulk insert, delete, update, list and clear operations on DefaultSession
 * records; insertAll returns a list of longs.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Provide token option instance of data.
 */
public interface EncryptedEnrolledDeviceDao {
    long insert(DefaultSession defaultSession);
    List<Long> insertAll(DefaultSession... defaultSessionArr);
    int delete(DefaultSession... defaultSessionArr);
    List<DefaultSession> getAll();
    void deleteAll();
    void update(DefaultSession... sessionArr);
}
