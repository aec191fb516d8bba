/*
 * Keeps each SerializedPayload in two stores, a plain row and an encrypted copy, linked by the
 * plain row's id, which is written into protocolVersion. Writes go to the plain DAO first, so the
 * id exists before the record is serialized and encrypted. Deletes hand the encrypted DAO records
 * that carry only that id, and reads use only the plain store. insert, insertAll, delete, update
 * and deleteAll are synchronized on the repository instance.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class DeviceRepository implements PlainTokenDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec encryptor;

    public DeviceRepository(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec encryptor) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.encryptor = encryptor;
    }

    @Override
    public synchronized long insert(SerializedPayload record) {
        // The plain insert must come first because its id goes into protocolVersion before
        // serializing, so both the JSON and the key given to encryptInto carry it.
        long id = plainDatabase.getTokenDao().insert(record);
        record.protocolVersion = (int) id;
        EnvelopeCodec entryCryptoHelper = encryptor;
        String encodedString = entryCryptoHelper.gson.toJson(record);
        PlainRecord encoded = new PlainRecord();
        entryCryptoHelper.encryptInto(record.protocolVersion, encodedString, encoded);
        encryptedDatabase.getTokenDao().insert(encoded);
        return id;
    }

    @Override
    public synchronized List<Long> insertAll(SerializedPayload... records) {
        ArrayList<PlainRecord> encryptedList = new ArrayList<>();
        // Ids are returned in array order, so ids.get(x) belongs to records[x].
        List<Long> ids = plainDatabase.getTokenDao().insertAll(records);
        for (int x = 0; x < records.length; x++) {
            records[x].protocolVersion = ids.get(x).intValue();
            // Each record is encoded only after its protocolVersion has been set.
            encryptedList.add(encryptor.encode(records[x]));
        }
        encryptedDatabase.getTokenDao().insertAll(encryptedList.toArray(new PlainRecord[0]));
        return ids;
    }

    @Override
    public synchronized int delete(SerializedPayload... records) {
        ArrayList<PlainRecord> encryptedList = new ArrayList<>();

        // The returned count covers only the plain store.
        int count = plainDatabase.getTokenDao().delete(records);
        for (SerializedPayload content : records) {
            // Only the id is needed to remove the encrypted copy
            PlainRecord encrypted3 = new PlainRecord();
            // The plain row id is used as the encrypted row's key.
            encrypted3.length = content.protocolVersion;
            encryptedList.add(encrypted3);
        }
        encryptedDatabase.getTokenDao().delete(encryptedList.toArray(new PlainRecord[0]));

        return count;
    }

    @Override
    public synchronized int update(SerializedPayload... records) {
        ArrayList<PlainRecord> encryptedList = new ArrayList<>();
        // Every record is encrypted before either store is written. The encrypted store is updated
        // first, and the count returned is the plain store's.
        for (SerializedPayload content : records) {
            PlainRecord encrypted = encryptor.encode(content);
            encryptedList.add(encrypted);
        }
        encryptedDatabase.getTokenDao().update(encryptedList.toArray(new PlainRecord[0]));
        return plainDatabase.getTokenDao().update(records);
    }

    @Override
    public synchronized void deleteAll() {
        plainDatabase.getTokenDao().deleteAll();
        encryptedDatabase.getTokenDao().deleteAll();
    }

    @Override
    public SerializedPayload findByName(String username) {
        // Reads come only from the plain store, and the encrypted copies are not consulted.
        SerializedPayload registration = plainDatabase.getTokenDao().findByName(username);
        return registration;
    }

    @Override
    public int deleteByName(String username) {
        // The row is looked up first to learn its id, which is needed to remove the encrypted
        // copy. With no match, nothing is deleted and 0 is returned.
        SerializedPayload registration = plainDatabase.getTokenDao().findByName(username);
        if (registration != null) {
            ArrayList<PlainRecord> encryptedList = new ArrayList<>();
            int count = plainDatabase.getTokenDao().deleteByName(username);
            PlainRecord encrypted;
            encrypted = new PlainRecord();
            encrypted.length = registration.protocolVersion;
            encryptedList.add(encrypted);
            encryptedDatabase.getTokenDao().delete(encryptedList.toArray(new PlainRecord[0]));
            return count;
        }
        return 0;
    }

    @Override
    public SerializedPayload findById(int id) {
        SerializedPayload registration = plainDatabase.getTokenDao().findById(id);

        return registration;
    }

    @Override
    public List<SerializedPayload> getAll() {
        return plainDatabase.getTokenDao().getAll();
    }

    @Override
    public List<SerializedPayload> getAllByType(int stateFlag) {
        return plainDatabase.getTokenDao().getAllByType(stateFlag);
    }


}
