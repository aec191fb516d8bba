package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage operations for EmptyTokenRecord. The varargs methods take any number of records per
 * call.
 */
public interface EntityDao {
    void delete(EmptyTokenRecord... emptyTokenRecordArr);

    List<EmptyTokenRecord> getAll();

    long insert(EmptyTokenRecord emptyTokenRecord);

    List<Long> insertAll(EmptyTokenRecord... emptyTokenRecordArr);

    int update(EmptyTokenRecord... emptyTokenRecordArr);
}
