package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access operations for PlainRecord rows, in single and varargs bulk forms.
 */
public interface AccountDao {
    long insert(PlainRecord record);

    List<Long> insertAll(PlainRecord... recordList);

    int update(PlainRecord... records);

    int delete(PlainRecord... entities);

    void deleteAll();

    List<PlainRecord> getAll();
}
