/*
 * Declares insert, read, update and delete operations on EnrollmentPayload rows, including lookup
 * by id and by group.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface TokenDao {
    int delete(EnrollmentPayload... entities);
    void deleteAll();
    List<EnrollmentPayload> getAll();
    EnrollmentPayload getById(int userId);
    List<EnrollmentPayload> getByGroup(int userId);
    long insert(EnrollmentPayload entity);
    List<Long> insertAll(EnrollmentPayload... entities);
    int update(EnrollmentPayload... entities);
}
