/*
 * Keeps UserEntity rows in two databases. Every read goes only to the plain database, while each
 * write is applied to the plain database and then repeated on the encrypted one, using records the
 * EnvelopeCodec produces. Inserts take the id that the plain database assigns and write it into
 * the entity before encoding, so the encrypted record carries the same id. Counts and id lists
 * returned to callers always come from the plain database.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class DualStoreRecordRepository implements CredentialDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec serializer;

    public DualStoreRecordRepository(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec serializer) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.serializer = serializer;
    }

    @Override
    public int deleteById(int id) {

        // The entity is loaded before the plain delete so it can still be encoded for the
        // encrypted delete; when no row exists, only the plain delete runs and its count is
        // returned.
        UserEntity entity = plainDatabase.getUserDao().getById(id);
        int count = plainDatabase.getUserDao().deleteById(id);
        if (entity != null) {
            encryptedDatabase.getUserDao().delete(new CachedTokenRecord[]{serializer.encode(entity)});
        }
        return count;
    }

    @Override
    public UserEntity getById(int id) {

        return plainDatabase.getUserDao().getById(id);
    }

    @Override
    public int count() {

        return plainDatabase.getUserDao().count();
    }

    @Override
    public UserEntity getBySerialNumber(String serialNumber) {

        return plainDatabase.getUserDao().getBySerialNumber(serialNumber);
    }

    @Override
    public UserEntity getBySerialAndNickname(String serialNumber, String nickname) {

        return plainDatabase.getUserDao().getBySerialAndNickname(serialNumber, nickname);
    }

    @Override
    public UserEntity findByKey(String username, String realm) {

        return plainDatabase.getUserDao().findByKey(username,realm);
    }

    @Override
    public List<UserEntity> getAll() {

        return plainDatabase.getUserDao().getAll();
    }

    /**
     * The synchronized writes hold this repository's lock across both stores, so two of them
     * cannot interleave their plain and encrypted steps.
     */
    @Override
    public synchronized void deleteAll() {

        plainDatabase.getUserDao().deleteAll();
        encryptedDatabase.getUserDao().deleteAll();

    }

    @Override
    public synchronized List<Long> insertAll(UserEntity... engagement) {


        List<CachedTokenRecord> encryptedRecords = new ArrayList<>();
        // Each returned id is paired with the entity at the same index and written into it before
        // encoding.
        List<Long> idList = plainDatabase.getUserDao().insertAll(engagement);
        for(int i=0; i<engagement.length; i++) {
            engagement[i].id = idList.get(i).intValue();
            encryptedRecords.add(serializer.encode(engagement[i]));
        }

        encryptedDatabase.getUserDao().insertAll(encryptedRecords.toArray(new CachedTokenRecord[0]));
        return idList;
    }

    @Override
    public List<UserEntity> getAllByPair(String bankNickname, String realm) {

        return plainDatabase.getUserDao().getAllByPair(bankNickname, realm);
    }

    @Override
    public int delete(UserEntity... engagement) {

        // Encoded copies are built from the entities as passed in, before any row is removed.
        List<CachedTokenRecord> encryptedRecords = new ArrayList<>();
        for(UserEntity entity : engagement) {
            encryptedRecords.add(serializer.encode(entity));
        }

        int count = plainDatabase.getUserDao().delete(engagement);
        encryptedDatabase.getUserDao().delete(encryptedRecords.toArray(new CachedTokenRecord[0]));
        return count;
    }

    @Override
    public synchronized int updateAll(UserEntity... engagements) {

        List<CachedTokenRecord> records = new ArrayList<>();
        // The count returned is the plain store's; the outcome of the encrypted update is not
        // reported.
        int result = plainDatabase.getUserDao().updateAll(engagements);

        // the encrypted store receives an encoded copy of each entity
        for( UserEntity entity : engagements) {
            records.add(serializer.encode(entity));
        }

        encryptedDatabase.getUserDao().updateAll(records.toArray(new CachedTokenRecord[0]));
        return  result;
    }

    @Override
    public synchronized long insert(UserEntity engagement) {
        // The cast to int keeps only the low 32 bits of the row id.
        long id = plainDatabase.getUserDao().insert(engagement);
        engagement.id = (int) id;
        // mirror the row as encrypted JSON under the same id
        String json = serializer.gson.toJson(engagement);
        CachedTokenRecord record = new CachedTokenRecord();
        serializer.encryptInto(engagement.id, json, record);
        encryptedDatabase.getUserDao().insert(record);
        return id;
    }


}
