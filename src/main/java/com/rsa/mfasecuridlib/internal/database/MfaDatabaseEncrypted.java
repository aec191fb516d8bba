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

            instance = Room.databaseBuilder(
                    context, MfaDatabaseEncrypted.class, "mfasecurid_enc")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract AuthenticatorDao getHistoryDao();
    public abstract TokenDao7 getAuthenticatorDao();
    public abstract EntryStore getProfileDao();
    public abstract RecordDao getTokenDao();
    public abstract TokenStore2 getKeyDao();
    public abstract TokenRecordDao getTransactionDao();
    public abstract AccountDao getLogDao();
    public abstract DeviceDao2 getRecordDao();
    public abstract TokenDao2 getDeviceDao();
    public abstract RecordDao5 getSessionDao();
    public abstract EntityDao getCertificateDao();
    public abstract TokenDao4 getSettingDao();
    public abstract TokenDao6 getPreferenceDao();
    public abstract TokenRepository2 getPolicyDao();
}
