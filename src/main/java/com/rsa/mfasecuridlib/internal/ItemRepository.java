package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class ItemRepository implements TenantDataAccess {

    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;

    public EnvelopeCodec converter;

    public ItemRepository(
            MfaDatabasePlain plainDatabase,
            MfaDatabaseEncrypted encryptedDatabase,
            EnvelopeCodec converter) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.converter = converter;
    }

    @Override
    public synchronized List<Long> insertItems(AuthenticatorEntity... items) {
        List<DefaultRecord> records = new ArrayList<>();
        // The plain insert runs first because it supplies the ids. Each id is copied into its item
        // before encoding, so the encrypted record carries the same id. This assumes one id per
        // item, in the same order.
        List<Long> lIds = plainDatabase.getEnrolledDeviceDao().insertItems(items);

        for (int i = 0; i < items.length; i++) {
            items[i].id = lIds.get(i).intValue();
            records.add(converter.encode(items[i]));
        }

        // The two databases are written in separate transactions, so if this insert throws, the
        // plain rows stay in place.
        encryptedDatabase.getAuthenticatorDao().insertTokens(records.toArray(new DefaultRecord[0]));
        return lIds;
    }

    @Override
    public synchronized long insert(AuthenticatorEntity item) {
        long id = plainDatabase.getEnrolledDeviceDao().insertItem(item);
        // Narrowing to int wraps any id above Integer.MAX_VALUE.
        item.id = (int) id;
        String json = converter.gson.toJson(item);
        DefaultRecord record = new DefaultRecord();
        converter.fillRecord(item.id, json, record);
        encryptedDatabase.getAuthenticatorDao().insertToken(record);
        return id;
    }

    @Override
    public synchronized int deleteItems(AuthenticatorEntity... items) {
        List<DefaultRecord> records = new ArrayList<>();
        // The returned count comes only from the plain database.
        int count = plainDatabase.getEnrolledDeviceDao().deleteItems(items);

        for (AuthenticatorEntity item : items) {
            // deleting by primary key only needs the id
            DefaultRecord record = new DefaultRecord();
            record.id = item.id;
            records.add(record);
        }
        encryptedDatabase.getAuthenticatorDao().delete(records.toArray(new DefaultRecord[0]));
        return count;
    }

    @Override
    public synchronized void clearAll() {
        plainDatabase.getEnrolledDeviceDao().deleteAll();
        encryptedDatabase.getAuthenticatorDao().clear();
    }

    @Override
    public AuthenticatorEntity getById(int id) {
        // Reads come only from the plain database. The encrypted copy is never consulted here.
        return plainDatabase.getEnrolledDeviceDao().getItem(id);
    }

    @Override
    public List<AuthenticatorEntity> getAll() {
        return plainDatabase.getEnrolledDeviceDao().getAllItems();
    }

    @Override
    public void removeItems(AuthenticatorEntity... items) {
        List<DefaultRecord> records = new ArrayList<>();
        // Items are encoded before either update, so both stores receive the same state.
        for (AuthenticatorEntity item : items) {
            records.add(converter.encode(item));
        }
        plainDatabase.getEnrolledDeviceDao().updateItems(items);
        encryptedDatabase.getAuthenticatorDao().update(records.toArray(new DefaultRecord[0]));
    }
}
