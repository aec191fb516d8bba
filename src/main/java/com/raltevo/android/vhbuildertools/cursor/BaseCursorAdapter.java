package com.raltevo.android.vhbuildertools.cursor;

import android.content.Context;
import android.database.Cursor;

/**
 * androidx.cursoradapter's CursorAdapter under this package's name; its public convertToString,
 * runQuery, getCursor and changeCursor are what {@link CursorFilter} calls.
 */
public abstract class BaseCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter
        implements CursorFilter.CursorFilterClient {

    @Deprecated
    public BaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
}
