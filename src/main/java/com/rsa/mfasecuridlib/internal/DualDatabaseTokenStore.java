/*
 * Keeps every ServerConfig in two databases: the plain database holds the objects as they are, and
 * the encrypted database holds an EmptyTokenRecord made by EnvelopeCodec. Reads come only from the
 * plain side. Inserts go to the plain side first because its generated row id is copied into the
 * token's errorCode before encoding. That value links the two copies, and deleteById relies on it
 * to find the encrypted twin.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

public class DualDatabaseTokenStore implements PinPolicyDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec converter;

    public DualDatabaseTokenStore(MfaDatabasePlain plainDatabase,
                                                   MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec converter) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.converter = converter;
    }

    @Override
    public List<ServerConfig> getAll() {
        return plainDatabase.getPinPolicyDao().getAll();
    }

    @Override
    public ServerConfig getById(int index) {
        return plainDatabase.getPinPolicyDao().getById(index);
    }

    @Override
    public void update(ServerConfig... tokens) {
        // All records are encoded before either database changes, reusing the id each token
        // already holds in errorCode.
        List<EmptyTokenRecord> encryptedRecords = new ArrayList<>();
        for (ServerConfig token : tokens) {
            EmptyTokenRecord record = converter.encode(token);
            encryptedRecords.add(record);
        }
        plainDatabase.getPinPolicyDao().update(tokens);
        encryptedDatabase.getPinPolicyDao().update(encryptedRecords.toArray(new EmptyTokenRecord[]{}));
    }

    @Override
    public synchronized List<Long> insertAll(ServerConfig... tokens) {
        List<EmptyTokenRecord> encryptedRecords = new ArrayList<>();
        // returnValues must hold one row id per token in argument order, since index i pairs each
        // id with tokens[i].
        List<Long> returnValues = plainDatabase.getPinPolicyDao().insertAll(tokens);
        for (int i = 0 ; i < tokens.length ; ++i) {
            tokens[i].errorCode = returnValues.get(i).intValue();
            EmptyTokenRecord record = converter.encode(tokens[i]);
            encryptedRecords.add(record);
        }
        encryptedDatabase.getPinPolicyDao().insertAll(encryptedRecords.toArray(new EmptyTokenRecord[]{}));
        return returnValues;
    }

    @Override
    public synchronized void deleteById(int id) {
        ServerConfig tokenToDelete = plainDatabase.getPinPolicyDao().getById(id);
        if (tokenToDelete != null) {
            List<EmptyTokenRecord> encryptedRecordsToDelete = new ArrayList<>();
            plainDatabase.getPinPolicyDao().deleteById(id);
            // only the id is needed to delete the encrypted record
            EmptyTokenRecord record = new EmptyTokenRecord();
            // The encrypted row is found through errorCode, the plain row id saved at insert time.
            // An id with no plain row leaves both databases unchanged.
            record.length = tokenToDelete.errorCode;
            encryptedRecordsToDelete.add(record);
            encryptedDatabase.getPinPolicyDao().delete(encryptedRecordsToDelete.toArray(new EmptyTokenRecord[]{}));
        }
    }

    @Override
    public synchronized long insert(ServerConfig token) {
        long returnValue = plainDatabase.getPinPolicyDao().insert(token);
        // The long row id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
        token.errorCode = (int)returnValue;
        // This path serializes with the codec's Gson and calls encryptInto directly instead of
        // encode, keyed by the new id.
        String json = converter.gson.toJson(token);
        EmptyTokenRecord encryptedRecord = new EmptyTokenRecord();
        converter.encryptInto(token.errorCode, json, encryptedRecord);
        encryptedDatabase.getPinPolicyDao().insert(encryptedRecord);
        return returnValue;
    }
}
