package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface TokenRecordDao {
    int delete(DefaultStore... recordArr);

    List<DefaultStore> getAll();

    void deleteAll();

    long insert(DefaultStore recordS);

    List<Long> insertAll(DefaultStore... recordArr);

    void update(DefaultStore... recordArr);
}
