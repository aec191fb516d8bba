package com.raltevo.android.vhbuildertools.collection;

import org.json.JSONObject;

/**
 * The device data one collection gathered: one JSON object per source name.
 */
public class CollectionData {
    protected final JSONObject data = new JSONObject();

    public synchronized JSONObject toJson() {
        try {
            return new JSONObject(data.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
