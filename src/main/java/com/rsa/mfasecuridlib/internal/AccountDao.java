/*
 * Declares create, read, update and delete operations for PlainRecord rows; varargs methods take
 * several records per call.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface AccountDao {
    void deleteAll();
    int delete(PlainRecord... array);
    List<PlainRecord> getAll();
    long insert(PlainRecord plainRecord);
    List<Long> insertAll(PlainRecord... array);
    int update(PlainRecord... array);
}
