/*
 * Stores and reads ProvisionResponse rows in the Room table `setting`, mapping the columns id,
 * type, value and status to the fields code, retryCount, id and version. Each write runs inside
 * its own transaction on the shared RoomDatabase, and setTransactionSuccessful is called only
 * after the statement succeeds, so a failure is rolled back by endTransaction. Reads acquire a
 * RoomSQLiteQuery, bind its arguments, walk a cursor and release both in finally. The constructor
 * builds the prepared-statement adapters that the write methods reuse.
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

public final class SettingDao implements PlainSettingDao {
    /**
     * Shared by every method; each one first asserts it is not inside a suspending transaction
     * before touching it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ProvisionResponse> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<ProvisionResponse> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    @Override
    public long insert(ProvisionResponse setting) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back before the exception propagates.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long insertAndReturnId;
        try {
            insertAndReturnId = insertionAdapter.insertAndReturnId(setting);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return insertAndReturnId;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and released in finally,
        // so it is returned to deleteAllStatement even when the delete fails.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    /**
     * Returns the setting with the given type, or null if there is none.
     */
    @Override
    public ProvisionResponse getById(int type) {
        // Only the first matching row is read, and any further rows with the same type are
        // ignored. A NULL value column stays null in the returned ProvisionResponse.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM setting WHERE type = ?", 1);
        query.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        RoomDatabase database = this.database;
        ProvisionResponse setting = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // A missing column throws here, before any row is read, rather than returning a
            // half-filled setting.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            if (cursor.moveToFirst()) {
                setting = new ProvisionResponse();
                // The column names do not match the field names: id goes to code, type to
                // retryCount, value to id and status to version.
                setting.code = cursor.getInt(idIndex);
                setting.retryCount = cursor.getInt(typeIndex);
                if (cursor.isNull(valueIndex)) {
                    setting.id = null;
                } else {
                    setting.id = cursor.getString(valueIndex);
                }
                setting.version = cursor.getInt(statusIndex);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return setting;
    }

    @Override
    public void update(ProvisionResponse... settings) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All settings are updated inside one transaction, so either every row update is kept
            // or, on an exception, none are.
            updateAdapter.handleMultiple(settings);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<ProvisionResponse> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM setting", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<ProvisionResponse> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // The list is sized to the row count; an empty table yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop ends after the last row.
            while (cursor.moveToNext()) {
                ProvisionResponse setting = new ProvisionResponse();
                setting.code = cursor.getInt(idIndex);
                setting.retryCount = cursor.getInt(typeIndex);
                if (cursor.isNull(valueIndex)) {
                    setting.id = null;
                } else {
                    setting.id = cursor.getString(valueIndex);
                }
                setting.version = cursor.getInt(statusIndex);
                list.add(setting);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public List<Long> insertAll(ProvisionResponse... settings) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> list;
        try {
            // Returns one row id per setting, in the order the settings were passed, all committed
            // together.
            list = insertionAdapter.insertAndReturnIdsList(settings);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return list;
    }

    public SettingDao(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                ProvisionResponse setting = (ProvisionResponse) o;
                // This value feeds nullif(?, 0), so a code of 0 inserts NULL into id, while a code
                // of 5 inserts 5.
                statement.bindLong(1, setting.code);
                statement.bindLong(2, setting.retryCount);
                String value = setting.id;
                if (value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value);
                }
                statement.bindLong(4, setting.version);
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict fails the statement, and insert or
                // insertAll then rolls the whole transaction back.
                return "INSERT OR ABORT INTO `setting` (`id`,`type`,`value`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                statement.bindLong(1, ((ProvisionResponse) o).code);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `setting` WHERE `id` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                ProvisionResponse setting = (ProvisionResponse) o;
                // Parameters 1 to 4 fill the SET list and parameter 5 the WHERE id, so binding
                // code at both 1 and 5 updates the row whose id is code and keeps that id
                // unchanged.
                statement.bindLong(1, setting.code);
                statement.bindLong(2, setting.retryCount);
                String value = setting.id;
                if (value == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value);
                }
                statement.bindLong(4, setting.version);
                statement.bindLong(5, setting.code);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `setting` SET `id` = ?,`type` = ?,`value` = ?,`status` = ? WHERE `id` = ?";
            }
        };
        // Compiled once and reused through acquire and release by deleteAll; the DELETE has no
        // WHERE clause, so it empties the table.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM setting";
            }
        };
    }
}
