/*
 * Builds and serves a Room database of fifteen tables, each holding only an auto-increment integer
 * key and one nullable BLOB column. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops, opens and validates those tables, and hands the result to whatever SQLite open-helper
 * factory the configuration carries. Once open, onOpen stores the database in mDatabase and starts
 * the invalidation tracker, which watches the same fifteen tables. The fourteen DAO getters each
 * build their implementation once, passing this database, and cache it in a volatile field.
 * clearAllTables empties every table in one transaction and then checkpoints and vacuums the file.
 */
package com.rsa.mfasecuridlib.internal.database;

import androidx.room.migration.AutoMigrationSpec;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rsa.mfasecuridlib.internal.AuthenticatorDao;
import com.rsa.mfasecuridlib.internal.AccountDao;
import com.rsa.mfasecuridlib.internal.BlobDaoImpl;
import com.rsa.mfasecuridlib.internal.BlobEntryDao;
import com.rsa.mfasecuridlib.internal.BlobRecordDao;
import com.rsa.mfasecuridlib.internal.EncryptedOptionProtectedDaoImpl;
import com.rsa.mfasecuridlib.internal.BlobRecordDaoImpl;
import com.rsa.mfasecuridlib.internal.BlobRecordStore;
import com.rsa.mfasecuridlib.internal.CollectionUtils;
import com.rsa.mfasecuridlib.internal.EncryptedTransportCryptoKeyDao;
import com.rsa.mfasecuridlib.internal.EncryptedBlobDao;
import com.rsa.mfasecuridlib.internal.EntityDao;
import com.rsa.mfasecuridlib.internal.EntryStore;
import com.rsa.mfasecuridlib.internal.ItemDao;
import com.rsa.mfasecuridlib.internal.KeyDao;
import com.rsa.mfasecuridlib.internal.RecordDao;
import com.rsa.mfasecuridlib.internal.EncryptedPinPolicyDaoImpl;
import com.rsa.mfasecuridlib.internal.EncryptedOptionProtectedDao;
import com.rsa.mfasecuridlib.internal.EncryptedAuthenticatorDaoImpl;
import com.rsa.mfasecuridlib.internal.EncryptedTransportCryptoKeyDaoImpl;
import com.rsa.mfasecuridlib.internal.RecordDaoImpl;
import com.rsa.mfasecuridlib.internal.SecretDaoImpl;
import com.rsa.mfasecuridlib.internal.StringConcat;
import com.rsa.mfasecuridlib.internal.EncryptedEnrolledDeviceDao;
import com.rsa.mfasecuridlib.internal.EncryptedServerDao;
import com.rsa.mfasecuridlib.internal.EncryptedSettingDao;
import com.rsa.mfasecuridlib.internal.EncryptedAuthenticatorDao;
import com.rsa.mfasecuridlib.internal.TokenRecordDao;
import com.rsa.mfasecuridlib.internal.EncryptedUserDao;
import com.rsa.mfasecuridlib.internal.EncryptedDeviceDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete Room database for the abstract MfaDatabaseEncrypted. Room instantiates it, then calls
 * createOpenHelper and createInvalidationTracker; callers reach the data only through the DAO
 * getters below. The unchecked warning is suppressed because mCallbacks elements are cast to
 * RoomDatabase.Callback and raw HashSets are used for foreign keys.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MfaDatabaseEncrypted_Impl extends MfaDatabaseEncrypted {
  // Each DAO field below is null until its getter first runs and is then never reassigned.
  // volatile lets the unlocked first check in the getter see a fully constructed instance
  // published by another thread. Declared as AuthenticatorDao; getSyncTimeDao fills it with a
  // BlobRecordStore.
  public volatile AuthenticatorDao syncTimeDao;

  // Filled by getAuthenticatorDao with an EncryptedAuthenticatorDaoImpl.
  public volatile EncryptedAuthenticatorDao authenticatorDao;

  // Declared as EntryStore; getAuthMethodDao fills it with a KeyDao.
  public volatile EntryStore authMethodDao;

  // Declared as RecordDao; getCryptoKeyDao fills it with a RecordDaoImpl.
  public volatile RecordDao cryptoKeyDao;

  // getDeviceDao fills it with a BlobDaoImpl.
  public volatile EncryptedDeviceDao deviceDao;

  // Declared as TokenRecordDao; getTenantDao fills it with a BlobEntryDao.
  public volatile TokenRecordDao tenantDao;

  // Declared as AccountDao; getTokenDao fills it with a BlobRecordDaoImpl.
  public volatile AccountDao tokenDao;

  // Filled by getTransportCryptoKeyDao with an EncryptedTransportCryptoKeyDaoImpl.
  public volatile EncryptedTransportCryptoKeyDao transportCryptoKeyDao;

  // getEnrolledDeviceDao fills it with a SecretDaoImpl.
  public volatile EncryptedEnrolledDeviceDao enrolledDeviceDao;

  // Filled by getOptionProtectedDao with an EncryptedOptionProtectedDaoImpl.
  public volatile EncryptedOptionProtectedDao optionProtectedDao;

  // Declared as EntityDao; getPinPolicyDao fills it with an EncryptedPinPolicyDaoImpl.
  public volatile EntityDao pinPolicyDao;

  // getServerDao fills it with a BlobRecordDao.
  public volatile EncryptedServerDao serverDao;

  // getSettingDao fills it with an EncryptedBlobDao.
  public volatile EncryptedSettingDao settingDao;

  // getUserDao fills it with an ItemDao.
  public volatile EncryptedUserDao userDao;

  // Room calls this once while building the database. The returned helper opens the file lazily,
  // and on first open RoomOpenHelper routes to the delegate's create, migrate, validate and open
  // hooks.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(
      DatabaseConfiguration config) {
    // The delegate is built for schema version 1. The two strings passed after it are the identity
    // hash and the legacy hash. RoomOpenHelper compares them with the value stored in
    // room_master_table to decide whether the file matches this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every table created here has the same shape: the key column is an INTEGER AUTOINCREMENT
        // primary key and the payload column is a BLOB that may be NULL. IF NOT EXISTS lets the
        // statements run on a file that already has some of the tables without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sxepdrxwmx` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `keeuoijayy` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `rmoonqnxkk` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mljkfobcob` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ibdvjcwzgq` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hajdiuwuuo` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `yhuyzcrcqi` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pycxrfkxhr` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `wauslkzeom` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `uayzgpynmx` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `jidgnmwtwr` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `jundcuwucp` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hmvbxibriy` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ujligpxqfb` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `eeahplkzow` (`pcwwrzakww` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cxojxetduk` BLOB)");
        // Room's bookkeeping table holds a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 stores the identity hash. It must equal the first hash string passed to
        // RoomOpenHelper, or the next open treats the file as a different schema. INSERT OR
        // REPLACE overwrites any earlier row with that id.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '35633967f6192c226b71aefc74e68b3c')");
      }

      // Used by destructive migration. It drops the same fifteen tables that createAllTables
      // makes, so a later createAllTables call rebuilds an empty schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sxepdrxwmx`");
        db.execSQL("DROP TABLE IF EXISTS `keeuoijayy`");
        db.execSQL("DROP TABLE IF EXISTS `rmoonqnxkk`");
        db.execSQL("DROP TABLE IF EXISTS `mljkfobcob`");
        db.execSQL("DROP TABLE IF EXISTS `ibdvjcwzgq`");
        db.execSQL("DROP TABLE IF EXISTS `hajdiuwuuo`");
        db.execSQL("DROP TABLE IF EXISTS `yhuyzcrcqi`");
        db.execSQL("DROP TABLE IF EXISTS `pycxrfkxhr`");
        db.execSQL("DROP TABLE IF EXISTS `wauslkzeom`");
        db.execSQL("DROP TABLE IF EXISTS `uayzgpynmx`");
        db.execSQL("DROP TABLE IF EXISTS `jidgnmwtwr`");
        db.execSQL("DROP TABLE IF EXISTS `jundcuwucp`");
        db.execSQL("DROP TABLE IF EXISTS `hmvbxibriy`");
        db.execSQL("DROP TABLE IF EXISTS `ujligpxqfb`");
        db.execSQL("DROP TABLE IF EXISTS `eeahplkzow`");
        // Callbacks registered on the builder are told about the destructive migration only after
        // every drop has run. A null mCallbacks means none were registered, and the loop is
        // skipped.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a newly created file; it only forwards onCreate to each
      // registered callback in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      // Runs on every successful open, after any creation or migration and validation.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is initialised, because the tracker sets up its
        // tracking state on this connection. Callbacks come last so they see a fully initialised
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      // Removes Room's FTS sync triggers before migrations run so that migration statements do not
      // fire them. Nothing needs recreating afterwards, so onPostMigrate is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Compares each table's expected shape with what TableInfo.read finds in the file, in the
      // same order as createAllTables. It returns on the first mismatch, so the message names only
      // that table and later tables are not checked. A false result makes Room reject the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase db) {
        // Capacity 2 matches the two columns each table has.
        final HashMap<String, TableInfo.Column> _columnsSxepdrxwmx = new HashMap<String, TableInfo.Column>(2);
        // The key column is declared NOT NULL and sits at primary-key position 1, matching the
        // CREATE statement.
        _columnsSxepdrxwmx.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        // The payload column is described as nullable, not part of the key (position 0) and with
        // no default. The set returned by CollectionUtils.putAndNewSet is what TableInfo receives
        // as the foreign-key set for this table.
        final HashSet _foreignKeysSxepdrxwmx = CollectionUtils.putAndNewSet(_columnsSxepdrxwmx, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        // The tables declare no indices, so an empty set is expected; an index added to the file
        // by hand would make validation fail.
        final HashSet<TableInfo.Index> _indicesSxepdrxwmx = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSxepdrxwmx = new TableInfo("sxepdrxwmx", _columnsSxepdrxwmx, _foreignKeysSxepdrxwmx, _indicesSxepdrxwmx);
        // TableInfo.read queries SQLite's table metadata for the live file. equals compares name,
        // columns, foreign keys and indices.
        final TableInfo _existingSxepdrxwmx = TableInfo.read(db, "sxepdrxwmx");
        if (!_infoSxepdrxwmx.equals(_existingSxepdrxwmx)) {
          // The message joins the table name, the entity class it belongs to, and the expected and
          // found descriptions, so a mismatch report shows both shapes side by side.
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("sxepdrxwmx(com.rsa.mfasecuridlib.internal.database.entity.encrypted.AuthenticatorEntityEncrypted).\n Expected:\n",
                  _infoSxepdrxwmx, "\n Found:\n", _existingSxepdrxwmx));
        }
        // Same check for keeuoijayy; a mismatch is reported against AuthMethodEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsKeeuoijayy = new HashMap<String, TableInfo.Column>(2);
        _columnsKeeuoijayy.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysKeeuoijayy = CollectionUtils.putAndNewSet(_columnsKeeuoijayy, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesKeeuoijayy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeeuoijayy = new TableInfo("keeuoijayy", _columnsKeeuoijayy, _foreignKeysKeeuoijayy, _indicesKeeuoijayy);
        final TableInfo _existingKeeuoijayy = TableInfo.read(db, "keeuoijayy");
        if (!_infoKeeuoijayy.equals(_existingKeeuoijayy)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("keeuoijayy(com.rsa.mfasecuridlib.internal.database.entity.encrypted.AuthMethodEntityEncrypted).\n Expected:\n",
                  _infoKeeuoijayy, "\n Found:\n", _existingKeeuoijayy));
        }
        // Same check for rmoonqnxkk, reported against CryptoKeyEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsRmoonqnxkk = new HashMap<String, TableInfo.Column>(2);
        _columnsRmoonqnxkk.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysRmoonqnxkk = CollectionUtils.putAndNewSet(_columnsRmoonqnxkk, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesRmoonqnxkk = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRmoonqnxkk = new TableInfo("rmoonqnxkk", _columnsRmoonqnxkk, _foreignKeysRmoonqnxkk, _indicesRmoonqnxkk);
        final TableInfo _existingRmoonqnxkk = TableInfo.read(db, "rmoonqnxkk");
        if (!_infoRmoonqnxkk.equals(_existingRmoonqnxkk)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("rmoonqnxkk(com.rsa.mfasecuridlib.internal.database.entity.encrypted.CryptoKeyEntityEncrypted).\n Expected:\n",
                  _infoRmoonqnxkk, "\n Found:\n", _existingRmoonqnxkk));
        }
        // Same check for mljkfobcob, reported against DeviceEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsMljkfobcob = new HashMap<String, TableInfo.Column>(2);
        _columnsMljkfobcob.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysMljkfobcob = CollectionUtils.putAndNewSet(_columnsMljkfobcob, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesMljkfobcob = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMljkfobcob = new TableInfo("mljkfobcob", _columnsMljkfobcob, _foreignKeysMljkfobcob, _indicesMljkfobcob);
        final TableInfo _existingMljkfobcob = TableInfo.read(db, "mljkfobcob");
        if (!_infoMljkfobcob.equals(_existingMljkfobcob)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("mljkfobcob(com.rsa.mfasecuridlib.internal.database.entity.encrypted.DeviceEntityEncrypted).\n Expected:\n",
                  _infoMljkfobcob, "\n Found:\n", _existingMljkfobcob));
        }
        // Same check for ibdvjcwzgq, reported against EnrolledDeviceEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsIbdvjcwzgq = new HashMap<String, TableInfo.Column>(2);
        _columnsIbdvjcwzgq.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysIbdvjcwzgq = CollectionUtils.putAndNewSet(_columnsIbdvjcwzgq, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesIbdvjcwzgq = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIbdvjcwzgq = new TableInfo("ibdvjcwzgq", _columnsIbdvjcwzgq, _foreignKeysIbdvjcwzgq, _indicesIbdvjcwzgq);
        final TableInfo _existingIbdvjcwzgq = TableInfo.read(db, "ibdvjcwzgq");
        if (!_infoIbdvjcwzgq.equals(_existingIbdvjcwzgq)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("ibdvjcwzgq(com.rsa.mfasecuridlib.internal.database.entity.encrypted.EnrolledDeviceEntityEncrypted).\n Expected:\n",
                  _infoIbdvjcwzgq, "\n Found:\n", _existingIbdvjcwzgq));
        }
        // Same check for hajdiuwuuo, reported against PinCommonEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsHajdiuwuuo = new HashMap<String, TableInfo.Column>(2);
        _columnsHajdiuwuuo.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysHajdiuwuuo = CollectionUtils.putAndNewSet(_columnsHajdiuwuuo, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesHajdiuwuuo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHajdiuwuuo = new TableInfo("hajdiuwuuo", _columnsHajdiuwuuo, _foreignKeysHajdiuwuuo, _indicesHajdiuwuuo);
        final TableInfo _existingHajdiuwuuo = TableInfo.read(db, "hajdiuwuuo");
        if (!_infoHajdiuwuuo.equals(_existingHajdiuwuuo)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("hajdiuwuuo(com.rsa.mfasecuridlib.internal.database.entity.encrypted.PinCommonEntityEncrypted).\n Expected:\n",
                  _infoHajdiuwuuo, "\n Found:\n", _existingHajdiuwuuo));
        }
        // Same check for yhuyzcrcqi, reported against PinPolicyEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsYhuyzcrcqi = new HashMap<String, TableInfo.Column>(2);
        _columnsYhuyzcrcqi.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysYhuyzcrcqi = CollectionUtils.putAndNewSet(_columnsYhuyzcrcqi, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesYhuyzcrcqi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYhuyzcrcqi = new TableInfo("yhuyzcrcqi", _columnsYhuyzcrcqi, _foreignKeysYhuyzcrcqi, _indicesYhuyzcrcqi);
        final TableInfo _existingYhuyzcrcqi = TableInfo.read(db, "yhuyzcrcqi");
        if (!_infoYhuyzcrcqi.equals(_existingYhuyzcrcqi)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("yhuyzcrcqi(com.rsa.mfasecuridlib.internal.database.entity.encrypted.PinPolicyEntityEncrypted).\n Expected:\n",
                  _infoYhuyzcrcqi, "\n Found:\n", _existingYhuyzcrcqi));
        }
        // Same check for pycxrfkxhr, reported against ServerEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsPycxrfkxhr = new HashMap<String, TableInfo.Column>(2);
        _columnsPycxrfkxhr.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysPycxrfkxhr = CollectionUtils.putAndNewSet(_columnsPycxrfkxhr, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesPycxrfkxhr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPycxrfkxhr = new TableInfo("pycxrfkxhr", _columnsPycxrfkxhr, _foreignKeysPycxrfkxhr, _indicesPycxrfkxhr);
        final TableInfo _existingPycxrfkxhr = TableInfo.read(db, "pycxrfkxhr");
        if (!_infoPycxrfkxhr.equals(_existingPycxrfkxhr)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("pycxrfkxhr(com.rsa.mfasecuridlib.internal.database.entity.encrypted.ServerEntityEncrypted).\n Expected:\n",
                  _infoPycxrfkxhr, "\n Found:\n", _existingPycxrfkxhr));
        }
        // Same check for wauslkzeom, reported against SettingEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsWauslkzeom = new HashMap<String, TableInfo.Column>(2);
        _columnsWauslkzeom.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysWauslkzeom = CollectionUtils.putAndNewSet(_columnsWauslkzeom, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesWauslkzeom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWauslkzeom = new TableInfo("wauslkzeom", _columnsWauslkzeom, _foreignKeysWauslkzeom, _indicesWauslkzeom);
        final TableInfo _existingWauslkzeom = TableInfo.read(db, "wauslkzeom");
        if (!_infoWauslkzeom.equals(_existingWauslkzeom)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("wauslkzeom(com.rsa.mfasecuridlib.internal.database.entity.encrypted.SettingEntityEncrypted).\n Expected:\n",
                  _infoWauslkzeom, "\n Found:\n", _existingWauslkzeom));
        }
        // Same check for uayzgpynmx, reported against SyncTimeEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsUayzgpynmx = new HashMap<String, TableInfo.Column>(2);
        _columnsUayzgpynmx.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysUayzgpynmx = CollectionUtils.putAndNewSet(_columnsUayzgpynmx, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesUayzgpynmx = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUayzgpynmx = new TableInfo("uayzgpynmx", _columnsUayzgpynmx, _foreignKeysUayzgpynmx, _indicesUayzgpynmx);
        final TableInfo _existingUayzgpynmx = TableInfo.read(db, "uayzgpynmx");
        if (!_infoUayzgpynmx.equals(_existingUayzgpynmx)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("uayzgpynmx(com.rsa.mfasecuridlib.internal.database.entity.encrypted.SyncTimeEntityEncrypted).\n Expected:\n",
                  _infoUayzgpynmx, "\n Found:\n", _existingUayzgpynmx));
        }
        // Same check for jidgnmwtwr, reported against TenantEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsJidgnmwtwr = new HashMap<String, TableInfo.Column>(2);
        _columnsJidgnmwtwr.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysJidgnmwtwr = CollectionUtils.putAndNewSet(_columnsJidgnmwtwr, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesJidgnmwtwr = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJidgnmwtwr = new TableInfo("jidgnmwtwr", _columnsJidgnmwtwr, _foreignKeysJidgnmwtwr, _indicesJidgnmwtwr);
        final TableInfo _existingJidgnmwtwr = TableInfo.read(db, "jidgnmwtwr");
        if (!_infoJidgnmwtwr.equals(_existingJidgnmwtwr)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("jidgnmwtwr(com.rsa.mfasecuridlib.internal.database.entity.encrypted.TenantEntityEncrypted).\n Expected:\n",
                  _infoJidgnmwtwr, "\n Found:\n", _existingJidgnmwtwr));
        }
        // Same check for jundcuwucp, reported against TokenEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsJundcuwucp = new HashMap<String, TableInfo.Column>(2);
        _columnsJundcuwucp.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysJundcuwucp = CollectionUtils.putAndNewSet(_columnsJundcuwucp, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesJundcuwucp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJundcuwucp = new TableInfo("jundcuwucp", _columnsJundcuwucp, _foreignKeysJundcuwucp, _indicesJundcuwucp);
        final TableInfo _existingJundcuwucp = TableInfo.read(db, "jundcuwucp");
        if (!_infoJundcuwucp.equals(_existingJundcuwucp)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("jundcuwucp(com.rsa.mfasecuridlib.internal.database.entity.encrypted.TokenEntityEncrypted).\n Expected:\n",
                  _infoJundcuwucp, "\n Found:\n", _existingJundcuwucp));
        }
        // Same check for hmvbxibriy, reported against TransportCryptoKeyEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsHmvbxibriy = new HashMap<String, TableInfo.Column>(2);
        _columnsHmvbxibriy.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysHmvbxibriy = CollectionUtils.putAndNewSet(_columnsHmvbxibriy, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesHmvbxibriy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHmvbxibriy = new TableInfo("hmvbxibriy", _columnsHmvbxibriy, _foreignKeysHmvbxibriy, _indicesHmvbxibriy);
        final TableInfo _existingHmvbxibriy = TableInfo.read(db, "hmvbxibriy");
        if (!_infoHmvbxibriy.equals(_existingHmvbxibriy)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("hmvbxibriy(com.rsa.mfasecuridlib.internal.database.entity.encrypted.TransportCryptoKeyEntityEncrypted).\n Expected:\n",
                  _infoHmvbxibriy, "\n Found:\n", _existingHmvbxibriy));
        }
        // Same check for ujligpxqfb, reported against UserEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsUjligpxqfb = new HashMap<String, TableInfo.Column>(2);
        _columnsUjligpxqfb.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysUjligpxqfb = CollectionUtils.putAndNewSet(_columnsUjligpxqfb, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesUjligpxqfb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUjligpxqfb = new TableInfo("ujligpxqfb", _columnsUjligpxqfb, _foreignKeysUjligpxqfb, _indicesUjligpxqfb);
        final TableInfo _existingUjligpxqfb = TableInfo.read(db, "ujligpxqfb");
        if (!_infoUjligpxqfb.equals(_existingUjligpxqfb)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("ujligpxqfb(com.rsa.mfasecuridlib.internal.database.entity.encrypted.UserEntityEncrypted).\n Expected:\n",
                  _infoUjligpxqfb, "\n Found:\n", _existingUjligpxqfb));
        }
        // Same check for eeahplkzow, the last table created, reported against
        // OptionEntityEncrypted.
        final HashMap<String, TableInfo.Column> _columnsEeahplkzow = new HashMap<String, TableInfo.Column>(2);
        _columnsEeahplkzow.put("pcwwrzakww", new TableInfo.Column("pcwwrzakww", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysEeahplkzow = CollectionUtils.putAndNewSet(_columnsEeahplkzow, "cxojxetduk", new TableInfo.Column("cxojxetduk", "BLOB", false, 0, null, 1), 0);
        final HashSet<TableInfo.Index> _indicesEeahplkzow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEeahplkzow = new TableInfo("eeahplkzow", _columnsEeahplkzow, _foreignKeysEeahplkzow, _indicesEeahplkzow);
        final TableInfo _existingEeahplkzow = TableInfo.read(db, "eeahplkzow");
        if (!_infoEeahplkzow.equals(_existingEeahplkzow)) {
          return new RoomOpenHelper.ValidationResult(false, StringConcat.concat("eeahplkzow(com.rsa.mfasecuridlib.internal.database.entity.encrypted.OptionEntityEncrypted).\n Expected:\n",
                  _infoEeahplkzow, "\n Found:\n", _existingEeahplkzow));
        }
        // Reached only when all fifteen tables matched. A null message is allowed because it is
        // read only on failure.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "35633967f6192c226b71aefc74e68b3c", "33b05e7eafd43efb69baa5c7c8461022");
    // The file name comes from the DatabaseConfiguration; a null name gives SQLite an in-memory
    // database. The RoomOpenHelper becomes the SQLite callback, so its hooks run whenever the
    // helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The actual helper comes from the factory in the configuration, so whatever factory the
    // builder was given decides how the file is opened. This class never constructs a SQLite
    // helper directly.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells Room which tables to watch so observers are notified when a write touches them.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow-table or view mappings are registered, so invalidation is tracked only on the
    // fifteen base tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table list must match the tables created in createAllTables. A table left out here would
    // change without any observer being notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sxepdrxwmx","keeuoijayy","rmoonqnxkk","mljkfobcob","ibdvjcwzgq","hajdiuwuuo","yhuyzcrcqi","pycxrfkxhr","wauslkzeom","uayzgpynmx","jidgnmwtwr","jundcuwucp","hmvbxibriy","ujligpxqfb","eeahplkzow");
  }

  // Deletes every row but keeps the tables. AUTOINCREMENT counters are stored in sqlite_sequence,
  // which these DELETEs do not touch, so new keys continue from the old maximum.
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the configuration allows main-thread
    // queries, because the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Opening the writable database may trigger creation, migration and validation first if the
    // file has not been opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so either all fifteen tables are emptied or, if any
      // statement throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sxepdrxwmx`");
      _db.execSQL("DELETE FROM `keeuoijayy`");
      _db.execSQL("DELETE FROM `rmoonqnxkk`");
      _db.execSQL("DELETE FROM `mljkfobcob`");
      _db.execSQL("DELETE FROM `ibdvjcwzgq`");
      _db.execSQL("DELETE FROM `hajdiuwuuo`");
      _db.execSQL("DELETE FROM `yhuyzcrcqi`");
      _db.execSQL("DELETE FROM `pycxrfkxhr`");
      _db.execSQL("DELETE FROM `wauslkzeom`");
      _db.execSQL("DELETE FROM `uayzgpynmx`");
      _db.execSQL("DELETE FROM `jidgnmwtwr`");
      _db.execSQL("DELETE FROM `jundcuwucp`");
      _db.execSQL("DELETE FROM `hmvbxibriy`");
      _db.execSQL("DELETE FROM `ujligpxqfb`");
      _db.execSQL("DELETE FROM `eeahplkzow`");
      // Marking success is the last step inside try. An exception from any DELETE skips it, and
      // endTransaction then rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is never left open; the checkpoint and
      // vacuum below also run after a rollback.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // When the caller wrapped this method in its own transaction, that outer transaction is
      // still open after endTransaction, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so the pages freed by the deletes are released. SQLite rejects
        // VACUUM inside an open transaction, and here it runs only when _db.inTransaction() returns false.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Every DAO getter uses the same double-checked pattern. The unlocked read returns quickly once
  // the field is set; the second null check inside synchronized(this) stops two threads that both
  // saw null from building two instances. All getters share the database's monitor.
  @Override
  public AuthenticatorDao getSyncTimeDao() {
    if(syncTimeDao != null) {
      return syncTimeDao;
    }
    synchronized(this) {
      if(syncTimeDao == null) {
        // The DAO receives this database to run its queries; the field's declared type is
        // AuthenticatorDao.
        syncTimeDao = new BlobRecordStore(this);
      }
      return syncTimeDao;
    }
  }

  // Same lazy, locked creation as getSyncTimeDao.
  @Override
  public EncryptedAuthenticatorDao getAuthenticatorDao() {
    if(authenticatorDao != null) {
      return authenticatorDao;
    }
    synchronized(this) {
      if(authenticatorDao == null) {
        authenticatorDao = new EncryptedAuthenticatorDaoImpl(this);
      }
      return authenticatorDao;
    }
  }

  // Returns a KeyDao through the EntryStore type, built once under the lock.
  @Override
  public EntryStore getAuthMethodDao() {
    if(authMethodDao != null) {
      return authMethodDao;
    }
    synchronized(this) {
      if(authMethodDao == null) {
        authMethodDao = new KeyDao(this);
      }
      return authMethodDao;
    }
  }

  // Returns a RecordDaoImpl, built once under the lock.
  @Override
  public RecordDao getCryptoKeyDao() {
    if(cryptoKeyDao != null) {
      return cryptoKeyDao;
    }
    synchronized(this) {
      if(cryptoKeyDao == null) {
        cryptoKeyDao = new RecordDaoImpl(this);
      }
      return cryptoKeyDao;
    }
  }

  // Returns a BlobDaoImpl as the EncryptedDeviceDao, built once under the lock.
  @Override
  public EncryptedDeviceDao getDeviceDao() {
    if(deviceDao != null) {
      return deviceDao;
    }
    synchronized(this) {
      if(deviceDao == null) {
        deviceDao = new BlobDaoImpl(this);
      }
      return deviceDao;
    }
  }

  // Returns a BlobEntryDao through the TokenRecordDao type.
  @Override
  public TokenRecordDao getTenantDao() {
    if(tenantDao != null) {
      return tenantDao;
    }
    synchronized(this) {
      if(tenantDao == null) {
        tenantDao = new BlobEntryDao(this);
      }
      return tenantDao;
    }
  }

  // Returns a BlobRecordDaoImpl through the AccountDao type.
  @Override
  public AccountDao getTokenDao() {
    if(tokenDao != null) {
      return tokenDao;
    }
    synchronized(this) {
      if(tokenDao == null) {
        tokenDao = new BlobRecordDaoImpl(this);
      }
      return tokenDao;
    }
  }

  // Builds the EncryptedTransportCryptoKeyDaoImpl on the first call only.
  @Override
  public EncryptedTransportCryptoKeyDao getTransportCryptoKeyDao() {
    if(transportCryptoKeyDao != null) {
      return transportCryptoKeyDao;
    }
    synchronized(this) {
      if(transportCryptoKeyDao == null) {
        transportCryptoKeyDao = new EncryptedTransportCryptoKeyDaoImpl(this);
      }
      return transportCryptoKeyDao;
    }
  }

  // Returns a SecretDaoImpl as the EncryptedEnrolledDeviceDao.
  @Override
  public EncryptedEnrolledDeviceDao getEnrolledDeviceDao() {
    if(enrolledDeviceDao != null) {
      return enrolledDeviceDao;
    }
    synchronized(this) {
      if(enrolledDeviceDao == null) {
        enrolledDeviceDao = new SecretDaoImpl(this);
      }
      return enrolledDeviceDao;
    }
  }

  // Builds the EncryptedOptionProtectedDaoImpl on the first call only.
  @Override
  public EncryptedOptionProtectedDao getOptionProtectedDao() {
    if(optionProtectedDao != null) {
      return optionProtectedDao;
    }
    synchronized(this) {
      if(optionProtectedDao == null) {
        optionProtectedDao = new EncryptedOptionProtectedDaoImpl(this);
      }
      return optionProtectedDao;
    }
  }

  // Returns an EncryptedPinPolicyDaoImpl through the EntityDao type.
  @Override
  public EntityDao getPinPolicyDao() {
    if(pinPolicyDao != null) {
      return pinPolicyDao;
    }
    synchronized(this) {
      if(pinPolicyDao == null) {
        pinPolicyDao = new EncryptedPinPolicyDaoImpl(this);
      }
      return pinPolicyDao;
    }
  }

  // Returns a BlobRecordDao as the EncryptedServerDao.
  @Override
  public EncryptedServerDao getServerDao() {
    if(serverDao != null) {
      return serverDao;
    }
    synchronized(this) {
      if(serverDao == null) {
        serverDao = new BlobRecordDao(this);
      }
      return serverDao;
    }
  }

  // Returns an EncryptedBlobDao as the EncryptedSettingDao.
  @Override
  public EncryptedSettingDao getSettingDao() {
    if(settingDao != null) {
      return settingDao;
    }
    synchronized(this) {
      if(settingDao == null) {
        settingDao = new EncryptedBlobDao(this);
      }
      return settingDao;
    }
  }

  // Returns an ItemDao as the EncryptedUserDao; it is the last of the fourteen getters.
  @Override
  public EncryptedUserDao getUserDao() {
    if(userDao != null) {
      return userDao;
    }
    synchronized(this) {
      if(userDao == null) {
        userDao = new ItemDao(this);
      }
      return userDao;
    }
  }

  // The supplied spec map is ignored.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are generated, so any version change must come from migrations or
    // fallback settings supplied to the builder.
    return Arrays.asList();
  }

  // An empty set means the builder does not need to be given any AutoMigrationSpec instances.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  // Room checks this map against the converters supplied to the builder. Every DAO type the
  // getters return is listed with an empty list, so none of them needs a provided type converter.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the declared DAO interface types, not their implementation classes, matching what
    // the getters return.
    _typeConvertersMap.put(AuthenticatorDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedAuthenticatorDao.class, Collections.emptyList());
    _typeConvertersMap.put(EntryStore.class, Collections.emptyList());
    _typeConvertersMap.put(RecordDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedDeviceDao.class, Collections.emptyList());
    _typeConvertersMap.put(TokenRecordDao.class, Collections.emptyList());
    _typeConvertersMap.put(AccountDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedTransportCryptoKeyDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedEnrolledDeviceDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedOptionProtectedDao.class, Collections.emptyList());
    _typeConvertersMap.put(EntityDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedServerDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedSettingDao.class, Collections.emptyList());
    _typeConvertersMap.put(EncryptedUserDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
