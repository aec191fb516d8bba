/*
 * Mirrors device records (ServerResponse) across a plain and an encrypted database: lookups,
 * counts and listings read only the plain database, while inserts, deletes and clear change both.
 * The plain database assigns each row id, which is stored in the record's code field and passed to
 * EnvelopeCodec.encryptInto so the encrypted DeviceEntityEncrypted row shares that id. Every
 * method that changes data is synchronized on this store.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class DeviceStore implements PlainDeviceDao {
    public MfaDatabasePlain plainDatabase;

    public MfaDatabaseEncrypted encryptedDatabase;

    public EnvelopeCodec mapper;

    @Override
    public ServerResponse getById(final int n) {
        return this.plainDatabase.getDeviceDao().getById(n);
    }

    @Override
    public ServerResponse getAt(final int n) {
        return this.plainDatabase.getDeviceDao().getAt(n);
    }

    @Override
    public List<ServerResponse> getAll() {
        return this.plainDatabase.getDeviceDao().getAll();
    }

    @Override
    public synchronized void clear() {
        this.plainDatabase.getDeviceDao().clear();
        this.encryptedDatabase.getDeviceDao().clear();
    }

    @Override
    public synchronized int deleteAll(final ServerResponse... array) {
        final ArrayList<ParsedBlock> list = new ArrayList<ParsedBlock>();
        // The returned count comes from the plain database only; encrypted rows are addressed by
        // each argument's code, so the records passed in must carry the ids assigned at insert.
        final int a = this.plainDatabase.getDeviceDao().deleteAll(array);
        for (final ServerResponse serverResponse : array) {
            final DeviceEntityEncrypted e;
            (e = new DeviceEntityEncrypted()).length = serverResponse.code;
            list.add(e);
        }
        this.encryptedDatabase.getDeviceDao().deleteAll(list.toArray(new DeviceEntityEncrypted[0]));
        return a;
    }

    @Override
    public synchronized List<Long> insertAll(final ServerResponse... array) {
        final ArrayList<DeviceEntityEncrypted> list = new ArrayList<DeviceEntityEncrypted>();
        final List<Long> b = this.plainDatabase.getDeviceDao().insertAll(array);
        for (int i = 0; i < array.length; ++i) {
            // The i-th returned id is written into code before serialization, so the JSON inside
            // the encrypted row also contains the id.
            array[i].code = b.get(i).intValue();
            final EnvelopeCodec mapper = this.mapper;
            final ServerResponse serverResponse = array[i];
            final String json = mapper.gson.toJson(serverResponse);
            final DeviceEntityEncrypted defaultRecord3 = new DeviceEntityEncrypted();
            mapper.encryptInto(serverResponse.code, json, defaultRecord3);
            list.add(defaultRecord3);
        }
        this.encryptedDatabase.getDeviceDao().insertAll(list.toArray(new DeviceEntityEncrypted[0]));
        return b;
    }

    @Override
    public synchronized long insert(final ServerResponse serverResponse) {
        final long a = this.plainDatabase.getDeviceDao().insert(serverResponse);
        // Narrowed with intValue; the id must be set before toJson so the serialized copy carries
        // it.
        serverResponse.code = Long.valueOf(a).intValue();
        final EnvelopeCodec mapper = this.mapper;
        final String json = mapper.gson.toJson(serverResponse);
        final DeviceEntityEncrypted defaultRecord3 = new DeviceEntityEncrypted();
        mapper.encryptInto(serverResponse.code, json, defaultRecord3);
        this.encryptedDatabase.getDeviceDao().insert(defaultRecord3);
        return a;
    }

    public DeviceStore(final MfaDatabasePlain plainDatabase, final MfaDatabaseEncrypted encryptedDatabase, final EnvelopeCodec mapper) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.mapper = mapper;
    }

    @Override
    public int count() {
        // Counts rows in the plain database only.
        return this.plainDatabase.getDeviceDao().count();
    }
}
