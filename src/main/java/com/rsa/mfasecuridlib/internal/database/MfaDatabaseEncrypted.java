/*
 * Holds one lazily built Room database stored in the file mfasecurid_enc and exposes its DAOs
 * through abstract getters that Room implements. The first getInstance call builds the database,
 * and every later call returns that same object whatever Context is passed.
 */
package com.rsa.mfasecuridlib.internal.database;

import androidx.room.RoomDatabase;

import androidx.room.Room;

import android.content.Context;

import com.rsa.mfasecuridlib.internal.AccountDao;
import com.rsa.mfasecuridlib.internal.AuthenticatorDao;
import com.rsa.mfasecuridlib.internal.EncryptedTransportCryptoKeyDao;
import com.rsa.mfasecuridlib.internal.EntityDao;
import com.rsa.mfasecuridlib.internal.EntryStore;
import com.rsa.mfasecuridlib.internal.RecordDao;
import com.rsa.mfasecuridlib.internal.EncryptedOptionProtectedDao;
import com.rsa.mfasecuridlib.internal.EncryptedEnrolledDeviceDao;
import com.rsa.mfasecuridlib.internal.EncryptedServerDao;
import com.rsa.mfasecuridlib.internal.EncryptedSettingDao;
import com.rsa.mfasecuridlib.internal.EncryptedAuthenticatorDao;
import com.rsa.mfasecuridlib.internal.TokenRecordDao;
import com.rsa.mfasecuridlib.internal.EncryptedUserDao;
import com.rsa.mfasecuridlib.internal.EncryptedDeviceDao;

public abstract class MfaDatabaseEncrypted extends RoomDatabase {

    /**
     * Set once by getInstance, so reading it directly before that call gives null.
     */
    public static MfaDatabaseEncrypted instance;

    /**
     * synchronized stops two threads from each building a database on first use.
     */
    public static synchronized MfaDatabaseEncrypted getInstance(Context context) {
        if (instance == null) {

            // allowMainThreadQueries lets DAO methods run on the UI thread instead of Room
            // throwing when they are called there.
            instance = Room.databaseBuilder(
                    context, MfaDatabaseEncrypted.class, "mfasecurid_enc")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    /**
     * Each getter returns the DAO of its declared type, and Room supplies the implementation.
     */
    public abstract AuthenticatorDao getSyncTimeDao();
    public abstract EncryptedAuthenticatorDao getAuthenticatorDao();
    public abstract EntryStore getAuthMethodDao();
    public abstract RecordDao getCryptoKeyDao();
    public abstract EncryptedDeviceDao getDeviceDao();
    public abstract TokenRecordDao getTenantDao();
    public abstract AccountDao getTokenDao();
    public abstract EncryptedTransportCryptoKeyDao getTransportCryptoKeyDao();
    public abstract EncryptedEnrolledDeviceDao getEnrolledDeviceDao();
    public abstract EncryptedOptionProtectedDao getOptionProtectedDao();
    public abstract EntityDao getPinPolicyDao();
    public abstract EncryptedServerDao getServerDao();
    public abstract EncryptedSettingDao getSettingDao();
    public abstract EncryptedUserDao getUserDao();
}
