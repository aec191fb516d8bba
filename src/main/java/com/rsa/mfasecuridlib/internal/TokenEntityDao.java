/*
 * Declares access to stored SessionInfo entities: batch update, delete all or by id, read all or
 * one, and single or batch insert returning ids.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * TokenEntityDao - token dao to get access to database
 */
public interface TokenEntityDao {
    void updateEntities(SessionInfo... array);
    void deleteAllEntities();
    int deleteEntityById(int i);
    List<SessionInfo> getAllEntities();
    SessionInfo getEntityById(int i);
    long insertEntity(SessionInfo sessionInfo);
    List<Long> insertEntities(SessionInfo... array);
}
