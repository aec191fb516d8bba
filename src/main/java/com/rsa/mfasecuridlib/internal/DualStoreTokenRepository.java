/*
 * Every write runs against the plain auth-method DAO first and then sends codec-built
 * SyncTokenRecord copies to the encrypted DAO. Counts and id lists handed back describe the plain
 * store only. insert and insertAll need the id the plain store assigns before they can encode,
 * which fixes that order.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * Same dual-store scheme for PayloadRecord, with counter holding the row id. Reads come only from
 * the plain database.
 */
public class DualStoreTokenRepository implements LegacyTokenDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec serializer;

    public DualStoreTokenRepository(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec serializer) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.serializer = serializer;
    }

    @Override
    public PayloadRecord getById(int id) {

        return plainDatabase.getAuthMethodDao().getById(id);
    }

    @Override
    public PayloadRecord getByAlias(String alias) {

        return plainDatabase.getAuthMethodDao().getByAlias(alias);
    }

    @Override
    public int countByType(int type) {
        return plainDatabase.getAuthMethodDao().countByType(type);
    }

    @Override
    public PayloadRecord getBySerialNumber(String serialNumber) {

        return plainDatabase.getAuthMethodDao().getBySerialNumber(serialNumber);
    }

    @Override
    public List<PayloadRecord> getByType(int type) {

        return plainDatabase.getAuthMethodDao().getByType(type);
    }

    @Override
    public synchronized int update(PayloadRecord... tokens) {

        List<SyncTokenRecord> records = new ArrayList<>();
        // Only the plain store's update count is returned.
        int result = plainDatabase.getAuthMethodDao().update(tokens);

        // the encrypted store receives full encoded copies of the tokens
        for( PayloadRecord token : tokens) {
            // counter, the row id, is carried into the encoded record.
            records.add(serializer.encode(token));
        }

        encryptedDatabase.getAuthMethodDao().update(records.toArray(new SyncTokenRecord[0]));
        return  result;
    }

    @Override
    public List<PayloadRecord> getAll() {

        return plainDatabase.getAuthMethodDao().getAll();

    }

    @Override
    public synchronized List<Long> insertAll(PayloadRecord... tokens) {

        List<SyncTokenRecord> encryptedRecords = new ArrayList<>();
        // Each returned id is paired with the token at the same index and stored in its counter
        // before encoding.
        List<Long> idList = plainDatabase.getAuthMethodDao().insertAll(tokens);
        for(int i=0; i<tokens.length; i++) {
            tokens[i].counter = idList.get(i).intValue();
            encryptedRecords.add(serializer.encode(tokens[i]));
        }

        encryptedDatabase.getAuthMethodDao().insertAll(encryptedRecords.toArray(new SyncTokenRecord[0]));
        return idList;
    }

    @Override
    public int delete(PayloadRecord... tokens) {

        // Encoded copies are built from the tokens as passed in, before the plain delete removes
        // the rows.
        List<SyncTokenRecord> encryptedRecords = new ArrayList<>();
        for(PayloadRecord entity : tokens) {
            encryptedRecords.add(serializer.encode(entity));
        }

        int count = plainDatabase.getAuthMethodDao().delete(tokens);
        encryptedDatabase.getAuthMethodDao().delete(encryptedRecords.toArray(new SyncTokenRecord[0]));
        return count;
    }

    @Override
    public synchronized void deleteAll() {

        // Clears the plain store first, then the encrypted one, under the repository lock.
        plainDatabase.getAuthMethodDao().deleteAll();
        encryptedDatabase.getAuthMethodDao().deleteAll();

    }

    @Override
    public synchronized long insert(PayloadRecord tokens) {
        long id = plainDatabase.getAuthMethodDao().insert(tokens);
        // The long id is cast to int, keeping its low 32 bits.
        tokens.counter = (int) id;
        // mirror the row as encrypted JSON under the same id
        String json = serializer.gson.toJson(tokens);
        SyncTokenRecord record = new SyncTokenRecord();
        serializer.encryptInto(tokens.counter, json, record);
        encryptedDatabase.getAuthMethodDao().insert(record);
        return id;
    }


}
