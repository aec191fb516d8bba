/*
 * Keeps each ServerInfo in two databases: a plain row and an encrypted copy made by EnvelopeCodec.
 * Writes go to the plain database first, because its generated row id is copied into version and
 * used to build the encrypted record. Reads and count use the plain database only. insert,
 * insertAll, update and clear are synchronized on this instance, so their paired writes do not
 * interleave with one another.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class TenantStore implements PlainTenantDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;

    public EnvelopeCodec tokenMapper;

    public TenantStore(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec tokenMapper) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.tokenMapper = tokenMapper;
    }

    @Override
    public synchronized long insert(ServerInfo tokenHolder) {
        long createdId = plainDatabase.getTenantDao().insert(tokenHolder);

        // The plain row id, narrowed to int, becomes version; for example, id 12 gives version 12,
        // and the encrypted record below is built with it.
        tokenHolder.version = Long.valueOf(createdId).intValue();
        EnvelopeCodec mapper = tokenMapper;
        // Serialized after version is set, so the encrypted JSON carries the new id as well.
        String json = mapper.gson.toJson(tokenHolder);
        DefaultStore secureTokenRecord = new DefaultStore();
        mapper.encryptInto(tokenHolder.version, json, secureTokenRecord);
        encryptedDatabase.getTenantDao().insert(secureTokenRecord);

        return createdId;
    }

    @Override
    public synchronized List<Long> insertAll(ServerInfo... tokenHolders) {
        ArrayList<DefaultStore> allSecureTokenRecord = new ArrayList<>();
        List<Long> createdIds = plainDatabase.getTenantDao().insertAll(tokenHolders);
        for (int i = 0; i < tokenHolders.length; i++) {
            // Relies on the ids coming back in argument order, one per holder, so holder i takes
            // createdIds[i].
            tokenHolders[i].version = createdIds.get(i).intValue();
            DefaultStore secureTokenRecord = tokenMapper.encode(tokenHolders[i]);
            allSecureTokenRecord.add(secureTokenRecord);
        }
        encryptedDatabase.getTenantDao().insertAll(allSecureTokenRecord.toArray(new DefaultStore[0]));

        return createdIds;
    }

    @Override
    public List<ServerInfo> getAll() {
        return plainDatabase.getTenantDao().getAll();
    }

    @Override
    public ServerInfo getById(int id) {
        return plainDatabase.getTenantDao().getById(id);
    }

    @Override
    public ServerInfo getBySerial(String serialNumber) {
        return plainDatabase.getTenantDao().getBySerial(serialNumber);
    }

    @Override
    public synchronized int update(ServerInfo... tokenHolders) {
        ArrayList<DefaultStore> allSecureTokenRecord = new ArrayList<>();
        // The returned count comes from the plain database only; the count from the encrypted
        // update is not used.
        int result = plainDatabase.getTenantDao().update(tokenHolders);
        for (ServerInfo ServerInfo:tokenHolders) {
            // The full record is encoded again for the encrypted store
            DefaultStore secureTokenRecord = tokenMapper.encode(ServerInfo);
            allSecureTokenRecord.add(secureTokenRecord);
        }
        encryptedDatabase.getTenantDao().update(allSecureTokenRecord.toArray(new DefaultStore[0]));
        return result;
    }

    @Override
    public int delete(ServerInfo... tokenHolders) {
        ArrayList<DefaultStore> allSecureTokenRecord = new ArrayList<>();
        for (ServerInfo ServerInfo:tokenHolders) {
            // Encoding happens before the plain rows are deleted, while the holders still hold
            // their current values.
            DefaultStore secureTokenRecord = tokenMapper.encode(ServerInfo);
            allSecureTokenRecord.add(secureTokenRecord);
        }
        int count = plainDatabase.getTenantDao().delete(tokenHolders);
        encryptedDatabase.getTenantDao().delete(allSecureTokenRecord.toArray(new DefaultStore[0]));
        return count;
    }

    @Override
    public synchronized void clear() {
        plainDatabase.getTenantDao().clear();
        encryptedDatabase.getTenantDao().clear();
    }

    @Override
    public int count() {
        return plainDatabase.getTenantDao().count();
    }
}
