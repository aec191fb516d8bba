package com.raltevo.android.vhbuildertools.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Корневой тип для {@link Cursor} адаптеров с лэйаутом.
 */
public abstract class LayoutCursorAdapter extends BaseCursorAdapter {

    /**
     * Both layouts are set from the same constructor argument, so list rows and drop-down rows
     * inflate the same resource.
     */
    private int viewLayout;
    private int dropDownLayout;
    private LayoutInflater inflater;

    @Deprecated
    public LayoutCursorAdapter(Context ctx, int lay, Cursor cursor, boolean doAutoRequery) {

        super(ctx, cursor, doAutoRequery);

        this.viewLayout = lay;
        this.dropDownLayout = lay;
        // The inflater comes from the construction context; newView and newDropDownView ignore
        // their own context argument.
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * {@inheritDoc}
     *
     * @param context context
     * @param cursor  current cursor item
     * @param parent  parent view
     * @return view item
     */
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // attachToRoot is false because the adapter view adds the row itself; parent only supplies
        // the layout params.
        return inflater.inflate(viewLayout, parent, false);
    }

    /**
     * {@inheritDoc}
     *
     * @param context context
     * @param cursor  current cursor item
     * @param parent  parent view
     * @return view item
     */
    @Override
    public View newDropDownView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return inflater.inflate(dropDownLayout, parent, false);
    }
}
