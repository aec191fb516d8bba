package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;
import com.raltevo.android.vhbuildertools.H2.f;
import com.raltevo.android.vhbuildertools.H2.h;
import com.raltevo.android.vhbuildertools.H2.y;
import com.raltevo.android.vhbuildertools.N2.a;
import com.raltevo.android.vhbuildertools.N2.b;
import com.raltevo.android.vhbuildertools.T2.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores SessionInfo objects in the sync_time table. Each write runs in its own transaction, which
 * is marked successful only after the statement returns.
 */
public final class SyncTimeDaoImpl implements TokenEntityDao {
    public final y database;
    public final h<com.rsa.mfasecuridlib.internal.SessionInfo> insertionAdapter;
    public final f<com.rsa.mfasecuridlib.internal.SessionInfo> updateAdapter;
    public final H deleteByServerIdStatement;
    public final H deleteAllStatement;

    public SyncTimeDaoImpl(final y database) {
        this.database = database;
        this.insertionAdapter = new h<SessionInfo>(database) {
            public void bind(final g statement, final com.rsa.mfasecuridlib.internal.SessionInfo sessionInfo) {
                // Positions follow the INSERT column list: ordinal to id, retries to server_id,
                // alias to server_time, value to device_time, expiryTime to differencee. The read
                // methods use the same mapping, so change both sides together.
                statement.c(1, (long)sessionInfo.ordinal);
                statement.c(2, (long)sessionInfo.retries);
                final String alias = sessionInfo.alias;
                // A null alias is stored as NULL and read back as null, not as an empty string.
                // The same holds for value.
                if (alias == null) {
                    statement.d(3);
                }
                else {
                    statement.I0(3, alias);
                }
                final String value = sessionInfo.value;
                if (value == null) {
                    statement.d(4);
                }
                else {
                    statement.I0(4, value);
                }
                statement.c(5, sessionInfo.expiryTime);
            }

            public String createQuery() {
                // nullif turns an ordinal of 0 into NULL, so 0 means no id is given. Any other
                // ordinal, such as 7, is written as id 7.
                return "INSERT OR ABORT INTO `sync_time` (`id`,`server_id`,`server_time`,`device_time`,`differencee`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.updateAdapter = new f<SessionInfo>(database) {
            public void bind(final g statement, final com.rsa.mfasecuridlib.internal.SessionInfo sessionInfo) {
                // Position 1 sets id and position 6 picks the row by the same ordinal, so an
                // update never changes a row's id.
                statement.c(1, (long)sessionInfo.ordinal);
                statement.c(2, (long)sessionInfo.retries);
                final String alias = sessionInfo.alias;
                if (alias == null) {
                    statement.d(3);
                }
                else {
                    statement.I0(3, alias);
                }
                final String value = sessionInfo.value;
                if (value == null) {
                    statement.d(4);
                }
                else {
                    statement.I0(4, value);
                }
                statement.c(5, sessionInfo.expiryTime);
                statement.c(6, (long)sessionInfo.ordinal);
            }

            public String createQuery() {
                // Column names, including the spelling of differencee, must match the table and
                // the names looked up in the read methods.
                return "UPDATE OR ABORT `sync_time` SET `id` = ?,`server_id` = ?,`server_time` = ?,`device_time` = ?,`differencee` = ? WHERE `id` = ?";
            }
        };
        this.deleteByServerIdStatement = new H(database) {
            public String createQuery() {
                return "DELETE FROM sync_time WHERE server_id = ?";
            }
        };
        this.deleteAllStatement = new H(database) {
            public String createQuery() {
                return "DELETE FROM sync_time";
            }
        };
    }

    // Runs the update adapter on every given entity.
    @Override
    public void deleteEntities(final com.rsa.mfasecuridlib.internal.SessionInfo... array) {
        // If handleMultiple throws, setTransactionSuccessful is skipped and endTransaction runs
        // without the transaction being marked successful. The batch therefore stands or fails as
        // one.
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
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when execution throws.
        final g acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.Z();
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
        // This matches server_id, not id, so every row sharing that server_id is removed.
        final g acquire = this.deleteByServerIdStatement.acquire();
        acquire.c(1, i);
        this.database.beginTransaction();
        try {
            final int rowCount = acquire.Z();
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
        // There is no ordering clause, so the list order is whatever the database returns.
        final F query = F.h("SELECT * FROM sync_time", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = b.f(this.database, query, false, null);
        try {
            final int idIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "id");
            final int serverIdIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "server_id");
            final int serverTimeIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "server_time");
            final int deviceTimeIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "device_time");
            final int differenceIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "differencee");
            // The list is presized to the cursor's row count. An empty table gives an empty list,
            // never null.
            final ArrayList<SessionInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final SessionInfo timeInfo = new SessionInfo();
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
                list.add(timeInfo);
            }
            return list;
        }
        finally {
            // The cursor is closed before the query object is released, on both normal and
            // exceptional exit.
            cursor.close();
            query.release();
        }
    }

    @Override
    public SessionInfo getEntityById(final int i) {
        // The lookup is by server_id, not id. When several rows share it, only the first row the
        // cursor returns is used.
        final F query = F.h("SELECT * FROM sync_time WHERE server_id = ?", 1);
        query.c(1, i);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = b.f(this.database, query, false, null);
        try {
            final int idIndex = a.d(cursor, "id");
            final int serverIdIndex = a.d(cursor, "server_id");
            final int serverTimeIndex = a.d(cursor, "server_time");
            final int deviceTimeIndex = a.d(cursor, "device_time");
            final int differenceIndex = a.d(cursor, "differencee");
            SessionInfo result;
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
                // With no matching row the method returns null rather than an empty SessionInfo.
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
            // All entities are inserted in one transaction, so a failure part way leaves none of
            // them marked successful.
            final List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
