package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

public final class KeyDao implements SyncTokenRecordDao {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    public final com.raltevo.android.vhbuildertools.H2.h<SyncTokenRecord> insertionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<SyncTokenRecord> deletionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<SyncTokenRecord> updateAdapter;
    public final H clearStatement;

    @Override
    public long saveEntry(SyncTokenRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long id;
        try {
            id = insertionAdapter.insertAndReturnId(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return id;
    }

    @Override
    public int deleteEntries(SyncTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int deleted;
        try {
            deleted = deletionAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return deleted;
    }

    @Override
    public List<SyncTokenRecord> loadEntries() {
        F query = F.h("SELECT * FROM keeuoijayy", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(database, query, false, null);
        ArrayList<SyncTokenRecord> list;
        try {
            int idIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int payloadIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SyncTokenRecord record = new SyncTokenRecord();
                record.id = cursor.getInt(idIndex);
                if (cursor.isNull(payloadIndex)) {
                    record.payload = null;
                } else {
                    record.payload = cursor.getBlob(payloadIndex);
                }
                list.add(record);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void clearEntries() {
        database.assertNotSuspendingTransaction();
        com.raltevo.android.vhbuildertools.T2.g statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.Z();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
    }

    @Override
    public void updateEntries(SyncTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public KeyDao(com.raltevo.android.vhbuildertools.H2.y database) {
        this.database = database;
        insertionAdapter = new com.raltevo.android.vhbuildertools.H2.h(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                SyncTokenRecord record = (SyncTokenRecord) item;
                statement.c(1, record.id);
                byte[] payload = record.payload;
                if (payload == null) {
                    statement.d(2);
                    return;
                }
                statement.R0(2, payload);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `keeuoijayy` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        deletionAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                statement.c(1, ((SyncTokenRecord) item).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `keeuoijayy` WHERE `pcwwrzakww` = ?";
            }
        };
        updateAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                SyncTokenRecord record = (SyncTokenRecord) item;
                statement.c(1, record.id);
                byte[] payload = record.payload;
                if (payload == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, payload);
                }
                statement.c(3, record.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `keeuoijayy` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        clearStatement = new H(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM keeuoijayy";
            }
        };
    }

    @Override
    public List<Long> insertEntries(SyncTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            ids = insertionAdapter.insertAndReturnIdsList(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }
}
