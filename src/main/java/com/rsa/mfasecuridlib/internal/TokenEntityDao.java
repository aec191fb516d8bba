package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * TokenEntityDao - token dao to get access to database
 */
public interface TokenEntityDao {
    /**
     * Data access for SessionInfo rows, which are fetched and deleted by integer id.
     */
    long insertEntity(SessionInfo token);

    List<Long> insertEntities(SessionInfo... tokens);

    int deleteEntityById(int id);

    void deleteAllEntities();

    SessionInfo getEntityById(int id);

    List<SessionInfo> getAllEntities();

    void deleteEntities(SessionInfo... tokens);
}
