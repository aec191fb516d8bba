package com.rsa.mfasecuridlib.internal.database;

import androidx.room.RoomDatabase;

import androidx.room.Room;

import android.content.Context;

import com.rsa.mfasecuridlib.internal.AccountDao;
import com.rsa.mfasecuridlib.internal.AuthenticatorDao;
import com.rsa.mfasecuridlib.internal.DeviceDao2;
import com.rsa.mfasecuridlib.internal.EntityDao;
import com.rsa.mfasecuridlib.internal.EntryStore;
import com.rsa.mfasecuridlib.internal.RecordDao;
import com.rsa.mfasecuridlib.internal.RecordDao5;
import com.rsa.mfasecuridlib.internal.TokenDao2;
import com.rsa.mfasecuridlib.internal.TokenDao4;
import com.rsa.mfasecuridlib.internal.TokenDao6;
import com.rsa.mfasecuridlib.internal.TokenDao7;
import com.rsa.mfasecuridlib.internal.TokenRecordDao;
import com.rsa.mfasecuridlib.internal.TokenRepository2;
import com.rsa.mfasecuridlib.internal.TokenStore2;

public abstract class MfaDatabaseEncrypted extends RoomDatabase {

    public static MfaDatabaseEncrypted instance;

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. Every later
     * call returns that instance and ignores the Context passed.
     */
    public static synchronized MfaDatabaseEncrypted getInstance(Context context) {
        if (instance == null) {

            instance = (MfaDatabaseEncrypted) Room.databaseBuilder(
                    context, MfaDatabaseEncrypted.class, "mfasecurid_enc")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract AccountDao getAccountDao();
    public abstract AuthenticatorDao getAuthenticatorDao();
    public abstract EntityDao getEntityDao();
    public abstract EntryStore getEntryStore();
    public abstract RecordDao getRecordDao();
    public abstract RecordDao5 getRecordDao5();
    public abstract TokenRecordDao getTokenRecordDao();
    public abstract TokenDao2 getTokenDao2();
    /**
     * This has the same name as MfaDatabasePlain.getSettingDao but a different return type. Which
     * DAO a caller gets depends on which database it holds.
     */
    public abstract TokenDao7 getSettingDao();
    public abstract TokenDao4 getTokenDao4();
    public abstract TokenRepository2 getTokenRepository2();
    public abstract TokenDao6 getTokenDao6();
    public abstract DeviceDao2 getDeviceDao2();
    public abstract TokenStore2 getTokenStore2();
}
