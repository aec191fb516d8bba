package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for SerializedPayload records, looked up by id, name or type.
 */
public interface PlainTokenDao {
    int delete(SerializedPayload... tokens);
    int update(SerializedPayload... tokens);
    void deleteAll();
    long insert(SerializedPayload token);
    int deleteByName(String serial);
    List<Long> insertAll(SerializedPayload... tokens);
    List<SerializedPayload> getAll();
    List<SerializedPayload> getAllByType(int type);
    SerializedPayload findById(int id);
    SerializedPayload findByName(String serial);
}
