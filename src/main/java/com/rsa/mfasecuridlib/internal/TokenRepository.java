/*
 * Repository over the plain and encrypted server tables. Writes go through both tables, and reads
 * come only from the plain DAO. Inserts hit the plain DAO first because its id is needed to build
 * the encrypted copy, and deletes give the encrypted DAO records that carry only that id. insert,
 * insertAll, delete and deleteAll are synchronized on the instance; update and the reads are not.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * Each ServerEntity is stored as a plain row plus an encrypted copy keyed by the same id, held in
 * flagsValue.
 */
public class TokenRepository implements PlainServerDao {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec encryptor;

    public TokenRepository(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec aesService) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.encryptor = aesService;
    }

    @Override
    public synchronized long insert(ServerEntity record) {
        long id = plainDatabase.getServerDao().insert(record);
        // The id is set before serializing, so the JSON passed to encryptInto already carries it.
        record.flagsValue = (int) id;
        EnvelopeCodec entryCryptoHelper = encryptor;
        String encodedString = entryCryptoHelper.gson.toJson(record);
        ServerEntityEncrypted encoded = new ServerEntityEncrypted();
        entryCryptoHelper.encryptInto(record.flagsValue, encodedString, encoded);
        encryptedDatabase.getServerDao().insert(encoded);
        return id;
    }

    @Override
    public synchronized List<Long> insertAll(ServerEntity... records) {
        ArrayList<ServerEntityEncrypted> encryptedList = new ArrayList<>();
        // Ids come back in array order, so ids.get(x) belongs to records[x].
        List<Long> ids = plainDatabase.getServerDao().insertAll(records);
        for (int x = 0; x < records.length; x++) {
            records[x].flagsValue = ids.get(x).intValue();
            encryptedList.add(encryptor.encode(records[x]));
        }
        encryptedDatabase.getServerDao().insertAll(encryptedList.toArray(new ServerEntityEncrypted[0]));
        return ids;
    }

    @Override
    public void update(ServerEntity... records) {
        ArrayList<ServerEntityEncrypted> encryptedList = new ArrayList<>();

        // Each record is encrypted before either table is written. Unlike DeviceRepository.update,
        // the plain table is updated first here.
        for (ServerEntity content : records) {
            ServerEntityEncrypted encrypted3 = encryptor.encode(content);
            encryptedList.add(encrypted3);
        }
        plainDatabase.getServerDao().update(records);
        encryptedDatabase.getServerDao().update(encryptedList.toArray(new ServerEntityEncrypted[0]));
    }

    @Override
    public synchronized int delete(ServerEntity... records) {
        ArrayList<ServerEntityEncrypted> encryptedList = new ArrayList<>();

        // The returned count covers only the plain table.
        int count = plainDatabase.getServerDao().delete(records);
        for (ServerEntity content : records) {
            // Only the id is needed to remove the encrypted copy
            ServerEntityEncrypted encrypted = new ServerEntityEncrypted();
            encrypted.length = content.flagsValue;
            encryptedList.add(encrypted);
        }
        // removeTokens is the encrypted DAO's delete-by-record call and is given these id-only
        // records.
        encryptedDatabase.getServerDao().removeTokens(encryptedList.toArray(new ServerEntityEncrypted[0]));

        return count;
    }

    @Override
    public synchronized void deleteAll() {
        plainDatabase.getServerDao().deleteAll();
        // clear empties the encrypted table, the counterpart of deleteAll on the plain side.
        encryptedDatabase.getServerDao().clear();
    }

    @Override
    public List<ServerEntity> getAll() {
        List<ServerEntity> tokenStores = plainDatabase.getServerDao().getAll();
        return tokenStores;
    }


    @Override
    public ServerEntity getBySerial(String serialNumber) {
        ServerEntity tokenStore = plainDatabase.getServerDao().getBySerial(serialNumber);

        return tokenStore;
    }


    @Override
    public ServerEntity getById(int id) {
        ServerEntity tokenStore = plainDatabase.getServerDao().getById(id);

        return tokenStore;
    }

    @Override
    public ServerEntity getByPosition(int position) {
        ServerEntity tokenStore = plainDatabase.getServerDao().getByPosition(position);
        return tokenStore;
    }

    @Override
    public int count() {
        // Counts plain rows only.
        return plainDatabase.getServerDao().count();
    }
}
