package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Access to stored ServerInfo rows by int id or by serial number.
 */
public interface TokenDao5 {

    List<ServerInfo> getAll();

    long insert(ServerInfo tenants);

    ServerInfo getBySerial(String serialNumber);

    ServerInfo getById(int id);

    List<Long> insertAll(ServerInfo... engagements);

    void delete(ServerInfo... engagements);

    void clear();

    int update(ServerInfo... engagements);

    int count();
}
