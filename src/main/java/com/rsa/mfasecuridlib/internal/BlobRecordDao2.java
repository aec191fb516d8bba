package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for LegacyCommand rows in eeahplkzow. Each write call runs in one transaction, so a
 * batch applies all records or none.
 */
public final class BlobRecordDao2 implements RecordDao5 {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    
    public final com.raltevo.android.vhbuildertools.H2.h<LegacyCommand> insertAdapter;
    
    public final com.raltevo.android.vhbuildertools.H2.f<LegacyCommand> deleteAdapter;
    
    public final com.raltevo.android.vhbuildertools.H2.f<LegacyCommand> updateAdapter;
    
    public BlobRecordDao2(com.raltevo.android.vhbuildertools.H2.y database) {
        this.database = database;
        this.insertAdapter = new com.raltevo.android.vhbuildertools.H2.h<LegacyCommand>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, LegacyCommand record) {
                statement.c(1, record.id);
                byte[] data = record.data;
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
            }
            
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL rather than the value 0. OR ABORT makes a
                // constraint conflict fail the call.
                return "INSERT OR ABORT INTO `eeahplkzow` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new com.raltevo.android.vhbuildertools.H2.f<LegacyCommand>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, LegacyCommand record) {
                statement.c(1, record.id);
            }
            
            public String createQuery() {
                return "DELETE FROM `eeahplkzow` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new com.raltevo.android.vhbuildertools.H2.f<LegacyCommand>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, LegacyCommand record) {
                statement.c(1, record.id);
                byte[] data = record.data;
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
                statement.c(3, record.id);
            }
            
            public String createQuery() {
                // The same id is bound to the SET and the WHERE, so the key is rewritten to
                // itself. A record with id 7 changes only the row whose pcwwrzakww is 7, and an id
                // with no matching row changes nothing.
                return "UPDATE OR ABORT `eeahplkzow` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        // delete-all statement, created but not kept
        new H(database) {
            public String createQuery() {
                return "DELETE FROM eeahplkzow";
            }
        };
    }
    
    public int deleteAll(LegacyCommand... records) {
        // Success is marked only after the adapter returns. If it throws, endTransaction in
        // finally runs without the mark and the deletes are rolled back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int i = this.deleteAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public long insert(LegacyCommand record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long l = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<LegacyCommand> getAll() {
        F query = F.h("SELECT * FROM eeahplkzow", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int i = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int j = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            ArrayList<LegacyCommand> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                LegacyCommand record = new LegacyCommand();
                record.id = cursor.getInt(i);
                // A NULL column yields null data rather than an empty array, matching the null
                // branch used when writing.
                if (cursor.isNull(j)) {
                    record.data = null;
                } else {
                    record.data = cursor.getBlob(j);
                } 
                arrayList.add(record);
            } 
            return arrayList;
        } finally {
            // Runs on every path, so the cursor is closed and the query released even when reading
            // a row throws.
            cursor.close();
            query.release();
        } 
    }
    
    public void update(LegacyCommand... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter's result is discarded, so callers can't tell how many rows matched.
            this.updateAdapter.handleMultiple(records);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<Long> insertAll(LegacyCommand... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> list = this.insertAdapter.insertAndReturnIdsList(records);
            this.database.setTransactionSuccessful();
            return list;
        } finally {
            this.database.endTransaction();
        } 
    }
}
