package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

public final class ItemDao implements CachedTokenRecordDao {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    public final com.raltevo.android.vhbuildertools.H2.h<CachedTokenRecord> insertionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<CachedTokenRecord> deletionAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<CachedTokenRecord> updateAdapter;
    public final H clearStatement;

    @Override
    public int deleteTokens(CachedTokenRecord... records) {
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
    public List<Long> saveTokens(CachedTokenRecord... records) {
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

    @Override
    public long saveToken(CachedTokenRecord record) {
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
    public void clearTokens() {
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
    public List<CachedTokenRecord> loadTokens() {
        F query = F.h("SELECT * FROM ujligpxqfb", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(database, query, false, null);
        ArrayList<CachedTokenRecord> list;
        try {
            int idIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int payloadIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CachedTokenRecord record = new CachedTokenRecord();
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

    public ItemDao(com.raltevo.android.vhbuildertools.H2.y database) {
        this.database = database;
        insertionAdapter = new com.raltevo.android.vhbuildertools.H2.h(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                CachedTokenRecord record = (CachedTokenRecord) item;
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
                return "INSERT OR ABORT INTO `ujligpxqfb` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        deletionAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                statement.c(1, ((CachedTokenRecord) item).id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ujligpxqfb` WHERE `pcwwrzakww` = ?";
            }
        };
        updateAdapter = new com.raltevo.android.vhbuildertools.H2.f(database) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, Object item) {
                CachedTokenRecord record = (CachedTokenRecord) item;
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
                return "UPDATE OR ABORT `ujligpxqfb` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        clearStatement = new H(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ujligpxqfb";
            }
        };
    }

    @Override
    public void updateTokens(CachedTokenRecord... records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
