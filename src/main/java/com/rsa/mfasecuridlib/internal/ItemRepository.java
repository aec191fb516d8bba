/*
 * Keeps two stores of the same records in step: a plain database of ServerResponseRecord rows and
 * an encrypted database of DefaultRecord copies keyed by the same id. Writes go to the plain
 * database first. Its ids are copied into each item's code, and the EnvelopeCodec turns each item
 * into the encrypted row. Reads come only from the plain database. The synchronized write methods
 * stop write pairs from different threads on one repository from interleaving.
 */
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
    public synchronized List<Long> insertAll(ServerResponseRecord... items) {
        List<DefaultRecord> records = new ArrayList<>();
        // The plain insert must come first, because its ids become the encrypted keys, matched to
        // items by position: ids [12, 13] set items[0].code to 12 and items[1].code to 13.
        // intValue drops the high bits of ids beyond the int range.
        List<Long> lIds = plainDatabase.getAuthenticatorDao().insertAll(items);

        for (int i = 0; i < items.length; i++) {
            items[i].code = lIds.get(i).intValue();
            records.add(converter.encode(items[i]));
        }

        encryptedDatabase.getAuthenticatorDao().insertTokens(records.toArray(new DefaultRecord[0]));
        return lIds;
    }

    @Override
    public synchronized long insert(ServerResponseRecord item) {
        long id = plainDatabase.getAuthenticatorDao().insert(item);
        item.code = (int) id;
        String json = converter.gson.toJson(item);
        DefaultRecord record = new DefaultRecord();
        converter.encryptInto(item.code, json, record);
        encryptedDatabase.getAuthenticatorDao().insertToken(record);
        return id;
    }

    @Override
    public synchronized int delete(ServerResponseRecord... items) {
        List<DefaultRecord> records = new ArrayList<>();
        int count = plainDatabase.getAuthenticatorDao().delete(items);

        for (ServerResponseRecord item : items) {
            // deleting by primary key only needs the id
            DefaultRecord record = new DefaultRecord();
            // Only the key is set, because the encrypted delete binds nothing else; the returned
            // count comes from the plain database alone.
            record.length = item.code;
            records.add(record);
        }
        encryptedDatabase.getAuthenticatorDao().delete(records.toArray(new DefaultRecord[0]));
        return count;
    }

    @Override
    public synchronized void deleteAll() {
        plainDatabase.getAuthenticatorDao().deleteAll();
        encryptedDatabase.getAuthenticatorDao().clear();
    }

    @Override
    public ServerResponseRecord getById(int id) {
        return plainDatabase.getAuthenticatorDao().getById(id);
    }

    @Override
    public List<ServerResponseRecord> getAll() {
        return plainDatabase.getAuthenticatorDao().getAll();
    }

    @Override
    public synchronized void update(ServerResponseRecord... items) {
        List<DefaultRecord> records = new ArrayList<>();
        // Items are encoded before the plain update, so the encrypted copies match each item as
        // passed in, keyed by its existing code.
        for (ServerResponseRecord item : items) {
            records.add(converter.encode(item));
        }
        plainDatabase.getAuthenticatorDao().update(items);
        encryptedDatabase.getAuthenticatorDao().update(records.toArray(new DefaultRecord[0]));
    }
}
