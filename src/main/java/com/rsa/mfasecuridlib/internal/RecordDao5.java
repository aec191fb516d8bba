package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for LegacyCommand rows; varargs methods take several rows.
 */
public interface RecordDao5 {
    int deleteAll(LegacyCommand... commandArr);

    List<LegacyCommand> getAll();

    long insert(LegacyCommand commandRecord);

    List<Long> insertAll(LegacyCommand... commandArr);

    void update(LegacyCommand... commandArr);
}
