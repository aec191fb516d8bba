package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for plain and encrypted receipts.
 *
 * <p>Receipts are stored in the plain database and, as an encrypted copy,
 * in the encrypted database. Reads use the plain database only. Writes to
 * the two databases are not atomic.</p>
 */
public class DualTokenStore implements ReceiptDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec entityMapper;

    public DualTokenStore(MfaDatabasePlain plainDatabase,
                          MfaDatabaseEncrypted encryptedDatabase,
                          EnvelopeCodec entityMapper) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.entityMapper = entityMapper;
    }

    // Get a single receipt by index (ignoring encrypted receipts).
    @Override
    public EncryptedEnvelope getItem(int index) {
        return plainDatabase.getTransportCryptoKeyDao().getItem(index);
    }

    // Insert multiple receipts into both stores.
    // Possibility of data inconsistency if encrypted insert fails.
    // No atomic operation is possible.
    @Override
    public synchronized List<Long> insertItems(EncryptedEnvelope...items) {
        List<DefaultSettings> list = new ArrayList<>();

        List<Long> rows = plainDatabase.getTransportCryptoKeyDao().insertItems(items);

        // Store the encrypted receipts under the row ids of the plain store.
        for (int i = 0; i < items.length; i++) {
            items[i].sequenceNumber = rows.get(i).intValue();
            list.add(entityMapper.encode(items[i]));
        }
        encryptedDatabase.getTransportCryptoKeyDao().insertAll(list.toArray(new DefaultSettings[0]));

        return rows;
    }

    // Count only in the regular receipt store.
    @Override
    public int getCount() {
        return plainDatabase.getTransportCryptoKeyDao().getCount();
    }

    // Get all regular receipts (ignoring encrypted ones).
    @Override
    public List<EncryptedEnvelope> getAllItems() {
        return plainDatabase.getTransportCryptoKeyDao().getAllItems();
    }

    // Delete all data in both stores.
    // It is possible that both tables are not in sync if one
    // of the delete statements fails.
    @Override
    synchronized public void deleteAll() {
        plainDatabase.getTransportCryptoKeyDao().deleteAll();
        encryptedDatabase.getTransportCryptoKeyDao().deleteAll();
    }

    // Update multiple receipts in both stores. The update is NOT atomic and if
    // one operation fails it is possible for both tables to be not in sync.
    @Override
    public void updateItems(EncryptedEnvelope ... items) {
        List<DefaultSettings> encryptedList = new ArrayList<>();

        for (EncryptedEnvelope item : items) {
            encryptedList.add(entityMapper.encode(item));
        }

        plainDatabase.getTransportCryptoKeyDao().updateItems(items);
        encryptedDatabase.getTransportCryptoKeyDao().update(encryptedList.toArray(new DefaultSettings[0]));
    }

    // Delete multiple receipts from both stores. The delete is NOT atomic and if
    // one operation fails it is possible for both tables to be not in sync.
    // Return the number of deleted rows in plain receipt table.
    @Override
    synchronized public int deleteItems(EncryptedEnvelope ... items) {
        List<ParsedBlock> records = new ArrayList<>();

        int count = plainDatabase.getTransportCryptoKeyDao().deleteItems(items);

        for (EncryptedEnvelope item : items) {
            ParsedBlock record = new DefaultSettings();
            record.length = item.sequenceNumber;
            records.add(record);
        }
        encryptedDatabase.getTransportCryptoKeyDao().delete(records.toArray(new DefaultSettings[0]));

        return count;
    }

    // Remove same receipt from both stores.
    // Possibility of data inconsistency if deletion fails in either store.
    @Override
    public void deleteItem(int index) {
        EncryptedEnvelope item = plainDatabase.getTransportCryptoKeyDao().getItem(index);
        // Only proceed if the receipt exists.
        if (item != null) {
            List<ParsedBlock> records = new ArrayList<>();
            plainDatabase.getTransportCryptoKeyDao().deleteItem(index);
            ParsedBlock record = new DefaultSettings();
            record.length = item.sequenceNumber;
            records.add(record);
            encryptedDatabase.getTransportCryptoKeyDao().delete(records.toArray(new DefaultSettings[0]));
        }
    }

    // Store a single receipt in both stores.
    // The row id is narrowed to an int.
    // Possibility of data inconsistency exists if encrypted insert fails.
    @Override
    synchronized public long insertItem(EncryptedEnvelope item) {
        long rowID;
        DefaultSettings record;

        rowID = plainDatabase.getTransportCryptoKeyDao().insertItem(item);

        item.sequenceNumber = Long.valueOf(rowID).intValue();

        String json = entityMapper.gson.toJson(item);
        record = new DefaultSettings();
        entityMapper.encryptInto(item.sequenceNumber, json, record);

        encryptedDatabase.getTransportCryptoKeyDao().insert(record);

        return rowID;
    }
}
