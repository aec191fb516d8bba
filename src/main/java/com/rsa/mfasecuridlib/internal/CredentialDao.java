/*
 * Declares the persistence operations on UserEntity rows: single and batch inserts returning
 * longs, batch delete and update returning int counts, lookups by string pairs, serial or id, full
 * listing, count and deletes.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for the user rows (UserEntity).
 */
public interface CredentialDao {
    long insert(UserEntity user);
    List<Long> insertAll(UserEntity... userEntityArr);
    int delete(UserEntity... entities);
    int updateAll(UserEntity... userEntityArr);
    void deleteAll();
    UserEntity findByKey(String alias, String name);
    UserEntity getBySerialAndNickname(String serial, String nickname);
    UserEntity getBySerialNumber(String userId);
    UserEntity getById(int id);
    List<UserEntity> getAllByPair(String uuid, String alias);
    List<UserEntity> getAll();
    int count();
    int deleteById(int tokencode);
}
