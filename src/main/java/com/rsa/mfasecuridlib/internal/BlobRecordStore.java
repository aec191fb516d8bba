package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for one table with an integer id column and a nullable blob column. Each write runs
 * in its own transaction.
 */
public final class BlobRecordStore implements AuthenticatorDao {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    public final com.raltevo.android.vhbuildertools.H2.h<TokenDatabase> insertionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<TokenDatabase> deletionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<TokenDatabase> updateAdapter;
    public final H deleteAllStatement;

    public BlobRecordStore(com.raltevo.android.vhbuildertools.H2.y database) {
        this.database = database;
        this.insertionAdapter = new com.raltevo.android.vhbuildertools.H2.h(database) {

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so the database assigns the row id and
                // returns it. OR ABORT makes a conflicting row fail the statement, and the
                // exception rolls back the whole batch.
                return "INSERT OR ABORT INTO `uayzgpynmx` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object entity) {
                TokenDatabase record = (TokenDatabase) entity;
                statement.c(1, record.id);
                byte[] data = record.data;
                // A null blob is bound as SQL NULL, and getAll reads it back as null.
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
            }
        };
        this.deletionAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `uayzgpynmx` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object entity) {
                statement.c(1, ((TokenDatabase) entity).id);
            }
        };
        this.updateAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {

            @Override
            public String createQuery() {
                // The id is bound both as the new value and as the key, so an update never changes
                // a row's id. It only replaces the blob.
                return "UPDATE OR ABORT `uayzgpynmx` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object entity) {
                TokenDatabase record = (TokenDatabase) entity;
                statement.c(1, record.id);
                byte[] data = record.data;
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
                statement.c(3, record.id);
            }
        };
        this.deleteAllStatement = new H(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM uayzgpynmx";
            }
        };
    }

    @Override
    public List<Long> insertAll(TokenDatabase... authTokenRecords) {
        // Changes are kept only if setTransactionSuccessful runs before endTransaction. An
        // exception skips it and rolls back everything inserted in this call.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(authTokenRecords);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(TokenDatabase... tokens) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(tokens);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<TokenDatabase> getAll() {
        F query = F.h("SELECT * FROM uayzgpynmx", 0);
        this.database.assertNotSuspendingTransaction();
        // The cursor is read after the assertion and is always closed in the finally block, along
        // with the query.
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int idIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int dataIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");

            ArrayList<TokenDatabase> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TokenDatabase record = new TokenDatabase();
                // Ids are read as int, so ids above Integer.MAX_VALUE would not round-trip.
                record.id = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(dataIndex);
                }
                list.add(record);
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int delete(TokenDatabase... tokens) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Records whose id matches no row are skipped without error and add nothing to the
            // count.
            int count = this.deletionAdapter.handleMultiple(tokens);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and handed back in finally, so it is
        // returned even when the delete throws.
        com.raltevo.android.vhbuildertools.T2.g statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.Z();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }


    @Override
    public long insert(TokenDatabase token) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertionAdapter.insertAndReturnId(token);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }
}
