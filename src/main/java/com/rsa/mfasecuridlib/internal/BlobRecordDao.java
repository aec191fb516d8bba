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
 * Keeps DefaultRecord2 rows in table pycxrfkxhr, with length as the key column pcwwrzakww and data
 * as the blob column cxojxetduk. Each write method runs in its own transaction.
 */
public final class BlobRecordDao implements SettingDao {
    public final y database;
    public final h<DefaultRecord2> insertAdapter;
    public final f<DefaultRecord2> deleteAdapter;
    public final f<DefaultRecord2> updateAdapter;
    public final H deleteAllAdapter;

    public BlobRecordDao(final y database) {
        this.database = database;
        this.insertAdapter = new h<DefaultRecord2>(database) {
            @Override
            public String createQuery() {
                // nullif turns a length of 0 into NULL, so a record with no key yet stores NULL
                // there instead of 0. OR ABORT makes a key clash fail the insert rather than
                // replace the row.
                return "INSERT OR ABORT INTO `pycxrfkxhr` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(final g statement, final DefaultRecord2 record) {
                statement.c(1, record.length);
                // Null data is written as SQL NULL instead of being passed to the blob binder.
                if (record.data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, record.data);
                }
            }
        };
        this.deleteAdapter = new f<DefaultRecord2>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `pycxrfkxhr` WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(final g statement, final DefaultRecord2 record) {
                statement.c(1, record.length);
            }
        };
        this.updateAdapter = new f<DefaultRecord2>(database) {
            @Override
            public String createQuery() {
                // The key column is set to the same value it is matched on, so an update never
                // moves a row to another key.
                return "UPDATE OR ABORT `pycxrfkxhr` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }

            @Override
            public void bind(final g statement, final DefaultRecord2 record) {
                statement.c(1, record.length);
                if (record.data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, record.data);
                }
                // The WHERE parameter reuses length, so a record whose length matches no row
                // changes nothing.
                statement.c(3, record.length);
            }
        };
        this.deleteAllAdapter = new H(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM pycxrfkxhr";
            }
        };
    }

    @Override
    public long insert(final DefaultRecord2 record) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long insertAndReturnId = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final DefaultRecord2... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All records go in one transaction, so one failing insert rolls back the whole batch.
            final List<Long> insertAndReturnIdsList = this.insertAdapter.insertAndReturnIdsList(array);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int removeTokens(final DefaultRecord2... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final int handleMultiple = this.deleteAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DefaultRecord2> getAll() {
        // The query takes no bound arguments.
        final F query = F.h("SELECT * FROM pycxrfkxhr", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = b.f(this.database, query, false, null);
        try {
            final int idColumn = a.d(cursor, "pcwwrzakww");
            final int dataColumn = a.d(cursor, "cxojxetduk");
            final ArrayList<DefaultRecord2> list = new ArrayList<DefaultRecord2>(cursor.getCount());
            while (true) {
                while (cursor.moveToNext()) {
                    final DefaultRecord2 record = new DefaultRecord2();
                    record.length = cursor.getInt(idColumn);
                    DefaultRecord2 value;
                    // NULL blobs come back as null data instead of going through getBlob.
                    if (cursor.isNull(dataColumn)) {
                        value = record;
                        record.data = null;
                    } else {
                        value = record;
                        record.data = cursor.getBlob(dataColumn);
                    }
                    list.add(value);
                }
                return list;
            }
        }
        finally {
            // Runs even if a column lookup throws, so the cursor and the query are always
            // released.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction starts and handed back only after it ends.
        final g statement = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.Z();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(statement);
        }
    }

    @Override
    public void update(final DefaultRecord2... array) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter's count of changed rows is dropped.
            this.updateAdapter.handleMultiple(array);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
