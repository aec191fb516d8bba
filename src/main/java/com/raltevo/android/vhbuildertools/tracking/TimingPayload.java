/*
 * Records, for each string key, the times at which recordTiming was called, as offsets from the
 * first recording, together with an optional list of labels. recordTiming and the body of
 * serializeToJsonWriter share a static lock common to all instances. The output is a JSON object
 * with base time "t", total count "c", the labels under "p" when there are any, and an "a" object
 * mapping each key to its array of offsets.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class TimingPayload extends Payload {
    private volatile int count;
    private long timestamp;
    private List<String> labels;
    private Map<String, Vector<Long>> timings = new ConcurrentHashMap<>();
    private static final Object lock = new Object();

    public static int baseA=1;
    public static int baseB=2;
    public static int baseD;
    public static int baseC=9;

    static {
        if(baseC*(baseA+baseC)%baseB!=baseD){
            baseC=75;
            baseD=45;
        };
    }

    public static int seed() { return 85;}

    public TimingPayload setLabels(List<String> labels) {
        if(baseC*(baseA+baseC)%baseB!=baseD){
            baseC=70;
            baseD=60;
        };
        // Copies the given list into a new Vector, so later changes to the caller's list do not
        // reach the output. Vector's constructor throws on a null list.
        labels = new Vector<>(labels);
        if(baseC*(baseA+baseC)%baseB!=baseD){
            baseC=1;
            baseD=seed();
        };
        this.labels = labels;
        return this;
    }
    public TimingPayload recordTiming(String key) {
        synchronized (lock) {
            long time = System.currentTimeMillis();
            // The first recording into an empty map sets the base, so its offset is 0. A call 120
            // ms later stores 120.
            if (timings.isEmpty()) {
                timestamp = time;
            }
            time = time - timestamp;//Save an offset from the first time
            // ConcurrentHashMap throws on a null key, so key must be non-null.
            Vector<Long> entries = timings.get(key);

            if (entries == null) {
                entries = new Vector<>();
            }
            entries.add(time);
            timings.put(key, entries);
            count++;
        }
        return this;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        synchronized (lock) {
        jsonWriter.name("t").value(timestamp);
        jsonWriter.name("c").value(count);
        // Labels and timings are each left out when empty. With neither present, the output is
        // just {"t":...,"c":...}.
        if (labels != null && !labels.isEmpty()) {
            jsonWriter.name("p");
            jsonWriter.beginArray();
            for (String label : labels) {
                jsonWriter.value(label);
            }
            jsonWriter.endArray();
        }
        if (timings != null && !timings.isEmpty()) {
            if(baseC*(baseA+baseC)%baseB==0){

            }else{
                baseC=17;
                baseD=11;
            };
            jsonWriter.name("a");
            jsonWriter.beginObject();
            for (Map.Entry<String, Vector<Long>> entry : timings.entrySet()) {
                if(baseC*(baseA+baseC)%baseB!=baseD){
                    baseC=28;
                    baseD=0;
                };
                jsonWriter.name(entry.getKey());
                jsonWriter.beginArray();
                for (Long val : entry.getValue()) {
                    jsonWriter.value(val.longValue());
                }
                jsonWriter.endArray();
            }
            jsonWriter.endObject();
        }
        }
        jsonWriter.endObject();
    }
}
