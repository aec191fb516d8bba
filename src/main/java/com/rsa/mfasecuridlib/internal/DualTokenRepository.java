/*
 * Mirrors SessionInfo entities into two databases: the plain database holds the entity itself and
 * assigns its id, while the encrypted database holds an encrypted JSON copy keyed by the same
 * ordinal. Writes reach the plain store first so that its id can key the encrypted record, and all
 * reads are served from the plain store alone.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class DualTokenRepository implements TokenEntityDao {
    public EnvelopeCodec converter;
    public MfaDatabaseEncrypted encryptedDatabase;
    public MfaDatabasePlain plainDatabase;

    public DualTokenRepository(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec converter) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.converter = converter;
    }

    @Override
    public synchronized long insertEntity(SessionInfo session) {
        // The plain insert supplies the id; it is narrowed to int and copied into ordinal before
        // serialising, so the encrypted copy both carries and is keyed by that same value.
        long newId = plainDatabase.getSyncTimeDao().insertEntity(session);
        session.ordinal = (int) newId;

        EnvelopeCodec codec = converter;
        String json = codec.gson.toJson(session);
        TokenDatabase record = new TokenDatabase();
        codec.encryptInto(session.ordinal, json, record);
        encryptedDatabase.getSyncTimeDao().insert(record);

        return newId;
    }

    @Override
    public synchronized List<Long> insertEntities(SessionInfo... sessions) {
        List<TokenDatabase> records = new ArrayList<>();
        List<Long> newIds = plainDatabase.getSyncTimeDao().insertEntities(sessions);
        for (int i = 0; i < sessions.length; i++) {
            // Ids are matched to sessions by position, so this relies on the plain DAO returning
            // them in array order.
            sessions[i].ordinal = (int) (long) newIds.get(i);
            records.add(converter.encode(sessions[i]));
        }
        encryptedDatabase.getSyncTimeDao().insertAll(records.toArray(new TokenDatabase[0]));
        return newIds;
    }

    @Override
    public List<SessionInfo> getAllEntities() {
        return plainDatabase.getSyncTimeDao().getAllEntities();
    }

    @Override
    public int deleteEntityById(int id) {
        // The plain row is read first because its ordinal is the key of the encrypted copy; an
        // unknown id deletes nothing in either store and returns 0.
        SessionInfo session = plainDatabase.getSyncTimeDao().getEntityById(id);

        if (session != null) {
            List<TokenDatabase> records = new ArrayList<>();
            int deleted = plainDatabase.getSyncTimeDao().deleteEntityById(id);
            // only the id is needed to remove the encrypted copy
            TokenDatabase record = new TokenDatabase();
            record.length = session.ordinal;
            records.add(record);
            encryptedDatabase.getSyncTimeDao().delete(records.toArray(new TokenDatabase[0]));
            return deleted;
        }
        return 0;
    }

    @Override
    public void updateEntities(SessionInfo... session) {
        List<TokenDatabase> records = new ArrayList<>();
        for (SessionInfo item : session) {
            // Every session is encoded before either database is touched, then both stores receive
            // the same batch.
            records.add(converter.encode(item));
        }
        plainDatabase.getSyncTimeDao().updateEntities(session);
        encryptedDatabase.getSyncTimeDao().update(records.toArray(new TokenDatabase[0]));
    }

    @Override
    public SessionInfo getEntityById(int id) {
        return plainDatabase.getSyncTimeDao().getEntityById(id);
    }

    @Override
    public synchronized void deleteAllEntities() {
        plainDatabase.getSyncTimeDao().deleteAllEntities();
        encryptedDatabase.getSyncTimeDao().deleteAll();
    }
}
