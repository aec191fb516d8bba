/*
 * Room data access for the transport_crypto_key table, mapping its id, server_id, server_key,
 * transport_key and security_id columns to an EncryptedEnvelope's sequenceNumber, retryCount,
 * payload, signature and token. The constructor prepares insert, delete and update adapters and
 * two shared DELETE statements against one RoomDatabase, and the methods use them. Each method
 * first asserts it is not inside a suspending transaction. Each write runs in its own transaction,
 * which commits only if setTransactionSuccessful is reached, so a thrown error rolls it back.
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

public final class TransportCryptoKeyDao implements ReceiptDao {
    /**
     * One database backs all the adapters and statements, and every transaction here is begun and
     * ended on it.
     */
    public final RoomDatabase database;
    /**
     * Inserts rows, binding the five columns from an EncryptedEnvelope.
     */
    public final EntityInsertionAdapter<EncryptedEnvelope> insertionAdapter;
    /**
     * Deletes rows matched by id alone; the entity's other fields are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<EncryptedEnvelope> deletionAdapter;
    /**
     * Updates rows found by id, rewriting all five columns.
     */
    public final EntityDeletionOrUpdateAdapter<EncryptedEnvelope> updateAdapter;
    /**
     * Shared statements are acquired per call and released in finally, so later calls can reuse
     * them.
     */
    public final SharedSQLiteStatement deleteByServerIdStatement;
    public final SharedSQLiteStatement deleteAllStatement;
    @Override
    public void deleteAll() {
        // Removes every row; the statement is released after the transaction ends, even if the
        // delete throws.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
    @Override
    public int getCount() {
        final String sql = "SELECT COUNT(*) FROM transport_crypto_key";
        // The query has no placeholders, so it is acquired with zero bind arguments.
        final RoomSQLiteQuery _statementCount = RoomSQLiteQuery.acquire(sql, 0);

        database.assertNotSuspendingTransaction();
        Cursor _cursorCount = DBUtil.query(database, _statementCount, false, null);
        try {
            // COUNT(*) returns exactly one row, so the 0 branch only covers a cursor that has
            // none.
            if (_cursorCount.moveToFirst()) {
                int _result;
                _result = _cursorCount.getInt(0);
                return _result;
            } else {
                return 0;
            }
        } finally {
            // The cursor and the query are both released in finally, so the pooled query is
            // returned even if reading throws.
            _cursorCount.close();
            _statementCount.release();
        }
    }

    @Override
    public EncryptedEnvelope getItem(int serverId) {
        // Several rows may share a server_id; only the first row the cursor returns is mapped, and
        // no match yields null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM transport_crypto_key WHERE server_id = ?", 1);
        statement.bindLong(1, serverId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column positions are looked up by name, so the mapping holds whatever order SELECT *
            // returns; a missing column throws IllegalArgumentException.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int serverKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_key");
            int transportKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transport_key");
            int securityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "security_id");
            EncryptedEnvelope entity;
            if (cursor.moveToFirst()) {
                entity = new EncryptedEnvelope();
                entity.sequenceNumber = cursor.getInt(idIndex);
                // server_id is stored in the field named retryCount.
                entity.retryCount = cursor.getInt(serverIdIndex);
                // Nullable text columns are checked with isNull, so SQL NULL becomes a Java null.
                if (cursor.isNull(serverKeyIndex)) {
                    entity.payload = null;
                } else {
                    entity.payload = cursor.getString(serverKeyIndex);
                }

                if (cursor.isNull(transportKeyIndex)) {
                    entity.signature = null;
                } else {
                    entity.signature = cursor.getString(transportKeyIndex);
                }

                if (cursor.isNull(securityIdIndex)) {
                    entity.token = null;
                } else {
                    entity.token = cursor.getString(securityIdIndex);
                }
            } else {
                entity = null;
            }

            return entity;
        } finally {
            cursor.close();
            statement.release();
        }
    }


    @Override
    public void deleteItem(int serverId) {
        this.database.assertNotSuspendingTransaction();
        // Binds serverId to the single placeholder, so every row with that server_id is deleted.
        SupportSQLiteStatement stmt = this.deleteByServerIdStatement.acquire();
        stmt.bindLong(1, serverId);
        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByServerIdStatement.release(stmt);
        }

    }

    @Override
    public long insertItem(EncryptedEnvelope item) {
        database.assertNotSuspendingTransaction();
        // Returns the new row's id; if the insert aborts, the exception skips the return, so the
        // initial 0 is never handed back.
        long param = 0;
        database.beginTransaction();

        try {
            param = insertionAdapter.insertAndReturnId(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return param;
    }

    @Override
    public List<EncryptedEnvelope> getAllItems() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM transport_crypto_key", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
            int serverKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "server_key");
            int transportKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transport_key");
            int securityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "security_id");
            // The list is sized to the row count up front; an empty table gives an empty list,
            // never null.
            ArrayList<EncryptedEnvelope> items = new ArrayList<>(cursor.getCount());

            // moveToNext starts before the first row, so every row is visited once, in cursor
            // order.
            while(cursor.moveToNext()) {
                EncryptedEnvelope entity = new EncryptedEnvelope();
                entity.sequenceNumber = cursor.getInt(idIndex);
                entity.retryCount = cursor.getInt(serverIdIndex);
                if (cursor.isNull(serverKeyIndex)) {
                    entity.payload = null;
                } else {
                    entity.payload = cursor.getString(serverKeyIndex);
                }

                if (cursor.isNull(transportKeyIndex)) {
                    entity.signature = null;
                } else {
                    entity.signature = cursor.getString(transportKeyIndex);
                }

                if (cursor.isNull(securityIdIndex)) {
                    entity.token = null;
                } else {
                    entity.token = cursor.getString(securityIdIndex);
                }

                items.add(entity);
            }

            return items;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<Long> insertItems(EncryptedEnvelope... transportCryptoKeys) {
        database.assertNotSuspendingTransaction();
        List<Long> param = null;
        database.beginTransaction();
        try {
            // Ids come back in the same order as the arguments; one failing row aborts the whole
            // batch, because the transaction is then never marked successful.
            param = insertionAdapter.insertAndReturnIdsList(transportCryptoKeys);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return param;
    }

    public TransportCryptoKeyDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<EncryptedEnvelope>(database) {
            @Override
            public String createQuery() {
                // nullif turns a sequenceNumber of 0 into NULL, so a new envelope lets the
                // database choose its id; any other value is inserted as given, and a constraint
                // conflict aborts with an exception.
                return "INSERT OR ABORT INTO `transport_crypto_key` (`id`,`server_id`,`server_key`,`transport_key`,`security_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EncryptedEnvelope entity) {

                // Binding order follows the column list: id, server_id, server_key, transport_key,
                // security_id.
                statement.bindLong(1, entity.sequenceNumber);
                statement.bindLong(2, entity.retryCount);
                if (entity.payload == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.payload);
                }

                if (entity.signature == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.signature);
                }

                if (entity.token == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.token);
                }
            }

        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EncryptedEnvelope>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `transport_crypto_key` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EncryptedEnvelope entity) {
                statement.bindLong(1, entity.sequenceNumber);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EncryptedEnvelope>(database) {
            @Override
            public String createQuery() {
                // id is both set (position 1) and matched (position 6) from the same entity.sequenceNumber, so
                // rows are found by id and the id never changes.
                return "UPDATE OR ABORT `transport_crypto_key` SET `id` = ?,`server_id` = ?,`server_key` = ?,`transport_key` = ?,`security_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, EncryptedEnvelope entity) {
                statement.bindLong(1, entity.sequenceNumber);
                statement.bindLong(2, entity.retryCount);
                if (entity.payload == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.payload);
                }

                if (entity.signature == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.signature);
                }

                if (entity.token == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.token);
                }

                statement.bindLong(6, entity.sequenceNumber);
            }

        };
        this.deleteByServerIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Unlike deletionAdapter, this statement matches on server_id, not id.
                return "DELETE FROM transport_crypto_key WHERE server_id=?";
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM transport_crypto_key";
            }
        };
    }


    @Override
    public void updateItems(EncryptedEnvelope... transportCryptoKeys) {
        // All updates run in one transaction, so a failing row also rolls back the rows updated
        // before it.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        try {
            // handleMultiple runs the UPDATE once per entity, and its affected-row count is
            // discarded; an entity whose id matches no row changes nothing.
            updateAdapter.handleMultiple(transportCryptoKeys);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteItems(EncryptedEnvelope... transportCryptoKeys) {
        int param = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the total number of rows removed across all entities; an entity whose id
            // matches no row adds 0.
            param = deletionAdapter.handleMultiple(transportCryptoKeys);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return param;
    }

}
