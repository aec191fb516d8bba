package com.raltevo.android.vhbuildertools.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries waiting to be sent; DataListenerProxy refuses new data while ten or more wait.
 */
public class DataBuffer {
    private final List<Object> items = new ArrayList<>();

    public List<Object> getItems() {
        return items;
    }
}
