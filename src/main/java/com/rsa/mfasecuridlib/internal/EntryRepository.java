/*
 * Keeps each ServerPayload in two stores at once: the plain database, which serves every read, and
 * the encrypted database, which receives a copy encoded by the EnvelopeCodec. Inserts write to the
 * plain store first, so its generated id can be copied into ooValue before encoding, and this ties
 * the two rows together by that id. insert, insertAll and deleteAll lock on the repository, while
 * the other methods do not.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class EntryRepository implements PlainCryptoKeyDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec cryptoHelper;

    public EntryRepository(MfaDatabasePlain plainDB, MfaDatabaseEncrypted encryptedDB, EnvelopeCodec cryptoHelper) {
        this.plainDatabase = plainDB;
        this.encryptedDatabase = encryptedDB;
        this.cryptoHelper = cryptoHelper;
    }

    @Override
    public ServerPayload getById(int id) {
        return plainDatabase.getCryptoKeyDao().getById(id);
    }

    @Override
    public synchronized void deleteAll() {
        plainDatabase.getCryptoKeyDao().deleteAll();
        encryptedDatabase.getCryptoKeyDao().deleteAll();
    }

    @Override
    public List<ServerPayload> getAll() {
        return plainDatabase.getCryptoKeyDao().getAll();
    }

    @Override
    public void update(ServerPayload... entries) {
        List<PlaceholderSubclass> encryptedEntries = new ArrayList<>();
        for (ServerPayload entry : entries) {
            encryptedEntries.add(cryptoHelper.encode(entry));
        }
        // Every entry is encoded before either store changes, so an encoding failure leaves both
        // stores untouched.
        plainDatabase.getCryptoKeyDao().update(entries);
        encryptedDatabase.getCryptoKeyDao().update(encryptedEntries.toArray(new PlaceholderSubclass[0]));
    }

    @Override
    public synchronized List<Long> insertAll(ServerPayload... entries) {
        List<PlaceholderSubclass> encryptedEntries = new ArrayList<>();
        // Ids come back in argument order, so entry i takes ooId.get(i), narrowed to int; an id of
        // 7 becomes ooValue 7 before the encrypted copy is made.
        List<Long> ooId = plainDatabase.getCryptoKeyDao().insertAll(entries);
        for (int i = 0; i < entries.length; i++) {
            entries[i].ooValue = ooId.get(i).intValue();
            encryptedEntries.add(cryptoHelper.encode(entries[i]));
        }
        encryptedDatabase.getCryptoKeyDao().insertAll(encryptedEntries.toArray(new PlaceholderSubclass[0]));
        return ooId;
    }

    @Override
    public int deleteById(int id) {
        // The row is read first because its ooValue is needed to find the encrypted copy; an
        // unknown id changes nothing and returns 0.
        ServerPayload entry = plainDatabase.getCryptoKeyDao().getById(id);
        if (entry != null) {
            List<PlaceholderSubclass> encryptedEntries = new ArrayList<>();
            int count = plainDatabase.getCryptoKeyDao().deleteById(id);
            // the encrypted record is replaced by an empty one carrying only the entry id
            PlaceholderSubclass empty_entry = new PlaceholderSubclass();
            empty_entry.length = entry.ooValue;
            encryptedEntries.add(empty_entry);
            encryptedDatabase.getCryptoKeyDao().delete(encryptedEntries.toArray(new PlaceholderSubclass[0]));
            return count;
        }
        return 0;
    }

    @Override
    public synchronized long insert(ServerPayload entry) {
        long id = plainDatabase.getCryptoKeyDao().insert(entry);
        entry.ooValue = Long.valueOf(id).intValue();
        EnvelopeCodec helper = this.cryptoHelper;
        // Unlike update and insertAll, this path serializes the entry to JSON itself and has
        // encryptInto fill a fresh record keyed by ooValue.
        String json = helper.gson.toJson(entry);
        PlaceholderSubclass encryptedEntry = new PlaceholderSubclass();
        helper.encryptInto(entry.ooValue, json, encryptedEntry);
        encryptedDatabase.getCryptoKeyDao().insert(encryptedEntry);
        return id;
    }

}
