package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for RecordEntity records, looked up by id, name or type.
 */
public interface RecordDao3 {

    int countByName(String name);

    int delete(RecordEntity ... records);

    void deleteAll();

    RecordEntity findById(int id);

    RecordEntity findByName(String name);

    List<RecordEntity> getAll();

    List<RecordEntity> getAllByType(int type);

    long insert(RecordEntity record);

    List<Long> insertAll(RecordEntity ... records);

    int update(RecordEntity ... records);
}
