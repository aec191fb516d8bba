package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key-press payload: the characters typed into each field, in order, each with the key states
 * it came with. Serialized as {"t", "c", "k": {field: [{"v", "f": [flags]}]}}.
 */
public class EventFlags extends Payload {

    /** Key states passed with a typed character. */
    public enum Flag {
        NONE
    }

    private final long timestamp = System.currentTimeMillis();
    private final Map<String, List<Object[]>> entries = new LinkedHashMap<>();
    private int count;

    public synchronized void addEntry(String field, String value, EnumSet<Flag> flags) {
        List<Object[]> list = entries.get(field);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(field, list);
        }
        list.add(new Object[]{value, flags == null ? EnumSet.noneOf(Flag.class) : EnumSet.copyOf(flags)});
        count++;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("t").value(timestamp);
        writer.name("c").value(count);
        writer.name("k").beginObject();
        for (Map.Entry<String, List<Object[]>> entry : entries.entrySet()) {
            writer.name(entry.getKey()).beginArray();
            for (Object[] typed : entry.getValue()) {
                writer.beginObject().name("v").value((String) typed[0]).name("f").beginArray();
                for (Flag flag : (EnumSet<Flag>) typed[1]) {
                    writer.value(flag.name());
                }
                writer.endArray().endObject();
            }
            writer.endArray();
        }
        writer.endObject();
        writer.endObject();
    }
}
