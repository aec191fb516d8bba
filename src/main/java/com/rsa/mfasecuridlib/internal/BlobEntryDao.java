package com.rsa.mfasecuridlib.internal;

import android.database.Cursor;

import com.raltevo.android.vhbuildertools.H2.F;
import com.raltevo.android.vhbuildertools.H2.H;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for DefaultStore rows in jidgnmwtwr. Each write call runs in one transaction, so a
 * batch applies fully or not at all.
 */
public final class BlobEntryDao implements TokenRecordDao {
    public final com.raltevo.android.vhbuildertools.H2.y database;
    
    public final com.raltevo.android.vhbuildertools.H2.h<DefaultStore> insertAdapter;
    
    public final com.raltevo.android.vhbuildertools.H2.f<DefaultStore> deleteAdapter;
    
    public final com.raltevo.android.vhbuildertools.H2.f<DefaultStore> updateAdapter;
    
    public final H deleteAllStatement;
    
    public BlobEntryDao(com.raltevo.android.vhbuildertools.H2.y database) {
        this.database = database;
        this.insertAdapter = new com.raltevo.android.vhbuildertools.H2.h<DefaultStore>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, DefaultStore defaultStore) {
                statement.c(1, defaultStore.id);
                byte[] data = defaultStore.data;
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
            }
            
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL instead of 0. OR ABORT fails the call on
                // a constraint conflict.
                return "INSERT OR ABORT INTO `jidgnmwtwr` (`pcwwrzakww`,`cxojxetduk`) VALUES (nullif(?, 0),?)";
            }
        };
        this.deleteAdapter = new com.raltevo.android.vhbuildertools.H2.f<DefaultStore>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, DefaultStore defaultStore) {
                statement.c(1, defaultStore.id);
            }
            
            public String createQuery() {
                return "DELETE FROM `jidgnmwtwr` WHERE `pcwwrzakww` = ?";
            }
        };
        this.updateAdapter = new com.raltevo.android.vhbuildertools.H2.f<DefaultStore>(database) {
            public void bind(com.raltevo.android.vhbuildertools.T2.g statement, DefaultStore defaultStore) {
                statement.c(1, defaultStore.id);
                byte[] data = defaultStore.data;
                if (data == null) {
                    statement.d(2);
                } else {
                    statement.R0(2, data);
                }
                statement.c(3, defaultStore.id);
            }
            
            public String createQuery() {
                // The id is bound twice. A store with id 3 rewrites key 3 to 3 and sets its data,
                // and an id with no row changes nothing.
                return "UPDATE OR ABORT `jidgnmwtwr` SET `pcwwrzakww` = ?,`cxojxetduk` = ? WHERE `pcwwrzakww` = ?";
            }
        };
        this.deleteAllStatement = new H(database) {
            public String createQuery() {
                return "DELETE FROM jidgnmwtwr";
            }
        };
    }
    
    public long insert(DefaultStore defaultStore) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long l = this.insertAdapter.insertAndReturnId(defaultStore);
            // setTransactionSuccessful is reached only after the insert returns. On an exception,
            // endTransaction in finally rolls the insert back.
            this.database.setTransactionSuccessful();
            return l;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    /**
     * acquire comes before beginTransaction, and release follows endTransaction in finally. The
     * statement is therefore handed back on every path, including when the delete throws.
     */
    public void clear() {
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
    
    public List<DefaultStore> getAll() {
        F query = F.h("SELECT * FROM jidgnmwtwr", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = com.raltevo.android.vhbuildertools.N2.b.f(this.database, query, false, null);
        try {
            int i = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "pcwwrzakww");
            int j = com.raltevo.android.vhbuildertools.N2.a.d(cursor, "cxojxetduk");
            ArrayList<DefaultStore> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DefaultStore defaultStore = new DefaultStore();
                defaultStore.id = cursor.getInt(i);
                // NULL data reads back as null rather than as an empty array.
                if (cursor.isNull(j)) {
                    defaultStore.data = null;
                } else {
                    defaultStore.data = cursor.getBlob(j);
                } 
                arrayList.add(defaultStore);
            } 
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        } 
    }
    
    public void update(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The result is discarded, so callers get no count of matched rows.
            this.updateAdapter.handleMultiple(stores);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public List<Long> insertAll(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> list = this.insertAdapter.insertAndReturnIdsList(stores);
            this.database.setTransactionSuccessful();
            return list;
        } finally {
            this.database.endTransaction();
        } 
    }
    
    public int delete(DefaultStore... stores) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int i = this.deleteAdapter.handleMultiple(stores);
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        } 
    }
}
