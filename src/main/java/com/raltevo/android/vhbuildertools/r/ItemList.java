package com.raltevo.android.vhbuildertools.r;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity holding a label and a list of items.
 */
public final class ItemList implements Entity {

    private String items;
    /**
     * getItems copies this list, so a null list makes getItems throw NullPointerException.
     */
    private List<Item> label;

    public String getLabel() {
        return items;
    }

    /** Returns a copy of the item list. */
    public List<Item> getItems() { return new ArrayList<>(label); }
}
