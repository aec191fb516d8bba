/*
 * Stores EnrollmentPayload objects as rows of the enrolled_device table and reads them back. The
 * constructor builds four statements once against the shared RoomDatabase, and the methods reuse
 * them: insert, delete by id, update by id, and clear the table. Every write checks that it is not
 * inside a suspending transaction, then runs in its own transaction, so one failure rolls back the
 * whole batch. Reads map the same columns back to fields: ordinal↔id, retries↔user_id, alias↔name,
 * value↔os_version, expiry↔push_token, status↔force_update, fingerprint↔app_version,
 * zone↔sdk_version, code↔app_id. Any change to this mapping must be made in the bind methods and
 * in all three readers.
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

public final class EnrolledDeviceDao implements TokenDao {
    /**
     * Shared database handle that every statement, transaction and query here goes through.
     */
    public final RoomDatabase database;
    /**
     * Writes every field of an entity into the nine columns and hands back the new row id.
     */
    public final EntityInsertionAdapter<EnrollmentPayload> insertionAdapter;
    /**
     * Deletes rows by id only, so the other fields of the entity passed in are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<EnrollmentPayload> deletionAdapter;
    /**
     * Overwrites all nine columns of the row whose id equals the entity's ordinal.
     */
    public final EntityDeletionOrUpdateAdapter<EnrollmentPayload> updateAdapter;
    /**
     * One reusable statement that empties the table; it is acquired and released around each use.
     */
    public final SharedSQLiteStatement clearStatement;

    public EnrolledDeviceDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                // nullif turns an ordinal of 0 into NULL, so the id column gets no value from the
                // caller; for example ordinal 5 is stored as 5, but ordinal 0 is stored as NULL,
                // which leaves the key to the table. OR ABORT makes a constraint conflict throw
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `enrolled_device` (`id`,`user_id`,`name`,`os_version`,`push_token`,`force_update`,`app_version`,`sdk_version`,`app_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EnrollmentPayload entity) {
                // Placeholder numbers follow the column list in the query above, so 1 is id and 9
                // is app_id; reordering one means reordering the other.
                statement.bindLong(1, entity.ordinal);
                statement.bindLong(2, entity.retries);
                String s = entity.alias;
                // Each nullable string is checked and bound with bindNull, because bindString does
                // not accept null; this keeps a missing value as SQL NULL, which the readers turn
                // back into null.
                if(s == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, s);
                }
                s = entity.value;
                if(s == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, s);
                }
                s = entity.expiry;
                if(s == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, s);
                }
                // The int status goes into force_update as a long, and getInt reads it back.
                statement.bindLong(6, entity.status);
                String version = entity.fingerprint;
                if(version == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, version);
                }
                version = entity.zone;
                if(version == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, version);
                }
                String appId = entity.code;
                if(appId == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, appId);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `enrolled_device` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EnrollmentPayload entity) {
                statement.bindLong(1, entity.ordinal);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EnrollmentPayload>(database) {
            @Override
            public String createQuery() {
                // Every column is set, including id itself; the tenth placeholder is the WHERE
                // key, which picks the row to change.
                return "UPDATE OR ABORT `enrolled_device` SET `id` = ?,`user_id` = ?,`name` = ?,`os_version` = ?,`push_token` = ?,`force_update` = ?,`app_version` = ?,`sdk_version` = ?,`app_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EnrollmentPayload entity) {
                // Bindings 1 to 9 repeat the insert binding, so both write paths store the same
                // field in the same column.
                statement.bindLong(1, entity.ordinal);
                statement.bindLong(2, entity.retries);
                String s = entity.alias;
                if(s == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, s);
                }
                s = entity.value;
                if(s == null) {
                    statement.bindNull(4);
                }
                else {
                    statement.bindString(4, s);
                }
                s = entity.expiry;
                if(s == null) {
                    statement.bindNull(5);
                }
                else {
                    statement.bindString(5, s);
                }
                statement.bindLong(6, entity.status);
                String version = entity.fingerprint;
                if(version == null) {
                    statement.bindNull(7);
                }
                else {
                    statement.bindString(7, version);
                }
                version = entity.zone;
                if(version == null) {
                    statement.bindNull(8);
                }
                else {
                    statement.bindString(8, version);
                }
                String appId = entity.code;
                if(appId == null) {
                    statement.bindNull(9);
                }
                else {
                    statement.bindString(9, appId);
                }
                // The WHERE key is the same ordinal as the new id, so the id never changes; an
                // ordinal with no matching row updates nothing and adds 0 to the count.
                statement.bindLong(10, entity.ordinal);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row is removed.
                return "DELETE FROM enrolled_device";
            }
        };
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public int delete(EnrollmentPayload... entities) {
        int count;
        // Room's guard against running this blocking call inside a suspending transaction; it
        // fails before any work starts.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            count = this.deletionAdapter.handleMultiple(entities);
            // Marks the transaction for commit only after all deletes succeed; if one throws, this
            // line is skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
        }
        finally {
            // Runs on success and on failure, so the transaction is always closed and commits only
            // if it was marked successful.
            this.database.endTransaction();
        }
        return count;
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so the
        // next caller can reuse it even after an exception.
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // The number of deleted rows is dropped; the method gives no sign of whether the table
            // was already empty.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            // Released only after the transaction ends, so no other caller gets the statement
            // while it is still in use.
            this.clearStatement.release(statement);
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<EnrollmentPayload> getAll() {
        // A pooled query with no bind arguments; it must be released in finally to go back to the
        // pool.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM enrolled_device", 0);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is used as returned, not copied, and null means no cancellation
        // signal; reads run outside a transaction.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name once before the loop, and a missing column
            // throws at once instead of giving wrong data later.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int osVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "os_version");
            int pushTokenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "push_token");
            int forceUpdateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "force_update");
            int appVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_version");
            int sdkVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sdk_version");
            int appIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
            // Sized from the row count, so the list does not grow while rows are added.
            ArrayList<EnrollmentPayload> result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                EnrollmentPayload entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                // Checks for NULL first, so a NULL column stays null and never becomes a default
                // value.
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                // force_update is read with getInt, with no null check, to match the int status
                // field.
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
                result.add(entity);
            }
            // An empty table gives an empty list, never null.
            return result;
        }
        finally {
            cursor.close();
            // The query goes back to the pool only after the cursor that used it has been closed.
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public EnrollmentPayload getById(int userId) {
        // Filters on user_id, the column holding retries, not on id; it runs the same query as
        // getByGroup.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM enrolled_device WHERE user_id =?", 1);
        query.bindLong(1, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int osVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "os_version");
            int pushTokenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "push_token");
            int forceUpdateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "force_update");
            int appVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_version");
            int sdkVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sdk_version");
            int appIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
            EnrollmentPayload entity = null;
            // Only the first matching row is read; the query has no ORDER BY, so when several rows
            // share a user_id, which one comes first is not fixed.
            if(cursor.moveToFirst()) {
                entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
            }
            // Null when no row has this user_id.
            return entity;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<EnrollmentPayload> getByGroup(int userId) {
        // Same filter as getById, but every matching row is returned; no match gives an empty
        // list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM enrolled_device WHERE user_id =?", 1);
        query.bindLong(1, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int osVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "os_version");
            int pushTokenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "push_token");
            int forceUpdateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "force_update");
            int appVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_version");
            int sdkVersionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sdk_version");
            int appIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
            ArrayList<EnrollmentPayload> result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                EnrollmentPayload entity = new EnrollmentPayload();
                entity.ordinal = cursor.getInt(idColumn);
                entity.retries = cursor.getInt(userIdColumn);
                if(cursor.isNull(nameColumn)) {
                    entity.alias = null;
                }
                else {
                    entity.alias = cursor.getString(nameColumn);
                }
                if(cursor.isNull(osVersionColumn)) {
                    entity.value = null;
                }
                else {
                    entity.value = cursor.getString(osVersionColumn);
                }
                if(cursor.isNull(pushTokenColumn)) {
                    entity.expiry = null;
                }
                else {
                    entity.expiry = cursor.getString(pushTokenColumn);
                }
                entity.status = cursor.getInt(forceUpdateColumn);
                if(cursor.isNull(appVersionColumn)) {
                    entity.fingerprint = null;
                }
                else {
                    entity.fingerprint = cursor.getString(appVersionColumn);
                }
                if(cursor.isNull(sdkVersionColumn)) {
                    entity.zone = null;
                }
                else {
                    entity.zone = cursor.getString(sdkVersionColumn);
                }
                if(cursor.isNull(appIdColumn)) {
                    entity.code = null;
                }
                else {
                    entity.code = cursor.getString(appIdColumn);
                }
                result.add(entity);
            }
            return result;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public long insert(EnrollmentPayload entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the new row, so for an entity with ordinal 0 this is the id
            // the table assigned; a conflict throws and the transaction rolls back.
            long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public List<Long> insertAll(EnrollmentPayload... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The ids come back in the same order as the arguments; if one insert fails, none of
            // them is kept.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(entities);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.rsa.mfasecuridlib.internal.TokenDao
    public int update(EnrollmentPayload... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count is the number of rows changed across all entities; entities whose id has
            // no row add nothing to it.
            int count = this.updateAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
            return count;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
