/*
 * Implements PlainTokenDao against the `token` table of a Room database. The constructor creates
 * insert, delete and update adapters plus two shared delete statements, all tied to the given
 * database. Every write method checks that it is not inside a suspending transaction, opens a
 * transaction, runs one adapter or statement, and marks success only after it returns, so a throw
 * rolls back the whole call. Every read method takes a pooled query, maps each cursor row field by
 * field into a SerializedPayload, and releases the cursor and query in finally. The
 * column-to-field mapping (id to protocolVersion, serial_number to realm, nickname to instanceId,
 * and so on) must stay the same in the insert and update bindings and in the four readers.
 */
package com.rsa.mfasecuridlib.internal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;


import java.util.ArrayList;
import java.util.List;

public final class TokenDaoImpl implements PlainTokenDao {
    /**
     * The database that every adapter and statement below is built against, and whose transactions
     * wrap each write.
     */
    public final RoomDatabase database;

    /**
     * Inserts one row per entity with OR ABORT, so a constraint conflict raises an error instead
     * of skipping or replacing a row.
     */
    public final EntityInsertionAdapter<SerializedPayload> insertAdapter;

    /**
     * Deletes by id alone; only the entity's protocolVersion is bound, so its other fields do not
     * affect which row goes.
     */
    public final EntityDeletionOrUpdateAdapter<SerializedPayload> deleteAdapter;

    /**
     * Rewrites all eighteen columns of the row whose id equals the entity's protocolVersion.
     */
    public final EntityDeletionOrUpdateAdapter<SerializedPayload> updateAdapter;

    /**
     * Shared statement with no parameters that empties the token table; deleteAll acquires and
     * releases it on each call.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Shared statement with one parameter, reused by deleteByName; the serial is bound again
     * before each run.
     */
    public final SharedSQLiteStatement deleteBySerialStatement;

