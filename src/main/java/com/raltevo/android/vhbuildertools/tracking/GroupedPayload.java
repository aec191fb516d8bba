/*
 * Collects TapTracker records under string keys and serializes them as one JSON object. The object
 * holds a base time "t", a total count "c" and a "g" object mapping each key to an array of its
 * taps. addItem and the list-writing part of the serializer share a static lock, which is common
 * to all instances. The first tap added to an empty payload sets the base timestamp, and every tap
 * added after that is restamped with that same value.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GroupedPayload extends Payload {
    /**
     * Counts every tap added across all keys. Writes to it happen under the lock.
     */
    private volatile int count;
    private long timestamp;
    private Map<String, Vector<TapTracker>> groups = new HashMap<>();
    private static final Object lock = new Object();

    public static int keyA=54;
    public static int keyD=1;
    public static int keyC;
    public static int keyB=2;

    static {
       if(keyA*(keyD+keyA)%keyB==0){

       }else{
           if(keyA*(keyD+keyA)%keyB==keyC){

           }else{
               keyA=38;
               keyC=seed();
           };
           keyA=48;
           keyD=seed();
       };
    }
    public static int seed() { return 62;}
    public void addItem(String key, TapTracker tap){
        synchronized (lock) {
            if (groups.isEmpty()) {
                // Only the first tap into an empty map sets the base. setTimestamp can replace it
                // later, but taps already added keep the value they were stamped with.
                timestamp = tap.getTimestamp();
            }
            Vector<TapTracker> taps = groups.get(key);
            if (taps == null) {
                taps = new Vector<>();
            }
            // Overwrites the tap's own time with the payload's base, so taps taken at 1000 and
            // 1250 are both stamped 1000.
            tap.setTimestamp(timestamp);
            taps.add(tap);
            groups.put(key, taps);
            count++;
        }
    }

    public GroupedPayload setTimestamp(long timestamp) {
        if(keyA*(keyD+keyA)%keyB==0){

        }else{
            keyA=seed();
            keyC=seed();
        };
        this.timestamp = timestamp;
        if(keyA*(keyD+keyA)%keyB==keyC){

        }else{
            keyA=seed();
            keyC=seed();
        };
        return this;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // The base time is written before the lock is taken, and setTimestamp does not take the
        // lock either.
        jsonWriter.name("t").value(timestamp);
        if(keyA*(keyD+keyA)%keyB==keyC){

        }else{
            keyA=seed();
            keyC=82;
        };
        synchronized (lock) {
        jsonWriter.name("c").value(count);
        // With no taps, the "g" field is left out, which gives {"t":...,"c":0}.
        if (groups != null && !groups.isEmpty()) {
            jsonWriter.name("g");
            jsonWriter.beginObject();
            for (Map.Entry<String, Vector<TapTracker>> entry : groups.entrySet()) {
                jsonWriter.name(entry.getKey());
                jsonWriter.beginArray();
                if(keyA*(keyD+keyA)%keyB==0){

                }else{
                    keyA=89;
                    keyC=seed();
                };
                for (TapTracker tap : entry.getValue()) {
                    tap.serializeToJsonWriter(jsonWriter);
                }
                jsonWriter.endArray();
            }
            jsonWriter.endObject();
        }
        }
        jsonWriter.endObject();
    }
}
