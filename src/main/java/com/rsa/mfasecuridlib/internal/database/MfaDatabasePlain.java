/*
 * Holds one lazily built Room database that lives only in memory and registers a chain of schema
 * migrations from version 1 through version 7. getInstance builds the database on its first call
 * and returns the same object afterwards, and the abstract getters give access to its DAOs. Each
 * Migration runs raw SQL that moves the schema forward one version, and Room runs them in
 * sequence. For example, a version 4 schema passes through 4 to 5, then 5 to 6, then 6 to 7.
 */
package com.rsa.mfasecuridlib.internal.database;

import androidx.room.RoomDatabase;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import com.rsa.mfasecuridlib.internal.CredentialDao;
import com.rsa.mfasecuridlib.internal.PlainDeviceDao;
import com.rsa.mfasecuridlib.internal.PlainSettingDao;
import com.rsa.mfasecuridlib.internal.ReceiptDao;
import com.rsa.mfasecuridlib.internal.PlainCryptoKeyDao;
import com.rsa.mfasecuridlib.internal.LegacyTokenDao;
import com.rsa.mfasecuridlib.internal.PinPolicyDao;
import com.rsa.mfasecuridlib.internal.PlainTokenDao;
import com.rsa.mfasecuridlib.internal.PlainOptionProtectedDao;
import com.rsa.mfasecuridlib.internal.TenantDataAccess;
import com.rsa.mfasecuridlib.internal.TokenDao;
import com.rsa.mfasecuridlib.internal.PlainServerDao;
import com.rsa.mfasecuridlib.internal.PlainTenantDao;
import com.rsa.mfasecuridlib.internal.TokenEntityDao;

public abstract class MfaDatabasePlain extends RoomDatabase {

    /**
     * Set once by getInstance and then shared by all callers.
     */
    public static MfaDatabasePlain instance;

    public static synchronized MfaDatabasePlain getInstance(Context context) {
        if (instance == null) {

            // An in-memory database keeps no file, so its contents last only as long as this
            // instance.
            instance = Room.inMemoryDatabaseBuilder(
                    context, MfaDatabasePlain.class).addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7
            )
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract TenantDataAccess getAuthenticatorDao();
    public abstract LegacyTokenDao getAuthMethodDao();
    public abstract PlainCryptoKeyDao getCryptoKeyDao();
    public abstract PlainDeviceDao getDeviceDao();
    public abstract TokenDao getEnrolledDeviceDao();
    public abstract PlainOptionProtectedDao getOptionProtectedDao();
    public abstract PinPolicyDao getPinPolicyDao();
    public abstract PlainServerDao getServerDao();
    public abstract PlainSettingDao getSettingDao();
    public abstract TokenEntityDao getSyncTimeDao();
    public abstract PlainTenantDao getTenantDao();
    public abstract PlainTokenDao getTokenDao();
    public abstract ReceiptDao getTransportCryptoKeyDao();
    public abstract CredentialDao getUserDao();

    /**
     * Adds two nullable text columns, so existing rows get NULL in both. Room compares each
     * migrated table with its entity definition afterwards, so the names, types and nullability
     * written in these migrations must match it.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE enrolled_device "
                    + " ADD COLUMN sdk_version TEXT");
            database.execSQL("ALTER TABLE enrolled_device "
                    + " ADD COLUMN app_id TEXT");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite requires a default when a NOT NULL column is added, so existing
            // authenticators get 0 here.
            database.execSQL("ALTER TABLE authenticator "
                    + " ADD COLUMN pin_protected INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS makes this a no-op when the option table already exists; the three
            // feature flags are stored as integers.
            database.execSQL("CREATE TABLE IF NOT EXISTS option "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`authenticator_id` INTEGER NOT NULL, "
                    + "`fido_feature` INTEGER NOT NULL, "
                    + "`qrcode_feature` INTEGER NOT NULL, "
                    + "`defend_feature` INTEGER NOT NULL)");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The old option table is dropped rather than copied, so its rows are lost and
            // option_protected starts empty, with the feature columns now nullable text plus a new
            // shield_feature column.
            database.execSQL("DROP TABLE IF EXISTS option");
            database.execSQL("CREATE TABLE IF NOT EXISTS option_protected "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`authenticator_id` INTEGER NOT NULL, "
                    + "`fido_feature` TEXT, "
                    + "`qrcode_feature` TEXT, "
                    + "`defend_feature` TEXT, "
                    + "`shield_feature` TEXT)");
            
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE option_protected "
                    + " ADD COLUMN defend_license TEXT");
            // The NOT NULL timestamp needs its default of 0 for rows already present, while
            // defend_license stays NULL on them.
            database.execSQL("ALTER TABLE option_protected "
                    + " ADD COLUMN defend_timestamp INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Added as nullable text, so rows carried over from version 6 read NULL here until
            // they are written.
            database.execSQL("ALTER TABLE option_protected "
                    + " ADD COLUMN defend_unlock TEXT");
        }
    };
}
