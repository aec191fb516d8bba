/*
 * Defines the SQLite schema behind MfaDatabasePlain and hands out its data-access objects.
 * createOpenHelper wraps an anonymous RoomOpenHelper delegate at schema version 7 that creates,
 * drops and validates fifteen entity tables. onOpen stores the opened database and starts the
 * invalidation tracker that createInvalidationTracker sets up over those same fifteen tables. Each
 * DAO getter builds its implementation once, passing this database, and caches it in a volatile
 * field shared by all threads. clearAllTables empties every entity table in one transaction, then
 * checkpoints the log and, when no outer transaction is open, vacuums the file.
 */
package com.rsa.mfasecuridlib.internal.database;

import androidx.room.migration.AutoMigrationSpec;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;
import com.rsa.mfasecuridlib.internal.AuthMethodDaoImpl;
import com.rsa.mfasecuridlib.internal.AuthenticatorDaoImpl;
import com.rsa.mfasecuridlib.internal.CredentialDao;
import com.rsa.mfasecuridlib.internal.CryptoKeyDaoImpl;
import com.rsa.mfasecuridlib.internal.DeviceDao;
import com.rsa.mfasecuridlib.internal.EnrolledDeviceDao;
import com.rsa.mfasecuridlib.internal.PlainDeviceDao;
import com.rsa.mfasecuridlib.internal.PlainSettingDao;
import com.rsa.mfasecuridlib.internal.ReceiptDao;
import com.rsa.mfasecuridlib.internal.PlainCryptoKeyDao;
import com.rsa.mfasecuridlib.internal.LegacyTokenDao;
import com.rsa.mfasecuridlib.internal.OptionProtectedDao;
import com.rsa.mfasecuridlib.internal.PinPolicyDao;
import com.rsa.mfasecuridlib.internal.PinPolicyDaoImpl;
import com.rsa.mfasecuridlib.internal.PlainTokenDao;
import com.rsa.mfasecuridlib.internal.PlainOptionProtectedDao;
import com.rsa.mfasecuridlib.internal.ServerDaoImpl;
import com.rsa.mfasecuridlib.internal.SettingDao;
import com.rsa.mfasecuridlib.internal.SyncTimeDaoImpl;
import com.rsa.mfasecuridlib.internal.TenantDao;
import com.rsa.mfasecuridlib.internal.TenantDataAccess;
import com.rsa.mfasecuridlib.internal.TokenDao;
import com.rsa.mfasecuridlib.internal.PlainServerDao;
import com.rsa.mfasecuridlib.internal.PlainTenantDao;
import com.rsa.mfasecuridlib.internal.TokenDaoImpl;
import com.rsa.mfasecuridlib.internal.TokenEntityDao;
import com.rsa.mfasecuridlib.internal.TransportCryptoKeyDao;
import com.rsa.mfasecuridlib.internal.UserDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The unchecked warning comes from the raw HashSet instances built for the expected foreign keys
 * of each table in onValidateSchema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MfaDatabasePlain_Impl extends MfaDatabasePlain {
  // Each DAO field starts null and is written at most once, inside its getter and under the lock
  // on this instance. Being volatile lets the getter's unlocked first read see a fully built
  // object. This field backs getAuthenticatorDao and holds the AuthenticatorDaoImpl built there.
  public volatile TenantDataAccess authenticatorDao;

  // Backs getAuthMethodDao; holds the AuthMethodDaoImpl built on the first call, seen through the
  // LegacyTokenDao type.
  public volatile LegacyTokenDao authMethodDao;

  // Backs getCryptoKeyDao; holds the CryptoKeyDaoImpl built on the first call.
  public volatile PlainCryptoKeyDao cryptoKeyDao;

  // Backs getDeviceDao; the object stored is a DeviceDao, seen through the PlainDeviceDao type.
  public volatile PlainDeviceDao deviceDao;

  // Backs getPinPolicyDao; holds the PinPolicyDaoImpl built on the first call.
  public volatile PinPolicyDao pinPolicyDao;

  // Backs getSettingDao; the object stored is a SettingDao, seen through the PlainSettingDao type.
  public volatile PlainSettingDao settingDao;

  // Backs getServerDao; holds the ServerDaoImpl built on the first call.
  public volatile PlainServerDao serverDao;

  // Backs getSyncTimeDao; holds a SyncTimeDaoImpl, seen through the TokenEntityDao type.
  public volatile TokenEntityDao syncTimeDao;

  // Backs getTenantDao; the object stored is a TenantDao, seen through the PlainTenantDao type.
  public volatile PlainTenantDao tenantDao;

  // Backs getTokenDao; holds the TokenDaoImpl built on the first call.
  public volatile PlainTokenDao tokenDao;

  // Backs getTransportCryptoKeyDao; the object stored is a TransportCryptoKeyDao, seen through the
  // ReceiptDao type.
  public volatile ReceiptDao transportCryptoKeyDao;

  // Backs getUserDao; holds a UserDaoImpl, seen through the CredentialDao type.
  public volatile CredentialDao userDao;

  // Backs getOptionProtectedDao; the object stored is an OptionProtectedDao, seen through the
  // PlainOptionProtectedDao type.
  public volatile PlainOptionProtectedDao optionProtectedDao;

  // Backs getEnrolledDeviceDao; the object stored is an EnrolledDeviceDao, seen through the
  // TokenDao type.
  public volatile TokenDao enrolledDeviceDao;

  // Builds the open helper for the file named in config. Its callback is a RoomOpenHelper around
  // the anonymous delegate below, which RoomOpenHelper calls to create tables in a new file, to
  // drop them on a destructive migration and to validate the schema. Version 7 and the two hash
  // strings passed after the delegate are what RoomOpenHelper checks against the file when it
  // opens.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // config.context and config.name pick the file; under the support library's rules a null name
    // gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _supportConfiguration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
          // Every statement uses IF NOT EXISTS, so running it over tables that already exist
          // leaves them and their rows as they are. Each table has an AUTOINCREMENT integer id as
          // its only key. No table declares foreign keys or indices, which matches the empty sets
          // expected in onValidateSchema.
          @Override
          public void createAllTables(SupportSQLiteDatabase db) {
            // Columns declared NOT NULL here are exactly the ones given notNull true in the
            // validation map. For example, type and pin_protected must always be set, while uuid
            // and friendly_name may hold null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `authenticator` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `friendly_name` TEXT, `type` INTEGER NOT NULL, `pin_protected` INTEGER NOT NULL)");
            // auth_method points at other rows only through plain integer columns
            // (authenticator_id, token_id, fido_id). No REFERENCES clause is declared, so SQLite
            // does not check that those ids exist.
            db.execSQL("CREATE TABLE IF NOT EXISTS `auth_method` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `authenticator_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `token_id` INTEGER NOT NULL, `fido_id` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `crypto_key` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `value` TEXT, `status` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `sdk_id` TEXT, `status` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `enrolled_device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `name` TEXT, `os_version` TEXT, `push_token` TEXT, `force_update` INTEGER NOT NULL, `app_version` TEXT, `sdk_version` TEXT, `app_id` TEXT)");
            // share is a nullable BLOB, while retry_attempts must be present on every row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `pin_common` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retry_attempts` INTEGER NOT NULL, `share` BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `pin_policy` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `authenticator_id` INTEGER NOT NULL, `pin_required` INTEGER NOT NULL, `pin_min_length` INTEGER NOT NULL, `pending_disablement` INTEGER NOT NULL, `pending_enablement` INTEGER NOT NULL, `policy_sync_expiration` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `server` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tenant_id` INTEGER NOT NULL, `url` TEXT, `public_key` TEXT, `device_id` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `value` TEXT, `status` INTEGER NOT NULL)");
            // The column name differencee must match the key used in onValidateSchema character
            // for character, or opening the file fails validation.
            db.execSQL("CREATE TABLE IF NOT EXISTS `sync_time` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `server_time` TEXT, `device_time` TEXT, `differencee` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `tenant` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `alias` TEXT, `tenant_id` TEXT)");
            // Eighteen columns, the widest table. root_seed and token_hash are nullable BLOBs;
            // every integer column is NOT NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial_number` TEXT, `nickname` TEXT, `expiration_date` INTEGER NOT NULL, `pin_type` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `length` INTEGER NOT NULL, `root_seed` BLOB, `otp_mode` INTEGER NOT NULL, `device_binding_data` TEXT, `algorithm` INTEGER NOT NULL, `birthdate` INTEGER NOT NULL, `max_tx_count` INTEGER NOT NULL, `signature_count` INTEGER NOT NULL, `last_tx_time` INTEGER NOT NULL, `device_compliance` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `token_hash` BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `transport_crypto_key` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `server_key` TEXT, `transport_key` TEXT, `security_id` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `authenticator_id` INTEGER NOT NULL, `tenant_id` INTEGER NOT NULL, `user_id` TEXT, `email` TEXT, `account_state` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `option_protected` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `authenticator_id` INTEGER NOT NULL, `fido_feature` TEXT, `qrcode_feature` TEXT, `defend_feature` TEXT, `shield_feature` TEXT, `defend_license` TEXT, `defend_timestamp` INTEGER NOT NULL, `defend_unlock` TEXT)");
            // room_master_table sits outside the entity list. It is not dropped in dropAllTables,
            // not cleared in clearAllTables and not tracked for invalidation, so it outlives a
            // destructive migration.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Stores the schema identity hash in the single row with id 42. INSERT OR REPLACE
            // overwrites that row when tables are recreated instead of adding a second row. The
            // same string is passed to RoomOpenHelper below, which compares it with the stored
            // value whenever the file is opened.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39c00ab82b5a4c0d304529163a9a836d')");
          }

          // Runs on a destructive migration. It drops the fifteen entity tables, after which
          // RoomOpenHelper rebuilds them through createAllTables, so every stored row is lost.
          @Override
          public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `authenticator`");
            db.execSQL("DROP TABLE IF EXISTS `auth_method`");
            db.execSQL("DROP TABLE IF EXISTS `crypto_key`");
            db.execSQL("DROP TABLE IF EXISTS `device`");
            db.execSQL("DROP TABLE IF EXISTS `enrolled_device`");
            db.execSQL("DROP TABLE IF EXISTS `pin_common`");
            db.execSQL("DROP TABLE IF EXISTS `pin_policy`");
            db.execSQL("DROP TABLE IF EXISTS `server`");
            db.execSQL("DROP TABLE IF EXISTS `setting`");
            db.execSQL("DROP TABLE IF EXISTS `sync_time`");
            db.execSQL("DROP TABLE IF EXISTS `tenant`");
            db.execSQL("DROP TABLE IF EXISTS `token`");
            db.execSQL("DROP TABLE IF EXISTS `transport_crypto_key`");
            db.execSQL("DROP TABLE IF EXISTS `user`");
            db.execSQL("DROP TABLE IF EXISTS `option_protected`");
            // mCallbacks is the database's registered callback list and is null when none were
            // added. Each callback hears of the destructive migration only after all drops have
            // run, so it sees the tables already gone.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(db);
              }
            }
          }

          // Only forwards to the registered callbacks. RoomOpenHelper has already run
          // createAllTables on this file by the time this is called.
          @Override
          public void onCreate(SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(db);
              }
            }
          }

          // Called each time the file is opened, after any create or migrate step.
          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            // The open database is stored first and the invalidation tracker is set up on it next.
            // Callbacks are notified only after both, so a callback that touches this database
            // finds tracking already in place.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(db);
              }
            }
          }

          // Before migrations run, removes the triggers Room uses to keep FTS tables in sync. This
          // schema declares no FTS tables, which is also why createInvalidationTracker has no
          // shadow tables.
          @Override
          public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
          }

          // Nothing is rebuilt after migration; with no FTS tables there are no sync triggers to
          // restore.
          @Override
          public void onPostMigrate(SupportSQLiteDatabase db) {
          }

          // Reads each of the fifteen tables from the file and compares it with the shape listed
          // here, in the same order as createAllTables. It stops at the first mismatch and returns
          // false with a message naming the table, its entity class and both shapes;
          // RoomOpenHelper then fails the open with that message.
          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(
              SupportSQLiteDatabase db) {
            // The map is keyed by column name, so the order of columns in the file does not
            // matter. What must match is each column's name, type, nullability and primary-key
            // position. The capacity 5 equals this table's column count.
            final HashMap<String, TableInfo.Column> _columnsAuthenticator = new HashMap<String, TableInfo.Column>(5);
            // The first five arguments are name, declared type, notNull, primary-key position and
            // default. id is NOT NULL with key position 1; non-key columns use 0. A null default
            // means the CREATE statement gave none.
            _columnsAuthenticator.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            // uuid has no NOT NULL in createAllTables, so notNull is false here. A file where uuid
            // was declared NOT NULL would not compare equal, and validation would fail on this
            // table.
            _columnsAuthenticator.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
            _columnsAuthenticator.put("friendly_name", new TableInfo.Column("friendly_name", "TEXT", false, 0, null, 1));
            _columnsAuthenticator.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
            _columnsAuthenticator.put("pin_protected", new TableInfo.Column("pin_protected", "INTEGER", true, 0, null, 1));
            // An empty foreign-key set means the table must have none. The index set below is
            // empty for the same reason.
            final HashSet _foreignKeysAuthenticator = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesAuthenticator = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAuthenticator = new TableInfo("authenticator", _columnsAuthenticator, _foreignKeysAuthenticator, _indicesAuthenticator);
            final TableInfo _existingAuthenticator = TableInfo.read(db, "authenticator");
            if (!_infoAuthenticator.equals(_existingAuthenticator)) {
              // The message embeds both TableInfo strings, so expected and found shapes appear
              // together. Returning here means no later table is checked.
              return new RoomOpenHelper.ValidationResult(false, "authenticator(com.rsa.mfasecuridlib.internal.database.entity.AuthenticatorEntity).\n"
                  + " Expected:\n" + _infoAuthenticator + "\n"
                  + " Found:\n" + _existingAuthenticator);
            }
            // auth_method has six columns; all are INTEGER NOT NULL except uuid, which is nullable
            // TEXT.
            final HashMap<String, TableInfo.Column> _columnsAuthMethod = new HashMap<String, TableInfo.Column>(6);
            _columnsAuthMethod.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsAuthMethod.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
            _columnsAuthMethod.put("authenticator_id", new TableInfo.Column("authenticator_id", "INTEGER", true, 0, null, 1));
            _columnsAuthMethod.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
            _columnsAuthMethod.put("token_id", new TableInfo.Column("token_id", "INTEGER", true, 0, null, 1));
            _columnsAuthMethod.put("fido_id", new TableInfo.Column("fido_id", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysAuthMethod = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesAuthMethod = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoAuthMethod = new TableInfo("auth_method", _columnsAuthMethod, _foreignKeysAuthMethod, _indicesAuthMethod);
            final TableInfo _existingAuthMethod = TableInfo.read(db, "auth_method");
            if (!_infoAuthMethod.equals(_existingAuthMethod)) {
              return new RoomOpenHelper.ValidationResult(false, "auth_method(com.rsa.mfasecuridlib.internal.database.entity.AuthMethodEntity).\n"
                  + " Expected:\n" + _infoAuthMethod + "\n"
                  + " Found:\n" + _existingAuthMethod);
            }
            // crypto_key has four columns: type and status are NOT NULL integers, and value is
            // nullable TEXT.
            final HashMap<String, TableInfo.Column> _columnsCryptoKey = new HashMap<String, TableInfo.Column>(4);
            _columnsCryptoKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsCryptoKey.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
            _columnsCryptoKey.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
            _columnsCryptoKey.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysCryptoKey = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesCryptoKey = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCryptoKey = new TableInfo("crypto_key", _columnsCryptoKey, _foreignKeysCryptoKey, _indicesCryptoKey);
            final TableInfo _existingCryptoKey = TableInfo.read(db, "crypto_key");
            if (!_infoCryptoKey.equals(_existingCryptoKey)) {
              return new RoomOpenHelper.ValidationResult(false, "crypto_key(com.rsa.mfasecuridlib.internal.database.entity.CryptoKeyEntity).\n"
                  + " Expected:\n" + _infoCryptoKey + "\n"
                  + " Found:\n" + _existingCryptoKey);
            }
            // device keeps name and sdk_id as nullable TEXT; status must be set.
            final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(4);
            _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
            _columnsDevice.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0, null, 1));
            _columnsDevice.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysDevice = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
            final TableInfo _existingDevice = TableInfo.read(db, "device");
            if (!_infoDevice.equals(_existingDevice)) {
              return new RoomOpenHelper.ValidationResult(false, "device(com.rsa.mfasecuridlib.internal.database.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
            }
            // enrolled_device has nine columns. Only id, user_id and force_update are NOT NULL;
            // the five version, token and name strings may be null.
            final HashMap<String, TableInfo.Column> _columnsEnrolledDevice = new HashMap<String, TableInfo.Column>(9);
            _columnsEnrolledDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsEnrolledDevice.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
            _columnsEnrolledDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
            _columnsEnrolledDevice.put("os_version", new TableInfo.Column("os_version", "TEXT", false, 0, null, 1));
            _columnsEnrolledDevice.put("push_token", new TableInfo.Column("push_token", "TEXT", false, 0, null, 1));
            _columnsEnrolledDevice.put("force_update", new TableInfo.Column("force_update", "INTEGER", true, 0, null, 1));
            _columnsEnrolledDevice.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0, null, 1));
            _columnsEnrolledDevice.put("sdk_version", new TableInfo.Column("sdk_version", "TEXT", false, 0, null, 1));
            _columnsEnrolledDevice.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
            final HashSet _foreignKeysEnrolledDevice = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesEnrolledDevice = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoEnrolledDevice = new TableInfo("enrolled_device", _columnsEnrolledDevice, _foreignKeysEnrolledDevice, _indicesEnrolledDevice);
            final TableInfo _existingEnrolledDevice = TableInfo.read(db, "enrolled_device");
            if (!_infoEnrolledDevice.equals(_existingEnrolledDevice)) {
              return new RoomOpenHelper.ValidationResult(false, "enrolled_device(com.rsa.mfasecuridlib.internal.database.entity.EnrolledDeviceEntity).\n"
                  + " Expected:\n" + _infoEnrolledDevice + "\n"
                  + " Found:\n" + _existingEnrolledDevice);
            }
            // pin_common has three columns. share is declared BLOB, so its Column type string must
            // be "BLOB" rather than "TEXT" for the comparison to pass.
            final HashMap<String, TableInfo.Column> _columnsPinCommon = new HashMap<String, TableInfo.Column>(3);
            _columnsPinCommon.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsPinCommon.put("retry_attempts", new TableInfo.Column("retry_attempts", "INTEGER", true, 0, null, 1));
            _columnsPinCommon.put("share", new TableInfo.Column("share", "BLOB", false, 0, null, 1));
            final HashSet _foreignKeysPinCommon = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesPinCommon = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPinCommon = new TableInfo("pin_common", _columnsPinCommon, _foreignKeysPinCommon, _indicesPinCommon);
            final TableInfo _existingPinCommon = TableInfo.read(db, "pin_common");
            if (!_infoPinCommon.equals(_existingPinCommon)) {
              return new RoomOpenHelper.ValidationResult(false, "pin_common(com.rsa.mfasecuridlib.internal.database.entity.PinCommonEntity).\n"
                  + " Expected:\n" + _infoPinCommon + "\n"
                  + " Found:\n" + _existingPinCommon);
            }
            // Every one of pin_policy's seven columns is INTEGER NOT NULL, so a null in any of
            // them cannot be written.
            final HashMap<String, TableInfo.Column> _columnsPinPolicy = new HashMap<String, TableInfo.Column>(7);
            _columnsPinPolicy.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsPinPolicy.put("authenticator_id", new TableInfo.Column("authenticator_id", "INTEGER", true, 0, null, 1));
            _columnsPinPolicy.put("pin_required", new TableInfo.Column("pin_required", "INTEGER", true, 0, null, 1));
            _columnsPinPolicy.put("pin_min_length", new TableInfo.Column("pin_min_length", "INTEGER", true, 0, null, 1));
            _columnsPinPolicy.put("pending_disablement", new TableInfo.Column("pending_disablement", "INTEGER", true, 0, null, 1));
            _columnsPinPolicy.put("pending_enablement", new TableInfo.Column("pending_enablement", "INTEGER", true, 0, null, 1));
            _columnsPinPolicy.put("policy_sync_expiration", new TableInfo.Column("policy_sync_expiration", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysPinPolicy = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesPinPolicy = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoPinPolicy = new TableInfo("pin_policy", _columnsPinPolicy, _foreignKeysPinPolicy, _indicesPinPolicy);
            final TableInfo _existingPinPolicy = TableInfo.read(db, "pin_policy");
            if (!_infoPinPolicy.equals(_existingPinPolicy)) {
              return new RoomOpenHelper.ValidationResult(false, "pin_policy(com.rsa.mfasecuridlib.internal.database.entity.PinPolicyEntity).\n"
                  + " Expected:\n" + _infoPinPolicy + "\n"
                  + " Found:\n" + _existingPinPolicy);
            }
            // server keeps url and public_key as nullable TEXT; tenant_id and device_id are NOT
            // NULL integers.
            final HashMap<String, TableInfo.Column> _columnsServer = new HashMap<String, TableInfo.Column>(5);
            _columnsServer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsServer.put("tenant_id", new TableInfo.Column("tenant_id", "INTEGER", true, 0, null, 1));
            _columnsServer.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
            _columnsServer.put("public_key", new TableInfo.Column("public_key", "TEXT", false, 0, null, 1));
            _columnsServer.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysServer = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesServer = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoServer = new TableInfo("server", _columnsServer, _foreignKeysServer, _indicesServer);
            final TableInfo _existingServer = TableInfo.read(db, "server");
            if (!_infoServer.equals(_existingServer)) {
              return new RoomOpenHelper.ValidationResult(false, "server(com.rsa.mfasecuridlib.internal.database.entity.ServerEntity).\n"
                  + " Expected:\n" + _infoServer + "\n"
                  + " Found:\n" + _existingServer);
            }
            // setting has the same column shape as crypto_key (id, type, value, status). The two
            // are still checked separately, because TableInfo carries the table name.
            final HashMap<String, TableInfo.Column> _columnsSetting = new HashMap<String, TableInfo.Column>(4);
            _columnsSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsSetting.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
            _columnsSetting.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
            _columnsSetting.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysSetting = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesSetting = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSetting = new TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
            final TableInfo _existingSetting = TableInfo.read(db, "setting");
            if (!_infoSetting.equals(_existingSetting)) {
              return new RoomOpenHelper.ValidationResult(false, "setting(com.rsa.mfasecuridlib.internal.database.entity.SettingEntity).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
            }
            // sync_time stores both times as nullable TEXT and the difference as a NOT NULL
            // integer.
            final HashMap<String, TableInfo.Column> _columnsSyncTime = new HashMap<String, TableInfo.Column>(5);
            _columnsSyncTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsSyncTime.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
            _columnsSyncTime.put("server_time", new TableInfo.Column("server_time", "TEXT", false, 0, null, 1));
            _columnsSyncTime.put("device_time", new TableInfo.Column("device_time", "TEXT", false, 0, null, 1));
            _columnsSyncTime.put("differencee", new TableInfo.Column("differencee", "INTEGER", true, 0, null, 1));
            final HashSet _foreignKeysSyncTime = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesSyncTime = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoSyncTime = new TableInfo("sync_time", _columnsSyncTime, _foreignKeysSyncTime, _indicesSyncTime);
            final TableInfo _existingSyncTime = TableInfo.read(db, "sync_time");
            if (!_infoSyncTime.equals(_existingSyncTime)) {
              return new RoomOpenHelper.ValidationResult(false, "sync_time(com.rsa.mfasecuridlib.internal.database.entity.SyncTimeEntity).\n"
                  + " Expected:\n" + _infoSyncTime + "\n"
                  + " Found:\n" + _existingSyncTime);
            }
            // tenant has only id as NOT NULL. Its tenant_id is TEXT, unlike the INTEGER tenant_id
            // columns in server and user.
            final HashMap<String, TableInfo.Column> _columnsTenant = new HashMap<String, TableInfo.Column>(4);
            _columnsTenant.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsTenant.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
            _columnsTenant.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, 1));
            _columnsTenant.put("tenant_id", new TableInfo.Column("tenant_id", "TEXT", false, 0, null, 1));
            final HashSet _foreignKeysTenant = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesTenant = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoTenant = new TableInfo("tenant", _columnsTenant, _foreignKeysTenant, _indicesTenant);
            final TableInfo _existingTenant = TableInfo.read(db, "tenant");
            if (!_infoTenant.equals(_existingTenant)) {
              return new RoomOpenHelper.ValidationResult(false, "tenant(com.rsa.mfasecuridlib.internal.database.entity.TenantEntity).\n"
                  + " Expected:\n" + _infoTenant + "\n"
                  + " Found:\n" + _existingTenant);
            }
            // token has eighteen columns: thirteen NOT NULL (id plus twelve integers) and five
            // nullable (serial_number, nickname, root_seed, device_binding_data, token_hash). The
            // map capacity 18 matches that total.
            final HashMap<String, TableInfo.Column> _columnsToken = new HashMap<String, TableInfo.Column>(18);
            _columnsToken.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsToken.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, 1));
            _columnsToken.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
            _columnsToken.put("expiration_date", new TableInfo.Column("expiration_date", "INTEGER", true, 0, null, 1));
            _columnsToken.put("pin_type", new TableInfo.Column("pin_type", "INTEGER", true, 0, null, 1));
            _columnsToken.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0, null, 1));
            _columnsToken.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, 1));
            _columnsToken.put("root_seed", new TableInfo.Column("root_seed", "BLOB", false, 0, null, 1));
            _columnsToken.put("otp_mode", new TableInfo.Column("otp_mode", "INTEGER", true, 0, null, 1));
            _columnsToken.put("device_binding_data", new TableInfo.Column("device_binding_data", "TEXT", false, 0, null, 1));
            _columnsToken.put("algorithm", new TableInfo.Column("algorithm", "INTEGER", true, 0, null, 1));
            _columnsToken.put("birthdate", new TableInfo.Column("birthdate", "INTEGER", true, 0, null, 1));
            _columnsToken.put("max_tx_count", new TableInfo.Column("max_tx_count", "INTEGER", true, 0, null, 1));
            _columnsToken.put("signature_count", new TableInfo.Column("signature_count", "INTEGER", true, 0, null, 1));
            _columnsToken.put("last_tx_time", new TableInfo.Column("last_tx_time", "INTEGER", true, 0, null, 1));
            _columnsToken.put("device_compliance", new TableInfo.Column("device_compliance", "INTEGER", true, 0, null, 1));
            _columnsToken.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, 1));
            _columnsToken.put("token_hash", new TableInfo.Column("token_hash", "BLOB", false, 0, null, 1));
            final HashSet _foreignKeysToken = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesToken = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoToken = new TableInfo("token", _columnsToken, _foreignKeysToken, _indicesToken);
            final TableInfo _existingToken = TableInfo.read(db, "token");
            if (!_infoToken.equals(_existingToken)) {
              return new RoomOpenHelper.ValidationResult(false, "token(com.rsa.mfasecuridlib.internal.database.entity.TokenEntity).\n"
                  + " Expected:\n" + _infoToken + "\n"
                  + " Found:\n" + _existingToken);
            }
            // transport_crypto_key requires server_id; its three key and id strings are nullable
            // TEXT.
            final HashMap<String, TableInfo.Column> _columnsTransportCryptoKey = new HashMap<String, TableInfo.Column>(5);
            _columnsTransportCryptoKey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsTransportCryptoKey.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, 1));
            _columnsTransportCryptoKey.put("server_key", new TableInfo.Column("server_key", "TEXT", false, 0, null, 1));
            _columnsTransportCryptoKey.put("transport_key", new TableInfo.Column("transport_key", "TEXT", false, 0, null, 1));
            _columnsTransportCryptoKey.put("security_id", new TableInfo.Column("security_id", "TEXT", false, 0, null, 1));
            final HashSet _foreignKeysTransportCryptoKey = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesTransportCryptoKey = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoTransportCryptoKey = new TableInfo("transport_crypto_key", _columnsTransportCryptoKey, _foreignKeysTransportCryptoKey, _indicesTransportCryptoKey);
            final TableInfo _existingTransportCryptoKey = TableInfo.read(db, "transport_crypto_key");
            if (!_infoTransportCryptoKey.equals(_existingTransportCryptoKey)) {
              return new RoomOpenHelper.ValidationResult(false, "transport_crypto_key(com.rsa.mfasecuridlib.internal.database.entity.TransportCryptoKeyEntity).\n"
                  + " Expected:\n" + _infoTransportCryptoKey + "\n"
                  + " Found:\n" + _existingTransportCryptoKey);
            }
            // user requires authenticator_id and tenant_id as integers; user_id, email and
            // account_state may be null.
            final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(6);
            _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsUser.put("authenticator_id", new TableInfo.Column("authenticator_id", "INTEGER", true, 0, null, 1));
            _columnsUser.put("tenant_id", new TableInfo.Column("tenant_id", "INTEGER", true, 0, null, 1));
            _columnsUser.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
            _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
            _columnsUser.put("account_state", new TableInfo.Column("account_state", "TEXT", false, 0, null, 1));
            final HashSet _foreignKeysUser = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
            final TableInfo _existingUser = TableInfo.read(db, "user");
            if (!_infoUser.equals(_existingUser)) {
              return new RoomOpenHelper.ValidationResult(false, "user(com.rsa.mfasecuridlib.internal.database.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
            }
            // option_protected has nine columns. Apart from id and authenticator_id, only
            // defend_timestamp is NOT NULL; the feature, license and unlock strings are nullable
            // TEXT.
            final HashMap<String, TableInfo.Column> _columnsOptionProtected = new HashMap<String, TableInfo.Column>(9);
            _columnsOptionProtected.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsOptionProtected.put("authenticator_id", new TableInfo.Column("authenticator_id", "INTEGER", true, 0, null, 1));
            _columnsOptionProtected.put("fido_feature", new TableInfo.Column("fido_feature", "TEXT", false, 0, null, 1));
            _columnsOptionProtected.put("qrcode_feature", new TableInfo.Column("qrcode_feature", "TEXT", false, 0, null, 1));
            _columnsOptionProtected.put("defend_feature", new TableInfo.Column("defend_feature", "TEXT", false, 0, null, 1));
            _columnsOptionProtected.put("shield_feature", new TableInfo.Column("shield_feature", "TEXT", false, 0, null, 1));
            _columnsOptionProtected.put("defend_license", new TableInfo.Column("defend_license", "TEXT", false, 0, null, 1));
            _columnsOptionProtected.put("defend_timestamp", new TableInfo.Column("defend_timestamp", "INTEGER", true, 0, null, 1));
            _columnsOptionProtected.put("defend_unlock", new TableInfo.Column("defend_unlock", "TEXT", false, 0, null, 1));
            final HashSet _foreignKeysOptionProtected = new HashSet(0);
            final HashSet<TableInfo.Index> _indicesOptionProtected = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoOptionProtected = new TableInfo("option_protected", _columnsOptionProtected, _foreignKeysOptionProtected, _indicesOptionProtected);
            final TableInfo _existingOptionProtected = TableInfo.read(db, "option_protected");
            if (!_infoOptionProtected.equals(_existingOptionProtected)) {
              return new RoomOpenHelper.ValidationResult(false, "option_protected(com.rsa.mfasecuridlib.internal.database.entity.OptionEntity).\n"
                  + " Expected:\n" + _infoOptionProtected + "\n"
                  + " Found:\n" + _existingOptionProtected);
            }
            // Reached only when all fifteen tables matched; a successful result carries no
            // message.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "39c00ab82b5a4c0d304529163a9a836d", "f1346a1a1f36c8caa3aef60440355c7c"))
        .build();
    // The factory carried by config decides the concrete helper class; the configuration built
    // above is its only input here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_supportConfiguration);
    return _helper;
  }

  // Sets up the tracker that tells observers which tables changed after a write.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so each observed name maps
    // straight to a real table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same fifteen names that are created, dropped and cleared. room_master_table is
    // left untracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "authenticator","auth_method","crypto_key","device","enrolled_device","pin_common","pin_policy","server","setting","sync_time","tenant","token","transport_crypto_key","user","option_protected");
  }

  // Deletes every row from the fifteen entity tables and leaves the tables and room_master_table
  // in place.
  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread under Room's main-thread rule, since deleting every row
    // and vacuuming can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fifteen deletes run in one transaction. If any statement throws,
      // setTransactionSuccessful is skipped and endTransaction in the finally block rolls every
      // delete back, so no table is left half cleared.
      super.beginTransaction();
      // DELETE without a WHERE clause removes rows but keeps the table. SQLite keeps AUTOINCREMENT
      // counters in sqlite_sequence, which this does not reset, so new ids continue above the old
      // highest id.
      _db.execSQL("DELETE FROM `authenticator`");
      _db.execSQL("DELETE FROM `auth_method`");
      _db.execSQL("DELETE FROM `crypto_key`");
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `enrolled_device`");
      _db.execSQL("DELETE FROM `pin_common`");
      _db.execSQL("DELETE FROM `pin_policy`");
      _db.execSQL("DELETE FROM `server`");
      _db.execSQL("DELETE FROM `setting`");
      _db.execSQL("DELETE FROM `sync_time`");
      _db.execSQL("DELETE FROM `tenant`");
      _db.execSQL("DELETE FROM `token`");
      _db.execSQL("DELETE FROM `transport_crypto_key`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `option_protected`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after a failure; on commit, Room's invalidation tracker then
      // learns of the changed tables.
      super.endTransaction();
      // A FULL WAL checkpoint copies logged pages back into the main file. The returned cursor is
      // closed at once, because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction, endTransaction leaves that one open and the vacuum is skipped. Otherwise
      // VACUUM rebuilds the file to give back the space the deleted rows held.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // This class contributes no auto-migrations for any version step.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments gives an empty fixed-size list. The autoMigrationSpecs
    // argument is not consulted.
    return Arrays.asList();
  }

  // Returns a new empty set on each call, so no AutoMigrationSpec classes have to be supplied when
  // building this database.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the type converters it needs. Every list is empty, so no converter
  // classes have to be registered for any DAO.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TenantDataAccess.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LegacyTokenDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainCryptoKeyDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainDeviceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PinPolicyDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainSettingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainTokenDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CredentialDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainTenantDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainServerDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ReceiptDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TokenEntityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TokenDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PlainOptionProtectedDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // Builds the DAO lazily with double-checked locking. After the first call, the unlocked volatile
  // read returns the cached object without locking. Only when the field is null does the thread
  // lock this database instance and check again, so two threads racing on the first call still
  // build just one AuthenticatorDaoImpl.
  @Override
  public TenantDataAccess getAuthenticatorDao() {
    if (authenticatorDao != null) {
      return authenticatorDao;
    } else {
      synchronized(this) {
        // The second check inside the lock catches a DAO built by another thread between the first
        // read and taking the lock.
        if(authenticatorDao == null) {
          // The DAO is handed this database instance.
          authenticatorDao = new AuthenticatorDaoImpl(this);
        }
        return authenticatorDao;
      }
    }
  }

  // Same pattern, building an AuthMethodDaoImpl. Every getter locks the same instance, so first
  // calls to different getters also wait on each other briefly.
  @Override
  public LegacyTokenDao getAuthMethodDao() {
    if (authMethodDao != null) {
      return authMethodDao;
    } else {
      synchronized(this) {
        if(authMethodDao == null) {
          authMethodDao = new AuthMethodDaoImpl(this);
        }
        return authMethodDao;
      }
    }
  }

  // Same pattern, building a CryptoKeyDaoImpl on the first call.
  @Override
  public PlainCryptoKeyDao getCryptoKeyDao() {
    if (cryptoKeyDao != null) {
      return cryptoKeyDao;
    } else {
      synchronized(this) {
        if(cryptoKeyDao == null) {
          cryptoKeyDao = new CryptoKeyDaoImpl(this);
        }
        return cryptoKeyDao;
      }
    }
  }

  // Same pattern; the object built is a DeviceDao.
  @Override
  public PlainDeviceDao getDeviceDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new DeviceDao(this);
        }
        return deviceDao;
      }
    }
  }

  // Same pattern, building a PinPolicyDaoImpl on the first call.
  @Override
  public PinPolicyDao getPinPolicyDao() {
    if (pinPolicyDao != null) {
      return pinPolicyDao;
    } else {
      synchronized(this) {
        if(pinPolicyDao == null) {
          pinPolicyDao = new PinPolicyDaoImpl(this);
        }
        return pinPolicyDao;
      }
    }
  }

  // Same pattern, building a ServerDaoImpl on the first call.
  @Override
  public PlainServerDao getServerDao() {
    if (serverDao != null) {
      return serverDao;
    } else {
      synchronized(this) {
        if(serverDao == null) {
          serverDao = new ServerDaoImpl(this);
        }
        return serverDao;
      }
    }
  }

  // Same pattern; the object built is a SettingDao.
  @Override
  public PlainSettingDao getSettingDao() {
    if (settingDao != null) {
      return settingDao;
    } else {
      synchronized(this) {
        if(settingDao == null) {
          settingDao = new SettingDao(this);
        }
        return settingDao;
      }
    }
  }

  // Same pattern, building a SyncTimeDaoImpl that is returned as a TokenEntityDao.
  @Override
  public TokenEntityDao getSyncTimeDao() {
    if (syncTimeDao != null) {
      return syncTimeDao;
    } else {
      synchronized(this) {
        if(syncTimeDao == null) {
          syncTimeDao = new SyncTimeDaoImpl(this);
        }
        return syncTimeDao;
      }
    }
  }

  // Same pattern; the object built is a TenantDao.
  @Override
  public PlainTenantDao getTenantDao() {
    if (tenantDao != null) {
      return tenantDao;
    } else {
      synchronized(this) {
        if(tenantDao == null) {
          tenantDao = new TenantDao(this);
        }
        return tenantDao;
      }
    }
  }

  // Same pattern, building a TokenDaoImpl on the first call.
  @Override
  public PlainTokenDao getTokenDao() {
    if (tokenDao != null) {
      return tokenDao;
    } else {
      synchronized(this) {
        if(tokenDao == null) {
          tokenDao = new TokenDaoImpl(this);
        }
        return tokenDao;
      }
    }
  }

  // Same pattern; the object built is a TransportCryptoKeyDao, returned as a ReceiptDao.
  @Override
  public ReceiptDao getTransportCryptoKeyDao() {
    if (transportCryptoKeyDao != null) {
      return transportCryptoKeyDao;
    } else {
      synchronized(this) {
        if(transportCryptoKeyDao == null) {
          transportCryptoKeyDao = new TransportCryptoKeyDao(this);
        }
        return transportCryptoKeyDao;
      }
    }
  }

  // Same double-checked construction; the object built is an UserDaoImpl.
  @Override
  public CredentialDao getUserDao() {
    // Calls after the first return here without taking the lock.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  // Same pattern; the object built is an OptionProtectedDao.
  @Override
  public PlainOptionProtectedDao getOptionProtectedDao() {
    if (optionProtectedDao != null) {
      return optionProtectedDao;
    } else {
      synchronized(this) {
        if(optionProtectedDao == null) {
          optionProtectedDao = new OptionProtectedDao(this);
        }
        return optionProtectedDao;
      }
    }
  }

  // Same pattern; the object built is an EnrolledDeviceDao, returned as a TokenDao.
  @Override
  public TokenDao getEnrolledDeviceDao() {
    if (enrolledDeviceDao != null) {
      return enrolledDeviceDao;
    } else {
      synchronized(this) {
        if(enrolledDeviceDao == null) {
          enrolledDeviceDao = new EnrolledDeviceDao(this);
        }
        return enrolledDeviceDao;
      }
    }
  }
}
