package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Access to stored enrollment payloads; getById takes an index, getByGroup a group id.
 */
public interface TokenDao {
    List<EnrollmentPayload> getAll();

    EnrollmentPayload getById(int index);

    List<EnrollmentPayload> getByGroup(int groupId);

    long insert(EnrollmentPayload token);

    List<Long> insertAll(EnrollmentPayload... tokens);

    void delete(EnrollmentPayload... token);

    void deleteAll();

    int update(EnrollmentPayload... tokens);
}
