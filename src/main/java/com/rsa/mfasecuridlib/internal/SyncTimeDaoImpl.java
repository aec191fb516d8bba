/*
 * Implements TokenEntityDao over the Room table `sync_time`. It maps SessionInfo's ordinal to
 * `id`, retries to `server_id`, alias to `server_time`, value to `device_time` and expiryTime to
 * `differencee`. The constructor builds the insert and update adapters and two shared delete
 * statements once, and each write method runs in its own transaction that commits only if the
 * statement completes. Updates match rows by `id`, while deleteEntityById and getEntityById filter
 * on `server_id`, so those two take the value stored from retries. Reads turn each cursor row into
 * a new SessionInfo and keep NULL strings as null.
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

public final class SyncTimeDaoImpl implements TokenEntityDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<com.rsa.mfasecuridlib.internal.SessionInfo> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<com.rsa.mfasecuridlib.internal.SessionInfo> updateAdapter;
    public final SharedSQLiteStatement deleteByServerIdStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public SyncTimeDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds five placeholders in column order. nullif turns an ordinal of 0 into NULL for
        // `id`, and a null alias or value is bound as SQL NULL.
        this.insertionAdapter = new EntityInsertionAdapter<SessionInfo>(database) {
            public void bind(final SupportSQLiteStatement statement, final com.rsa.mfasecuridlib.internal.SessionInfo sessionInfo) {
                statement.bindLong(1, (long)sessionInfo.ordinal);
                statement.bindLong(2, (long)sessionInfo.retries);
                final String alias = sessionInfo.alias;
                if (alias == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, alias);
                }
                final String value = sessionInfo.value;
                if (value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, value);
                }
                statement.bindLong(5, sessionInfo.expiryTime);
            }

            public String createQuery() {
                return "INSERT OR ABORT INTO `sync_time` (`id`,`server_id`,`server_time`,`device_time`,`differencee`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        // Binds the same five values as the insert, plus ordinal a sixth time for WHERE `id` = ?,
        // so each update rewrites every column of the row whose id equals the entity's ordinal.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SessionInfo>(database) {
            public void bind(final SupportSQLiteStatement statement, final com.rsa.mfasecuridlib.internal.SessionInfo sessionInfo) {
                statement.bindLong(1, (long)sessionInfo.ordinal);
                statement.bindLong(2, (long)sessionInfo.retries);
                final String alias = sessionInfo.alias;
                if (alias == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, alias);
                }
                final String value = sessionInfo.value;
                if (value == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, value);
                }
                statement.bindLong(5, sessionInfo.expiryTime);
                // Unlike the insert, no nullif applies here, so an ordinal of 0 is bound as 0 and
                // matches only a row whose id is 0.
                statement.bindLong(6, (long)sessionInfo.ordinal);
            }

            public String createQuery() {
                return "UPDATE OR ABORT `sync_time` SET `id` = ?,`server_id` = ?,`server_time` = ?,`device_time` = ?,`differencee` = ? WHERE `id` = ?";
            }
        };
        // Has one argument slot, which deleteEntityById fills after acquiring the statement.
        this.deleteByServerIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM sync_time WHERE server_id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM sync_time";
            }
        };
    }

    // Runs the update adapter on every given entity.
    @Override
    public void updateEntities(final com.rsa.mfasecuridlib.internal.SessionInfo... array) {
        // Checked before the transaction opens. The count from handleMultiple is dropped, so a
        // caller can't tell whether any row matched.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllEntities() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is handed back even if the delete throws.
        final SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public int deleteEntityById(final int i) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement acquire = this.deleteByServerIdStatement.acquire();
        // Binds the argument to `server_id`, not `id`, so one call can delete several rows.
        acquire.bindLong(1, i);
        this.database.beginTransaction();
        try {
            // Number of rows removed, for example 0 when no row has that server_id.
            final int rowCount = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return rowCount;
        }
        finally {
            this.database.endTransaction();
            this.deleteByServerIdStatement.release(acquire);
        }
    }

    @Override
    public List<com.rsa.mfasecuridlib.internal.SessionInfo> getAllEntities() {
        // Pooled query with no arguments; it is released only after the cursor closes.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sync_time", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are resolved once, before the loop, and each lookup throws if its
            // column is missing.
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int serverTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_time");
            final int deviceTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_time");
            final int differenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "differencee");
            // Presized to the cursor's row count.
            final ArrayList<SessionInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final SessionInfo timeInfo = new SessionInfo();
                timeInfo.ordinal = cursor.getInt(idIndex);
                // retries comes from `server_id` and the two strings from the time columns,
                // mirroring the bindings used on insert and update.
                timeInfo.retries = cursor.getInt(serverIdIndex);
                if (cursor.isNull(serverTimeIndex)) {
                    timeInfo.alias = null;
                }
                else {
                    timeInfo.alias = cursor.getString(serverTimeIndex);
                }
                if (cursor.isNull(deviceTimeIndex)) {
                    timeInfo.value = null;
                }
                else {
                    timeInfo.value = cursor.getString(deviceTimeIndex);
                }
                // Read with getLong, matching the bindLong used when writing.
                timeInfo.expiryTime = cursor.getLong(differenceIndex);
                list.add(timeInfo);
            }
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public SessionInfo getEntityById(final int i) {
        // One argument slot, filled with the given value before the query runs.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sync_time WHERE server_id = ?", 1);
        query.bindLong(1, i);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            final int serverTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_time");
            final int deviceTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_time");
            final int differenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "differencee");
            SessionInfo result;
            // Only the first row is read: further rows with the same server_id are ignored, and an
            // empty result returns null.
            if (cursor.moveToFirst()) {
                final SessionInfo timeInfo = result = new SessionInfo();
                timeInfo.ordinal = cursor.getInt(idIndex);
                timeInfo.retries = cursor.getInt(serverIdIndex);
                if (cursor.isNull(serverTimeIndex)) {
                    timeInfo.alias = null;
                }
                else {
                    timeInfo.alias = cursor.getString(serverTimeIndex);
                }
                if (cursor.isNull(deviceTimeIndex)) {
                    timeInfo.value = null;
                }
                else {
                    timeInfo.value = cursor.getString(deviceTimeIndex);
                }
                timeInfo.expiryTime = cursor.getLong(differenceIndex);
            }
            else {
                result = null;
            }
            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insertEntity(final com.rsa.mfasecuridlib.internal.SessionInfo sessionInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id. A conflicting `id` throws under OR ABORT, and the
            // transaction rolls back because it was never marked successful.
            final long insertAndReturnId = this.insertionAdapter.insertAndReturnId(sessionInfo);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertEntities(final com.rsa.mfasecuridlib.internal.SessionInfo... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Inserts every entity in one transaction, so one failure rolls back the whole batch.
            final List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
