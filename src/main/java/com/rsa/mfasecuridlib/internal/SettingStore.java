package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.util.ArrayList;
import java.util.List;

/**
 * The setting store: each ProvisionResponse is a plain setting row plus an encrypted copy keyed by
 * the same id, held in code.
 */
public class SettingStore {
    public MfaDatabasePlain plainDatabase;
    public MfaDatabaseEncrypted encryptedDatabase;
    public EnvelopeCodec codec;

    public SettingStore(MfaDatabasePlain plainDatabase, MfaDatabaseEncrypted encryptedDatabase, EnvelopeCodec codec) {
        this.plainDatabase = plainDatabase;
        this.encryptedDatabase = encryptedDatabase;
        this.codec = codec;
    }

    public synchronized long insert(ProvisionResponse setting) {
        long id = plainDatabase.getSettingDao().insert(setting);
        setting.code = (int) id;
        encryptedDatabase.getSettingDao().insertOne(codec.encode(setting));
        return id;
    }

    public synchronized List<Long> insertAll(ProvisionResponse... settings) {
        List<Long> ids = plainDatabase.getSettingDao().insertAll(settings);
        List<DefaultConfig> records = new ArrayList<>();
        for (int i = 0; i < settings.length; i++) {
            settings[i].code = ids.get(i).intValue();
            records.add(codec.encode(settings[i]));
        }
        encryptedDatabase.getSettingDao().insertAllAndGetIds(records.toArray(new DefaultConfig[0]));
        return ids;
    }

    public synchronized void update(ProvisionResponse... settings) {
        List<DefaultConfig> records = new ArrayList<>();
        for (ProvisionResponse setting : settings) {
            records.add(codec.encode(setting));
        }
        plainDatabase.getSettingDao().update(settings);
        encryptedDatabase.getSettingDao().update(records.toArray(new DefaultConfig[0]));
    }

    public synchronized void deleteAll() {
        plainDatabase.getSettingDao().deleteAll();
        encryptedDatabase.getSettingDao().clearAll();
    }
}