    /**
     * Creates the adapter and statement objects only; no SQL is executed while the DAO is
     * constructed.
     */
    public TokenDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<SerializedPayload>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with protocolVersion
                // 0 is inserted with a NULL id rather than 0, while protocolVersion 5 is stored as
                // id 5.
                return "INSERT OR ABORT INTO `token` (`id`,`serial_number`,`nickname`,`expiration_date`,`pin_type`,`interval`,`length`,`root_seed`,`otp_mode`,`device_binding_data`,`algorithm`,`birthdate`,`max_tx_count`,`signature_count`,`last_tx_time`,`device_compliance`,`disabled`,`token_hash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SerializedPayload entity) {
                // Parameter positions follow the column list in createQuery, and each field lands
                // in the column at its position: protocolVersion to id, realm to serial_number,
                // instanceId to nickname, down to authBytes for token_hash. The readers use the
                // same mapping, so reordering either side puts values in the wrong fields.
                statement.bindLong(1, entity.protocolVersion);
                // Strings and byte arrays are checked for null and bound as SQL NULL, so an absent
                // value stays NULL in the table.
                if (entity.realm == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.realm);
                }
                if (entity.instanceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.instanceId);
                }
                statement.bindLong(4, entity.timestamp);
                statement.bindLong(5, entity.errorCode);
                statement.bindLong(6, entity.sessionState);
                statement.bindLong(7, entity.flags);
                // sealedData is stored in root_seed as a blob; a null array leaves the column
                // NULL.
                if (entity.sealedData == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindBlob(8, entity.sealedData);
                }
                statement.bindLong(9, entity.clientCode);
                if (entity.token == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.token);
                }
                statement.bindLong(11, entity.mode);
                statement.bindLong(12, entity.expiry);
                statement.bindLong(13, entity.groupId);
                statement.bindLong(14, entity.ttl);
                statement.bindLong(15, entity.queueTime);
                statement.bindLong(16, entity.blockSize);
                statement.bindLong(17, entity.deviceCode);
                if (entity.authBytes == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindBlob(18, entity.authBytes);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SerializedPayload>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `token` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SerializedPayload entity) {
                // Only the id is bound; for protocolVersion 7 this deletes the row with id 7, and
                // if no such row exists it contributes 0 to the count.
                statement.bindLong(1, entity.protocolVersion);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SerializedPayload>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, including id, then matches on id. Both ends use entity.protocolVersion, so
                // the id never changes through this statement. For a = 7 it runs SET `id` = 7 ...
                // WHERE `id` = 7. OR ABORT makes a constraint failure raise an error for the whole
                // statement.
                return "UPDATE OR ABORT `token` SET `id` = ?,`serial_number` = ?,`nickname` = ?,`expiration_date` = ?,`pin_type` = ?,`interval` = ?,`length` = ?,`root_seed` = ?,`otp_mode` = ?,`device_binding_data` = ?,`algorithm` = ?,`birthdate` = ?,`max_tx_count` = ?,`signature_count` = ?,`last_tx_time` = ?,`device_compliance` = ?,`disabled` = ?,`token_hash` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SerializedPayload entity) {
                // Positions 1 to 18 repeat the insert binding exactly, so an insert and an update
                // of the same entity write identical column values.
                statement.bindLong(1, entity.protocolVersion);
                if (entity.realm == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.realm);
                }
                if (entity.instanceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.instanceId);
                }
                statement.bindLong(4, entity.timestamp);
                statement.bindLong(5, entity.errorCode);
                statement.bindLong(6, entity.sessionState);
                statement.bindLong(7, entity.flags);
                if (entity.sealedData == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindBlob(8, entity.sealedData);
                }
                statement.bindLong(9, entity.clientCode);
                if (entity.token == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.token);
                }
                statement.bindLong(11, entity.mode);
                statement.bindLong(12, entity.expiry);
                statement.bindLong(13, entity.groupId);
                statement.bindLong(14, entity.ttl);
                statement.bindLong(15, entity.queueTime);
                statement.bindLong(16, entity.blockSize);
                statement.bindLong(17, entity.deviceCode);
                if (entity.authBytes == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindBlob(18, entity.authBytes);
                }
                // The nineteenth parameter fills the WHERE clause; an entity whose id matches no
                // row changes nothing and adds 0 to the returned count.
                statement.bindLong(19, entity.protocolVersion);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of token is removed.
                final String _query = "DELETE FROM token";
                return _query;
            }
        };
        this.deleteBySerialStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches serial_number exactly and removes all rows that share the serial, not
                // just the first.
                final String _query = "DELETE FROM token WHERE serial_number = ?";
                return _query;
            }
        };
    }

    /**
     * Deletes each entity by id inside one transaction and returns the total rows removed; for
     * three entities of which two exist in the table it returns 2.
     */
    @Override
    public int delete(final SerializedPayload... tokens) {
        // Fails at once if called from inside a suspending (coroutine) Room transaction, which
        // this blocking call cannot join.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final int _result = deleteAdapter.handleMultiple(tokens);
            // Success is marked only after handleMultiple returns, so if any entity throws, this
            // line is skipped and endTransaction rolls back every delete in the batch.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure, committing or rolling back depending on whether
            // success was marked.
            database.endTransaction();
        }
    }

    /**
     * Updates each entity by id in one transaction and returns the summed count of changed rows; a
     * constraint failure on any entity aborts and rolls back the whole batch.
     */
    @Override
    public int update(final SerializedPayload... tokens) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final int _total = updateAdapter.handleMultiple(tokens);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Empties the token table inside a transaction; the number of removed rows is not returned to
     * the caller.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and released in finally
        // after endTransaction, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Inserts one entity in its own transaction and returns the row id from insertAndReturnId; a
     * conflict under OR ABORT throws and nothing is stored.
     */
    @Override
    public long insert(final SerializedPayload token) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long _result = insertAdapter.insertAndReturnId(token);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes by the serial_number column and returns how many rows were removed, which may be
     * more than one.
     */
    @Override
    public int deleteByName(final String serial) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteBySerialStatement.acquire();
        // A null serial binds NULL, and serial_number = NULL is never true in SQL, so nothing is
        // deleted and 0 is returned; rows whose serial is NULL are not removed.
        if (serial == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, serial);
        }
        database.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows the DELETE removed, and that count is
            // what the caller receives.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteBySerialStatement.release(_stmt);
        }
    }

    /**
     * Inserts all entities in one transaction and returns their row ids in argument order; if any
     * insert aborts, setTransactionSuccessful is skipped and none of the batch is kept. With no
     * arguments it writes nothing and returns an empty list.
     */
    @Override
    public List<Long> insertAll(final SerializedPayload... tokens) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final List<Long> _result = insertAdapter.insertAndReturnIdsList(tokens);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every token row as a new SerializedPayload in whatever order SQLite yields, since
     * the query has no ORDER BY; an empty table gives an empty list, not null.
     */
    @Override
    public List<SerializedPayload> getAll() {
        final String _sql = "SELECT * FROM token";
        // Takes a query from Room's pool sized for 0 bound arguments; the finally block releases
        // it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The null cancellation signal means this read cannot be cancelled once started.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if any of the eighteen columns is missing, so a mismatched schema fails here
            // rather than filling wrong fields.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
            final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_type");
            final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfRootSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "root_seed");
            final int _cursorIndexOfOtpMode = CursorUtil.getColumnIndexOrThrow(_cursor, "otp_mode");
            final int _cursorIndexOfDeviceBindingData = CursorUtil.getColumnIndexOrThrow(_cursor, "device_binding_data");
            final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
            final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
            final int _cursorIndexOfMaxTxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "max_tx_count");
            final int _cursorIndexOfSignatureCount = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_count");
            final int _cursorIndexOfLastTxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_tx_time");
            final int _cursorIndexOfDeviceCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "device_compliance");
            final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            final int _cursorIndexOfTokenHash = CursorUtil.getColumnIndexOrThrow(_cursor, "token_hash");
            // getCount only sets the initial list capacity; rows are still read one at a time
            // below.
            final List<SerializedPayload> _result = new ArrayList<SerializedPayload>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SerializedPayload _item;
                _item = new SerializedPayload();
                // id goes back into protocolVersion, matching position 1 of the insert binding.
                _item.protocolVersion = _cursor.getInt(_cursorIndexOfId);
                // Text and blob columns are checked with isNull first, so SQL NULL reaches the
                // field as Java null.
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _item.realm = null;
                } else {
                    _item.realm = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _item.instanceId = null;
                } else {
                    _item.instanceId = _cursor.getString(_cursorIndexOfNickname);
                }
                // expiration_date, birthdate and last_tx_time are read with getLong; the other
                // numeric columns are read with getInt.
                _item.timestamp = _cursor.getLong(_cursorIndexOfExpirationDate);
                _item.errorCode = _cursor.getInt(_cursorIndexOfPinType);
                _item.sessionState = _cursor.getInt(_cursorIndexOfInterval);
                _item.flags = _cursor.getInt(_cursorIndexOfLength);
                if (_cursor.isNull(_cursorIndexOfRootSeed)) {
                    _item.sealedData = null;
                } else {
                    _item.sealedData = _cursor.getBlob(_cursorIndexOfRootSeed);
                }
                _item.clientCode = _cursor.getInt(_cursorIndexOfOtpMode);
                if (_cursor.isNull(_cursorIndexOfDeviceBindingData)) {
                    _item.token = null;
                } else {
                    _item.token = _cursor.getString(_cursorIndexOfDeviceBindingData);
                }
                _item.mode = _cursor.getInt(_cursorIndexOfAlgorithm);
                _item.expiry = _cursor.getLong(_cursorIndexOfBirthdate);
                _item.groupId = _cursor.getInt(_cursorIndexOfMaxTxCount);
                _item.ttl = _cursor.getInt(_cursorIndexOfSignatureCount);
                _item.queueTime = _cursor.getLong(_cursorIndexOfLastTxTime);
                _item.blockSize = _cursor.getInt(_cursorIndexOfDeviceCompliance);
                _item.deviceCode = _cursor.getInt(_cursorIndexOfDisabled);
                if (_cursor.isNull(_cursorIndexOfTokenHash)) {
                    _item.authBytes = null;
                } else {
                    _item.authBytes = _cursor.getBlob(_cursorIndexOfTokenHash);
                }
                // Each row produces a separate object, so callers may change one item without
                // touching the others.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are released on both a normal return and an exception during
            // mapping.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the tokens linked to auth_method rows whose type equals the argument, mapped field
     * by field exactly as in getAll.
     */
    @Override
    public List<SerializedPayload> getAllByType(final int type) {
        // INNER JOIN drops tokens with no matching auth_method row and repeats a token once per
        // match: a token referenced by two auth_method rows of type 3 appears twice in the result
        // for type 3.
        final String _sql = "SELECT t.* FROM token t INNER JOIN auth_method am ON am.token_id = t.id WHERE am.type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // t.* selects only the token table's columns, so these name lookups cannot pick up a
            // same-named auth_method column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
            final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_type");
            final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfRootSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "root_seed");
            final int _cursorIndexOfOtpMode = CursorUtil.getColumnIndexOrThrow(_cursor, "otp_mode");
            final int _cursorIndexOfDeviceBindingData = CursorUtil.getColumnIndexOrThrow(_cursor, "device_binding_data");
            final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
            final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
            final int _cursorIndexOfMaxTxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "max_tx_count");
            final int _cursorIndexOfSignatureCount = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_count");
            final int _cursorIndexOfLastTxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_tx_time");
            final int _cursorIndexOfDeviceCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "device_compliance");
            final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            final int _cursorIndexOfTokenHash = CursorUtil.getColumnIndexOrThrow(_cursor, "token_hash");
            final List<SerializedPayload> _result = new ArrayList<SerializedPayload>(_cursor.getCount());
            // An unknown type or no linked rows leaves the loop without iterations and returns an
            // empty list.
            while (_cursor.moveToNext()) {
                final SerializedPayload _item;
                _item = new SerializedPayload();
                _item.protocolVersion = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _item.realm = null;
                } else {
                    _item.realm = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _item.instanceId = null;
                } else {
                    _item.instanceId = _cursor.getString(_cursorIndexOfNickname);
                }
                _item.timestamp = _cursor.getLong(_cursorIndexOfExpirationDate);
                _item.errorCode = _cursor.getInt(_cursorIndexOfPinType);
                _item.sessionState = _cursor.getInt(_cursorIndexOfInterval);
                _item.flags = _cursor.getInt(_cursorIndexOfLength);
                if (_cursor.isNull(_cursorIndexOfRootSeed)) {
                    _item.sealedData = null;
                } else {
                    _item.sealedData = _cursor.getBlob(_cursorIndexOfRootSeed);
                }
                _item.clientCode = _cursor.getInt(_cursorIndexOfOtpMode);
                if (_cursor.isNull(_cursorIndexOfDeviceBindingData)) {
                    _item.token = null;
                } else {
                    _item.token = _cursor.getString(_cursorIndexOfDeviceBindingData);
                }
                _item.mode = _cursor.getInt(_cursorIndexOfAlgorithm);
                _item.expiry = _cursor.getLong(_cursorIndexOfBirthdate);
                _item.groupId = _cursor.getInt(_cursorIndexOfMaxTxCount);
                _item.ttl = _cursor.getInt(_cursorIndexOfSignatureCount);
                _item.queueTime = _cursor.getLong(_cursorIndexOfLastTxTime);
                _item.blockSize = _cursor.getInt(_cursorIndexOfDeviceCompliance);
                _item.deviceCode = _cursor.getInt(_cursorIndexOfDisabled);
                if (_cursor.isNull(_cursorIndexOfTokenHash)) {
                    _item.authBytes = null;
                } else {
                    _item.authBytes = _cursor.getBlob(_cursorIndexOfTokenHash);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the token whose id equals the argument, or null when no row matches.
     */
    @Override
    public SerializedPayload findById(final int id) {
        final String _sql = "SELECT * FROM token WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
            final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_type");
            final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfRootSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "root_seed");
            final int _cursorIndexOfOtpMode = CursorUtil.getColumnIndexOrThrow(_cursor, "otp_mode");
            final int _cursorIndexOfDeviceBindingData = CursorUtil.getColumnIndexOrThrow(_cursor, "device_binding_data");
            final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
            final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
            final int _cursorIndexOfMaxTxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "max_tx_count");
            final int _cursorIndexOfSignatureCount = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_count");
            final int _cursorIndexOfLastTxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_tx_time");
            final int _cursorIndexOfDeviceCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "device_compliance");
            final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            final int _cursorIndexOfTokenHash = CursorUtil.getColumnIndexOrThrow(_cursor, "token_hash");
            final SerializedPayload _result;
            // Only the first row is read; an empty result makes moveToFirst return false and the
            // method returns null.
            if (_cursor.moveToFirst()) {
                _result = new SerializedPayload();
                _result.protocolVersion = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _result.realm = null;
                } else {
                    _result.realm = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _result.instanceId = null;
                } else {
                    _result.instanceId = _cursor.getString(_cursorIndexOfNickname);
                }
                _result.timestamp = _cursor.getLong(_cursorIndexOfExpirationDate);
                _result.errorCode = _cursor.getInt(_cursorIndexOfPinType);
                _result.sessionState = _cursor.getInt(_cursorIndexOfInterval);
                _result.flags = _cursor.getInt(_cursorIndexOfLength);
                if (_cursor.isNull(_cursorIndexOfRootSeed)) {
                    _result.sealedData = null;
                } else {
                    _result.sealedData = _cursor.getBlob(_cursorIndexOfRootSeed);
                }
                _result.clientCode = _cursor.getInt(_cursorIndexOfOtpMode);
                if (_cursor.isNull(_cursorIndexOfDeviceBindingData)) {
                    _result.token = null;
                } else {
                    _result.token = _cursor.getString(_cursorIndexOfDeviceBindingData);
                }
                _result.mode = _cursor.getInt(_cursorIndexOfAlgorithm);
                _result.expiry = _cursor.getLong(_cursorIndexOfBirthdate);
                _result.groupId = _cursor.getInt(_cursorIndexOfMaxTxCount);
                _result.ttl = _cursor.getInt(_cursorIndexOfSignatureCount);
                _result.queueTime = _cursor.getLong(_cursorIndexOfLastTxTime);
                _result.blockSize = _cursor.getInt(_cursorIndexOfDeviceCompliance);
                _result.deviceCode = _cursor.getInt(_cursorIndexOfDisabled);
                if (_cursor.isNull(_cursorIndexOfTokenHash)) {
                    _result.authBytes = null;
                } else {
                    _result.authBytes = _cursor.getBlob(_cursorIndexOfTokenHash);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Cursor and query are released whether a row was found, none was, or mapping threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up by serial_number and returns the first matching row or null; when several rows
     * share a serial, which one comes first is not fixed, since the query has no ORDER BY.
     */
    @Override
    public SerializedPayload findByName(final String serial) {
        final String _sql = "SELECT * FROM token WHERE serial_number = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null serial binds NULL, so the comparison is never true and the method returns null
        // even if rows with a NULL serial exist.
        if (serial == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serial);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
            final int _cursorIndexOfPinType = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_type");
            final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            final int _cursorIndexOfRootSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "root_seed");
            final int _cursorIndexOfOtpMode = CursorUtil.getColumnIndexOrThrow(_cursor, "otp_mode");
            final int _cursorIndexOfDeviceBindingData = CursorUtil.getColumnIndexOrThrow(_cursor, "device_binding_data");
            final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
            final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
            final int _cursorIndexOfMaxTxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "max_tx_count");
            final int _cursorIndexOfSignatureCount = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_count");
            final int _cursorIndexOfLastTxTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_tx_time");
            final int _cursorIndexOfDeviceCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "device_compliance");
            final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            final int _cursorIndexOfTokenHash = CursorUtil.getColumnIndexOrThrow(_cursor, "token_hash");
            final SerializedPayload _result;
            // Any further rows with the same serial are ignored.
            if (_cursor.moveToFirst()) {
                _result = new SerializedPayload();
                _result.protocolVersion = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
                    _result.realm = null;
                } else {
                    _result.realm = _cursor.getString(_cursorIndexOfSerialNumber);
                }
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _result.instanceId = null;
                } else {
                    _result.instanceId = _cursor.getString(_cursorIndexOfNickname);
                }
                _result.timestamp = _cursor.getLong(_cursorIndexOfExpirationDate);
                _result.errorCode = _cursor.getInt(_cursorIndexOfPinType);
                _result.sessionState = _cursor.getInt(_cursorIndexOfInterval);
                _result.flags = _cursor.getInt(_cursorIndexOfLength);
                if (_cursor.isNull(_cursorIndexOfRootSeed)) {
                    _result.sealedData = null;
                } else {
                    _result.sealedData = _cursor.getBlob(_cursorIndexOfRootSeed);
                }
                _result.clientCode = _cursor.getInt(_cursorIndexOfOtpMode);
                if (_cursor.isNull(_cursorIndexOfDeviceBindingData)) {
                    _result.token = null;
                } else {
                    _result.token = _cursor.getString(_cursorIndexOfDeviceBindingData);
                }
                _result.mode = _cursor.getInt(_cursorIndexOfAlgorithm);
                _result.expiry = _cursor.getLong(_cursorIndexOfBirthdate);
                _result.groupId = _cursor.getInt(_cursorIndexOfMaxTxCount);
                _result.ttl = _cursor.getInt(_cursorIndexOfSignatureCount);
                _result.queueTime = _cursor.getLong(_cursorIndexOfLastTxTime);
                _result.blockSize = _cursor.getInt(_cursorIndexOfDeviceCompliance);
                _result.deviceCode = _cursor.getInt(_cursorIndexOfDisabled);
                if (_cursor.isNull(_cursorIndexOfTokenHash)) {
                    _result.authBytes = null;
                } else {
                    _result.authBytes = _cursor.getBlob(_cursorIndexOfTokenHash);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Released on every exit path, including a throw while mapping the row.
            _cursor.close();
            _statement.release();
        }
    }
}
