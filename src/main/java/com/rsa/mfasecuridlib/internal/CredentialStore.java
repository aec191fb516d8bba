/*
 * Keeps server records in two databases at once: reads go only to the plain database, while
 * inserts, updates and deletes also write a LegacyCommand copy into the encrypted database. The
 * plain database assigns the row id, which is copied into the record's orderNumber before encoding
 * so both copies share that id. Insert, insertAll and delete are synchronized on this store so
 * that a plain write and its encrypted copy are not interleaved with another of these calls.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class CredentialStore implements PlainOptionProtectedDao {
    public MfaDatabasePlain plainDatabase;

    public MfaDatabaseEncrypted encryptedDatabase;

    /**
     * Turns records into encrypted LegacyCommand rows, through encode or through gson plus
     * encryptInto; used by every insert and update.
     */
    public EnvelopeCodec mapper;

    @Override
    public List<ServerRecord> getAll() {
        return this.plainDatabase.getOptionProtectedDao().getAll();
    }

    @Override
    public ServerRecord getById(final int n) {
        return this.plainDatabase.getOptionProtectedDao().getById(n);
    }

    @Override
    public synchronized List<Long> insertAll(final ServerRecord... array) {
        final ArrayList<LegacyCommand> list = new ArrayList<LegacyCommand>();
        // Ids come back in argument order; the i-th id is written into the i-th record before
        // encoding, so each encrypted row carries its assigned id.
        final List<Long> a = this.plainDatabase.getOptionProtectedDao().insertAll(array);
        for (int i = 0; i < array.length; ++i) {
            array[i].orderNumber = a.get(i).intValue();
            list.add(this.mapper.encode(array[i]));
        }
        this.encryptedDatabase.getOptionProtectedDao().insertAll(list.toArray(new LegacyCommand[0]));
        return a;
    }

    @Override
    public void update(final ServerRecord... array) {
        final ArrayList<LegacyCommand> list = new ArrayList<LegacyCommand>();
        for (int length = array.length, i = 0; i < length; ++i) {
            list.add(this.mapper.encode(array[i]));
        }
        // Every record is encoded before either database changes, so an exception from encoding
        // leaves both copies untouched.
        this.plainDatabase.getOptionProtectedDao().update(array);
        this.encryptedDatabase.getOptionProtectedDao().update(list.toArray(new LegacyCommand[0]));
    }

    @Override
    public synchronized void delete(final int n) {
        // Read before deleting because the record's orderNumber is still needed to address the
        // encrypted copy; n must name an existing record, since b is dereferenced after the plain
        // row is gone.
        final ServerRecord b = this.plainDatabase.getOptionProtectedDao().getById(n);
        final ArrayList<ParsedBlock> list = new ArrayList<ParsedBlock>();
        this.plainDatabase.getOptionProtectedDao().delete(n);
        final LegacyCommand e;
        (e = new LegacyCommand()).length = b.orderNumber;
        list.add(e);
        this.encryptedDatabase.getOptionProtectedDao().deleteAll(list.toArray(new LegacyCommand[0]));
    }

    @Override
    public synchronized long insert(final ServerRecord serverRecord) {
        final long a = this.plainDatabase.getOptionProtectedDao().insert(serverRecord);
        // The long id is narrowed with intValue, and it must be stored before toJson so the
        // serialized copy carries it.
        serverRecord.orderNumber = Long.valueOf(a).intValue();
        final EnvelopeCodec mapper = this.mapper;
        final String json = mapper.gson.toJson(serverRecord);
        final LegacyCommand legacyCommand = new LegacyCommand();
        mapper.encryptInto(serverRecord.orderNumber, json, legacyCommand);
        this.encryptedDatabase.getOptionProtectedDao().insert(legacyCommand);
        return a;
    }

    public CredentialStore(final MfaDatabasePlain plainDatabase, final MfaDatabaseEncrypted encryptedDatabase, final EnvelopeCodec mapper) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.mapper = mapper;
    }
}
