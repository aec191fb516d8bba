package com.raltevo.android.vhbuildertools.collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * The data being gathered, written by collectors that may run at the same time. A source's values
 * form one JSON object; a list stands for the whole source. A null value is left out.
 */
public class CollectionRequest extends CollectionData {

    public synchronized void putValue(String source, String key, Object value) {
        try {
            JSONObject section = data.optJSONObject(source);
            if (section == null) {
                section = new JSONObject();
                data.put(source, section);
            }
            section.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException("can't collect " + source + "." + key, e);
        }
    }

    public synchronized void putList(String source, Collection<?> values) {
        try {
            data.put(source, new JSONArray(values));
        } catch (JSONException e) {
            throw new IllegalArgumentException("can't collect " + source, e);
        }
    }
}
