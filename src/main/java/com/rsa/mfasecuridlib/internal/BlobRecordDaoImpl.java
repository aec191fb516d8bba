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
 * Stores PlainRecord objects as an int id and a nullable byte array. Table and column names are
 * used exactly as written and must match the names looked up in getAll.
 */
public final class BlobRecordDaoImpl implements AccountDao {
    public final y database;
    public final h<com.rsa.mfasecuridlib.internal.PlainRecord> insertionAdapter;
    public final f<com.rsa.mfasecuridlib.internal.PlainRecord> deleteAdapter;
    public final f<com.rsa.mfasecuridlib.internal.PlainRecord> updateAdapter;
    public final H deleteAllStatement;

    public BlobRecordDaoImpl(final y database) {
        this.database = database;
        this.insertionAdapter = new h<PlainRecord>(database) {
            public void bind(final g statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                // nullif in the query turns an id of 0 into NULL, so 0 means no id is given. An id
                // of 5 is written as 5.
                statement.c(1, (long)plainRecord.id);
                final byte[] data = plainRecord.data;
                // A null data array is stored as NULL, and getAll reads it back as null.
                if (data == null) {
                    statement.d(2);
                }
                else {
                    statement.R0(2, data);
                }
            }

            public String createQuery() {
                return "INSERT OR ABORT INTO `jundcuwucp` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new f<PlainRecord>(database) {
            public void bind(final g statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                // Only the id is bound, so deletion matches on pcwwrzakww alone, whatever the data
                // field holds.
                statement.c(1, (long)plainRecord.id);
            }

            public String createQuery() {
                return "DELETE FROM `jundcuwucp` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new f<PlainRecord>(database) {
            public void bind(final g statement, final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
                statement.c(1, (long)plainRecord.id);
                final byte[] data = plainRecord.data;
                if (data == null) {
                    statement.d(2);
                }
                else {
                    statement.R0(2, data);
                }
                // The same id is bound as the new value and in the WHERE clause, so an update
                // replaces data but never moves a record to another id.
                statement.c(3, (long)plainRecord.id);
            }

            public String createQuery() {
                return "UPDATE OR ABORT `jundcuwucp` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new H(database) {
            public String createQuery() {
                return "DELETE FROM jundcuwucp";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it is returned even if execution throws.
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
    public int delete(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records are handled in one transaction. If handleMultiple throws, nothing is
            // marked successful and no result is returned.
            final int handleMultiple = this.deleteAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<com.rsa.mfasecuridlib.internal.PlainRecord> getAll() {
        final F query = F.h("SELECT * FROM jundcuwucp", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = b.f(this.database, query, false, null);
        try {
            final int idIndex = a.d(cursor, "pcwwrzakww");
            final int dataIndex = a.d(cursor, "cxojxetduk");
            // The list is presized to the cursor count, and an empty table gives an empty list.
            // The cursor is closed before the query object is released.
            final ArrayList<PlainRecord> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final PlainRecord blobListRawRecord = new PlainRecord();
                blobListRawRecord.id = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    blobListRawRecord.data = null;
                }
                else {
                    blobListRawRecord.data = cursor.getBlob(dataIndex);
                }
                list.add(blobListRawRecord);
            }
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insert(final com.rsa.mfasecuridlib.internal.PlainRecord plainRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long insertAndReturnId = this.insertionAdapter.insertAndReturnId(plainRecord);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records go in one transaction, and the returned list comes straight from
            // insertAndReturnIdsList.
            final List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return ids;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final com.rsa.mfasecuridlib.internal.PlainRecord... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // This has the same single-transaction rule as delete, so a throw part way marks none
            // of the updates successful.
            final int handleMultiple = this.updateAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        }
        finally {
            this.database.endTransaction();
        }
    }
}
