/*
 * Stores and reads rows of the `user` table through Room for the CredentialDao interface. The
 * constructor builds four reusable write statements once: an insert, a delete by `id`, a full-row
 * update keyed by `id`, and a delete of every row. Each write method wraps its statement in a
 * transaction that it opens and closes itself. Each read method acquires a pooled RoomSQLiteQuery,
 * binds its arguments and maps each cursor row's six columns onto a UserEntity. Every public
 * method first calls assertNotSuspendingTransaction on the shared database before touching it.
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

/**
 * All state is final and set in the constructor, so one instance can be reused for every call
 * against the same database.
 */
public final class UserDaoImpl implements CredentialDao {
    /**
     * Every adapter, statement and query in this class runs against this database, and its
     * beginTransaction/endTransaction pair brackets each write.
     */
    public final RoomDatabase __db;
    /**
     * Binds only the primary key, so a delete ignores every other field of the entity passed in.
     */
    public final EntityDeletionOrUpdateAdapter<UserEntity> __deletionAdapterOfUserEntity;
    public final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;
    /**
     * One compiled statement shared across deleteAll calls; each call must acquire it and release
     * it afterwards so it can be reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

    public UserDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Binds the six columns in the order listed in createQuery. The three string fields go
        // through an explicit null check because bindString does not accept null, so a missing
        // value must be sent as SQL NULL instead.
        this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(database) {
            @Override // EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, UserEntity entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.authenticatorId);
                statement.bindLong(3, entity.tenantId);
                String userId = entity.userId;
                if (userId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, userId);
                }
                String email = entity.email;
                if (email == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, email);
                }
                String accountState = entity.accountState;
                if (accountState == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, accountState);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of an `id` of 0, which leaves the key to the
                // table's own rules, while any other id, such as 7, is inserted as 7. OR ABORT
                // makes a constraint clash fail this statement with an exception.
                return "INSERT OR ABORT INTO `user` (`id`,`authenticator_id`,`tenant_id`,`user_id`,`email`,`account_state`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override // EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, UserEntity entity) {
                // Only `id` is bound because the WHERE clause in createQuery filters on that
                // column alone.
                statement.bindLong(1, entity.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `user` WHERE `id` = ?";
            }
        };
        // Rewrites every column of the row whose `id` matches the entity's `id`, using the same
        // null handling for strings as the insert adapter.
        this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            @Override // EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, UserEntity value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.authenticatorId);
                statement.bindLong(3, value.tenantId);
                String userId = value.userId;
                if (userId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, userId);
                }
                String email = value.email;
                if (email == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, email);
                }
                String accountState = value.accountState;
                if (accountState == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, accountState);
                }
                // Position 7 feeds the WHERE clause. Because it is the same `id` as position 1,
                // the row keeps its key; an entity whose `id` matches no row changes nothing.
                statement.bindLong(7, value.id);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation during the update throw instead of being
                // skipped.
                return "UPDATE OR ABORT `user` SET `id` = ?,`authenticator_id` = ?,`tenant_id` = ?,`user_id` = ?,`email` = ?,`account_state` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override // SharedSQLiteStatement
            public String createQuery() {
                // Has no WHERE clause, so it empties the table regardless of tenant.
                return "DELETE FROM user";
            }
        };
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public long insert(UserEntity user) {
        // Fails fast if called while a suspending transaction is open, before any transaction of
        // its own is started.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the row id that SQLite reports for the new row.
            long id = this.__insertionAdapterOfUserEntity.insertAndReturnId(user);
            // Marking success before endTransaction is what commits. The catch path ends the
            // transaction without that mark, so the insert is rolled back and the original
            // throwable is rethrown.
            this.__db.setTransactionSuccessful();
            this.__db.endTransaction();
            return id;
        } catch (Throwable th) {
            this.__db.endTransaction();
            throw th;
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public List<Long> insertAll(UserEntity... userEntityArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows are inserted inside one transaction, so a failure on any element rolls back
            // the ones inserted before it. The returned ids follow the argument order.
            List<Long> ids = this.__insertionAdapterOfUserEntity.insertAndReturnIdsList(userEntityArr);
            this.__db.setTransactionSuccessful();
            this.__db.endTransaction();
            return ids;
        } catch (Throwable th) {
            this.__db.endTransaction();
            throw th;
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public int delete(UserEntity... entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        int deleted;
        try {
            // handleMultiple adds up the rows each delete affected. For example, deleting entities
            // with ids 3 and 99 when only 3 exists returns 1, and passing no entities returns 0.
            deleted = this.__deletionAdapterOfUserEntity.handleMultiple(entities);
            // The finally block ends the transaction whether or not this line was reached, so an
            // exception rolls back every delete in the batch.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return deleted;
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public int updateAll(UserEntity... userEntityArr) {
        int count;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count is the total number of rows changed. An entity whose `id` matches nothing
            // adds 0, so a result lower than the argument count means some entities were not
            // found.
            count = this.__updateAdapterOfUserEntity.handleMultiple(userEntityArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return count;
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins, and the finally block releases
        // it after the transaction ends, so it returns to the shared slot even when the delete
        // throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The number of deleted rows is discarded, so callers learn nothing about how many
            // users existed.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public UserEntity findByKey(String alias, String name) {
        RoomSQLiteQuery query;
        UserEntity user;
        // Matches a user by the `email` column and a tenant by `name`. If either argument is null
        // it is bound as NULL, and `= NULL` is never true in SQL, so the method then returns null.
        query = RoomSQLiteQuery.acquire("SELECT u.* FROM user u INNER JOIN tenant t ON t.id = u.tenant_id WHERE u.email = ? AND t.name = ?", 2);
        if (alias == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, alias);
        }
        if (name == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, name);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs the query without cancellation support and without copying the cursor into memory.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Each lookup throws if the column is absent from the result, which keeps the mapping
            // below tied to the table's column names.
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            // Only the first row is read. If several users match, which one is returned depends on
            // the order SQLite produces, since the query has no ORDER BY.
            if (cursor.moveToFirst()) {
                user = new UserEntity();
                // The three numeric columns are read as int, so values beyond the int range would
                // not survive the read.
                user.id = cursor.getInt(idIdx);
                user.authenticatorId = cursor.getInt(authenticatorIdIdx);
                user.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    user.userId = null;
                } else {
                    user.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    user.email = null;
                } else {
                    user.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    user.accountState = null;
                } else {
                    user.accountState = cursor.getString(accountStateIdx);
                }
            } else {
                // No matching row gives null rather than an exception, so callers must check the
                // result.
                user = null;
            }
            return user;
        } finally {
            // Runs on success and on exception alike: the cursor is closed and the query is handed
            // back to the shared pool. The query must not be used after release.
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public UserEntity getBySerialAndNickname(String serial, String nickname) {
        RoomSQLiteQuery query;
        UserEntity user;
        // Same join as findByKey, but the second argument is compared with the tenant's `alias`
        // column instead of `name`. The first argument is still compared with `u.email`.
        query = RoomSQLiteQuery.acquire("SELECT u.* FROM user u INNER JOIN tenant t ON t.id = u.tenant_id WHERE u.email = ? AND t.alias = ?", 2);
        if (serial == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, serial);
        }
        if (nickname == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, nickname);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            if (cursor.moveToFirst()) {
                user = new UserEntity();
                user.id = cursor.getInt(idIdx);
                user.authenticatorId = cursor.getInt(authenticatorIdIdx);
                user.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    user.userId = null;
                } else {
                    user.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    user.email = null;
                } else {
                    user.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    user.accountState = null;
                } else {
                    user.accountState = cursor.getString(accountStateIdx);
                }
            } else {
                user = null;
            }
            return user;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public UserEntity getBySerialNumber(String userId) {
        RoomSQLiteQuery query;
        UserEntity user;
        // Filters on the `user_id` column alone, with no tenant join. A null argument can never
        // match, so it yields null.
        query = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE user_id = ?", 1);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            if (cursor.moveToFirst()) {
                user = new UserEntity();
                user.id = cursor.getInt(idIdx);
                user.authenticatorId = cursor.getInt(authenticatorIdIdx);
                user.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    user.userId = null;
                } else {
                    user.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    user.email = null;
                } else {
                    user.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    user.accountState = null;
                } else {
                    user.accountState = cursor.getString(accountStateIdx);
                }
            } else {
                user = null;
            }
            return user;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public UserEntity getById(int id) {
        RoomSQLiteQuery query;
        UserEntity user;
        // The filter is on `authenticator_id`, not on the `id` primary key, so the int argument
        // must be an authenticator id. If several users share it, only the first row is returned.
        query = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE authenticator_id = ?", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            if (cursor.moveToFirst()) {
                user = new UserEntity();
                user.id = cursor.getInt(idIdx);
                user.authenticatorId = cursor.getInt(authenticatorIdIdx);
                user.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    user.userId = null;
                } else {
                    user.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    user.email = null;
                } else {
                    user.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    user.accountState = null;
                } else {
                    user.accountState = cursor.getString(accountStateIdx);
                }
            } else {
                user = null;
            }
            return user;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public List<UserEntity> getAllByPair(String uuid, String alias) {
        RoomSQLiteQuery query;
        // Returns users whose tenant's name equals the first argument or whose tenant's alias
        // equals the second. A null argument disables its side of the OR: for example,
        // getAllByPair(null, "work") returns only users of tenants aliased "work".
        query = RoomSQLiteQuery.acquire("SELECT u.* FROM user u INNER JOIN tenant t ON t.id = u.tenant_id WHERE t.name = ? OR t.alias = ?", 2);
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }
        if (alias == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, alias);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            // getCount presizes the list to the exact number of matching rows.
            ArrayList<UserEntity> items = new ArrayList<>(cursor.getCount());
            // The loop ends when moveToNext finds no further row, so an empty result gives an
            // empty list, never null.
            while (true) {
                if (!cursor.moveToNext()) {
                    break;
                }
                UserEntity item = new UserEntity();
                item.id = cursor.getInt(idIdx);
                item.authenticatorId = cursor.getInt(authenticatorIdIdx);
                item.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    item.userId = null;
                } else {
                    item.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    item.email = null;
                } else {
                    item.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    item.accountState = null;
                } else {
                    item.accountState = cursor.getString(accountStateIdx);
                }
                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public List<UserEntity> getAll() {
        RoomSQLiteQuery query;
        // Returns every user across all tenants in whatever order SQLite returns them.
        query = RoomSQLiteQuery.acquire("SELECT * FROM user", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int authenticatorIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int tenantIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "tenant_id");
            int userIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int accountStateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "account_state");
            ArrayList<UserEntity> items = new ArrayList<>(cursor.getCount());
            while (true) {
                if (!cursor.moveToNext()) {
                    break;
                }
                UserEntity item = new UserEntity();
                item.id = cursor.getInt(idIdx);
                item.authenticatorId = cursor.getInt(authenticatorIdIdx);
                item.tenantId = cursor.getInt(tenantIdIdx);
                if (cursor.isNull(userIdIdx)) {
                    item.userId = null;
                } else {
                    item.userId = cursor.getString(userIdIdx);
                }
                if (cursor.isNull(emailIdx)) {
                    item.email = null;
                } else {
                    item.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(accountStateIdx)) {
                    item.accountState = null;
                } else {
                    item.accountState = cursor.getString(accountStateIdx);
                }
                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public int count() {
        int result;
        // COUNT(*) always yields exactly one row; the zero fallback below covers a cursor that
        // comes back with no rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM user", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Counts the users that belong to the given tenant. */
    @Override // com.rsa.mfasecuridlib.internal.CredentialDao
    public int deleteById(int tokencode) {
        int result;
        // The int argument is compared with `tenant_id`, so a tenant with no users gives 0. This
        // method only reads and removes nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM user WHERE tenant_id = ?", 1);
        query.bindLong(1, tokencode);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            } else {
                result = 0;
            }
            return result;
        } finally {
            // Closing and releasing in finally means the pooled query is returned even if reading
            // the count throws.
            cursor.close();
            query.release();
        }
    }
}
