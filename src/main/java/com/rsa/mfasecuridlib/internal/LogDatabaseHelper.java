/*
 * Opens the SQLite database securidlogdb7 at schema version 1 and creates its logs table, whose
 * fourth column is named by LogColumns.columnName(4). getInstance returns one shared helper, built
 * from the context passed on the first call.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabaseHelper extends SQLiteOpenHelper {
    public static LogDatabaseHelper instance;

    public LogDatabaseHelper(Context context) {
        super(context, "securidlogdb7", null, 1);
    }

    public static LogDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // LEVEL and the fourth column are not null, so each insert must supply both.
        database.execSQL("create table logs (_ID integer PRIMARY KEY, MESSAGE text null, LEVEL integer not null," + LogColumns.columnName(4) + " integer not null);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored log rows are lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS logs");
        onCreate(database);
    }

}
