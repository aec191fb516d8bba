package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    public final com.raltevo.android.vhbuildertools.H2.h<EncryptedEntryEntity> insertAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<EncryptedEntryEntity> deleteAdapter;
    public final com.raltevo.android.vhbuildertools.H2.f<EncryptedEntryEntity> updateAdapter;
    public final H deleteAllStatement;

    public RecordDaoImpl(com.raltevo.android.vhbuildertools.H2.y roomDatabase) {
        super();
        this.database = roomDatabase;
        this.insertAdapter = new com.raltevo.android.vhbuildertools.H2.h<EncryptedEntryEntity>(roomDatabase) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, EncryptedEntryEntity value) {
                statement.c(1, value.id);
                if (value.data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, value.data);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `rmoonqnxkk` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new com.raltevo.android.vhbuildertools.H2.f<EncryptedEntryEntity>(roomDatabase) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, EncryptedEntryEntity value) {
                statement.c(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `rmoonqnxkk` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new com.raltevo.android.vhbuildertools.H2.f<EncryptedEntryEntity>(roomDatabase) {
            @Override
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, EncryptedEntryEntity value) {
                statement.c(1, value.id);
                if (value.data == null) {
                statement.d(2);
                } else {
                    statement.R0(2, value.data);
                }
                statement.c(3, value.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `rmoonqnxkk` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new H(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM rmoonqnxkk";
            }
        };
    }

    @Override
    public long insert(EncryptedEntryEntity record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(EncryptedEntryEntity... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> result = this.insertAdapter.insertAndReturnIdsList(records);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<EncryptedEntryEntity> getAll() {
        F prepared = F.h("SELECT * FROM rmoonqnxkk", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, prepared, false, null);
        try {
            int idIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int dataIndex = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");
            List<EncryptedEntryEntity> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EncryptedEntryEntity record = new EncryptedEntryEntity();
                record.id = cursor.getInt(idIndex);
                if (cursor.isNull(dataIndex)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(dataIndex);
                }
                records.add(record);
            }
            return records;
        } finally {
            cursor.close();
            prepared.release();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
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
    public void update(EncryptedEntryEntity... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(EncryptedEntryEntity... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int deleted = this.deleteAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }
}
