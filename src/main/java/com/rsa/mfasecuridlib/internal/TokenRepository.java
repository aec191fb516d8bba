package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * Each TokenRecord3 is stored as a plain row plus an encrypted copy keyed by the same id, held in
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
    public synchronized long insert(TokenRecord3 record) {
        // The plain insert must come first, since its id goes into flagsValue before the record is
        // serialized. The cast keeps only the low 32 bits.
        long id = plainDatabase.getUnlockDao().insert(record);
        record.flagsValue = (int) id;
        EnvelopeCodec entryCryptoHelper = encryptor;
        String encodedString = entryCryptoHelper.gson.toJson(record);
        DefaultRecord2 encoded = new DefaultRecord2();
        entryCryptoHelper.encryptInto(record.flagsValue, encodedString, encoded);
        encryptedDatabase.getSettingDao().insert(encoded);
        return id;
    }

    @Override
    public synchronized List<Long> insertAll(TokenRecord3... records) {
        ArrayList<DefaultRecord2> encryptedList = new ArrayList<>();
        List<Long> ids = plainDatabase.getUnlockDao().insertAll(records);
        for (int x = 0; x < records.length; x++) {
            // Ids are matched to records by position.
            records[x].flagsValue = ids.get(x).intValue();
            encryptedList.add(encryptor.encode(records[x]));
        }
        encryptedDatabase.getSettingDao().insertAll(encryptedList.toArray(new DefaultRecord2[0]));
        return ids;
    }

    @Override
    public void update(TokenRecord3... records) {
        ArrayList<DefaultRecord2> encryptedList = new ArrayList<>();

        // Everything is encrypted before either store changes. Then the plain rows are updated,
        // then the encrypted copies.
        for (TokenRecord3 content : records) {
            DefaultRecord2 encrypted3 = encryptor.encode(content);
            encryptedList.add(encrypted3);
        }
        plainDatabase.getUnlockDao().update(records);
        encryptedDatabase.getSettingDao().update(encryptedList.toArray(new DefaultRecord2[0]));
    }

    @Override
    public synchronized int delete(TokenRecord3... records) {
        ArrayList<DefaultRecord2> encryptedList = new ArrayList<>();

        // Plain rows go first, then encrypted copies matched only by flagsValue. Returns the plain
        // count.
        int count = plainDatabase.getUnlockDao().delete(records);
        for (TokenRecord3 content : records) {
            // Only the id is needed to remove the encrypted copy
            DefaultRecord2 encrypted = new DefaultRecord2();
            encrypted.length = content.flagsValue;
            encryptedList.add(encrypted);
        }
        encryptedDatabase.getSettingDao().removeTokens(encryptedList.toArray(new DefaultRecord2[0]));

        return count;
    }

    @Override
    public synchronized void deleteAll() {
        // Both stores are emptied, plain first.
        plainDatabase.getUnlockDao().deleteAll();
        encryptedDatabase.getSettingDao().clear();
    }

    @Override
    public List<TokenRecord3> getAll() {
        // Reads use only the plain database.
        List<TokenRecord3> tokenStores = plainDatabase.getUnlockDao().getAll();
        return tokenStores;
    }


    @Override
    public TokenRecord3 getBySerial(String serialNumber) {
        TokenRecord3 tokenStore = plainDatabase.getUnlockDao().getBySerial(serialNumber);

        return tokenStore;
    }


    @Override
    public TokenRecord3 getById(int id) {
        TokenRecord3 tokenStore = plainDatabase.getUnlockDao().getById(id);

        return tokenStore;
    }

    @Override
    public TokenRecord3 getByPosition(int position) {
        TokenRecord3 tokenStore = plainDatabase.getUnlockDao().getByPosition(position);
        return tokenStore;
    }

    @Override
    public int count() {
        return plainDatabase.getUnlockDao().count();
    }
}
