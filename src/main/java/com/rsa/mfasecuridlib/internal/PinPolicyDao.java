package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Access to stored ServerConfig rows, looked up and deleted by int id.
 */
public interface PinPolicyDao {
    List<Long> insertAll(ServerConfig... serverConfigs);

    long insert(ServerConfig serverConfig);

    void update(ServerConfig... serverConfigs);

    ServerConfig getById(int id);

    List<ServerConfig> getAll();

    void deleteById(int id);
}
