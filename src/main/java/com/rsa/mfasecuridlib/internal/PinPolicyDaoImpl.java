/*
 * Room data access for the pin_policy table, storing ServerConfig objects. Fields map to columns
 * as errorCode to id, retryCount to authenticator_id, interval to pin_required, windowSize to
 * pin_min_length, epochOffset to pending_disablement, sequence to pending_enablement and timestamp
 * to policy_sync_expiration. Each write runs in its own transaction, which commits only if the
 * statement returns normally. Reads build fresh ServerConfig objects from a cursor that is closed
 * in a finally block. Lookups and deletes match on authenticator_id, while updates match rows by
 * id.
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

public final class PinPolicyDaoImpl implements PinPolicyDao {
    public final RoomDatabase __db;

    /**
     * Compiled once and reused. deleteById acquires it and releases it in finally, so the next
     * caller can bind it again.
     */
    public final SharedSQLiteStatement deleteByAuthenticatorIdStatement;
    public final EntityDeletionOrUpdateAdapter<ServerConfig> __updateAdapterOfServerConfig;

    public final EntityInsertionAdapter<ServerConfig> insertionAdapterOfServerConfig;

    public PinPolicyDaoImpl(RoomDatabase db) {
        super();
        this.__db = db;
        // The seven binds follow the column order of the insert. nullif turns an errorCode of 0
        // into NULL for the id column, so a new entity never inserts the literal id 0.
        this.insertionAdapterOfServerConfig = new EntityInsertionAdapter<ServerConfig>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ServerConfig entity) {
                statement.bindLong(1, entity.errorCode);
                statement.bindLong(2, entity.retryCount);
                statement.bindLong(3, entity.interval);
                statement.bindLong(4, entity.windowSize);
                statement.bindLong(5, entity.epochOffset);
                statement.bindLong(6, entity.sequence);
                statement.bindLong(7, entity.timestamp);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement. The exception then
                // skips setTransactionSuccessful, and the transaction is rolled back.
                return "INSERT OR ABORT INTO `pin_policy` (`id`,`authenticator_id`,`pin_required`,`pin_min_length`,`pending_disablement`,`pending_enablement`,`policy_sync_expiration`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.__updateAdapterOfServerConfig = new EntityDeletionOrUpdateAdapter<ServerConfig>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, ServerConfig entity) {
                statement.bindLong(1, entity.errorCode);
                statement.bindLong(2, entity.retryCount);
                statement.bindLong(3, entity.interval);
                statement.bindLong(4, entity.windowSize);
                statement.bindLong(5, entity.epochOffset);
                statement.bindLong(6, entity.sequence);
                statement.bindLong(7, entity.timestamp);
                // Position 8 repeats the id for the WHERE clause, so the row keeps its id and is
                // found by it. An entity whose id matches no row changes nothing.
                statement.bindLong(8, entity.errorCode);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `pin_policy` SET `id` = ?,`authenticator_id` = ?,`pin_required` = ?,`pin_min_length` = ?,`pending_disablement` = ?,`pending_enablement` = ?,`policy_sync_expiration` = ? WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM pin_policy";
            }
        };
        this.deleteByAuthenticatorIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM pin_policy WHERE authenticator_id = ?";
            }
        };
    }

    @Override
    public long insert(ServerConfig entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long insertAndReturnId = this.insertionAdapterOfServerConfig.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ServerConfig getById(int authenticatorId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM pin_policy WHERE authenticator_id = ?", 1);
        query.bindLong(1, authenticatorId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int indexOfPinRequired = CursorUtil.getColumnIndexOrThrow(cursor, "pin_required");
            int indexOfPinMinLength = CursorUtil.getColumnIndexOrThrow(cursor, "pin_min_length");
            int indexOfPendingDisablement = CursorUtil.getColumnIndexOrThrow(cursor, "pending_disablement");
            int indexOfPendingEnablement = CursorUtil.getColumnIndexOrThrow(cursor, "pending_enablement");
            int indexOfPolicySyncExpiration = CursorUtil.getColumnIndexOrThrow(cursor, "policy_sync_expiration");
            ServerConfig result = null;
            if (cursor.moveToFirst()) {
                ServerConfig entity = new ServerConfig();
                entity.errorCode = cursor.getInt(indexOfId);
                entity.retryCount = cursor.getInt(indexOfAuthenticatorId);
                entity.interval = cursor.getInt(indexOfPinRequired);
                entity.windowSize = cursor.getInt(indexOfPinMinLength);
                entity.epochOffset = cursor.getInt(indexOfPendingDisablement);
                entity.sequence = cursor.getInt(indexOfPendingEnablement);
                entity.timestamp = cursor.getLong(indexOfPolicySyncExpiration);
                result = entity;
            }
            return result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including a
            // failure while mapping.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<ServerConfig> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM pin_policy", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfAuthenticatorId = CursorUtil.getColumnIndexOrThrow(cursor, "authenticator_id");
            int indexOfPinRequired = CursorUtil.getColumnIndexOrThrow(cursor, "pin_required");
            int indexOfPinMinLength = CursorUtil.getColumnIndexOrThrow(cursor, "pin_min_length");
            int indexOfPendingDisablement = CursorUtil.getColumnIndexOrThrow(cursor, "pending_disablement");
            int indexOfPendingEnablement = CursorUtil.getColumnIndexOrThrow(cursor, "pending_enablement");
            int indexOfPolicySyncExpiration = CursorUtil.getColumnIndexOrThrow(cursor, "policy_sync_expiration");
            ArrayList<ServerConfig> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ServerConfig entity = new ServerConfig();
                entity.errorCode = cursor.getInt(indexOfId);
                entity.retryCount = cursor.getInt(indexOfAuthenticatorId);
                entity.interval = cursor.getInt(indexOfPinRequired);
                entity.windowSize = cursor.getInt(indexOfPinMinLength);
                entity.epochOffset = cursor.getInt(indexOfPendingDisablement);
                entity.sequence = cursor.getInt(indexOfPendingEnablement);
                entity.timestamp = cursor.getLong(indexOfPolicySyncExpiration);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Long> insertAll(ServerConfig... entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            List<Long> insertAndReturnIdsList = this.insertionAdapterOfServerConfig.insertAndReturnIdsList(entities);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(int authenticatorId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByAuthenticatorIdStatement.acquire();
        statement.bindLong(1, authenticatorId);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByAuthenticatorIdStatement.release(statement);
        }
    }

    @Override
    public void update(ServerConfig... entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfServerConfig.handleMultiple(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
