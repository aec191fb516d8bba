/*
 * Records pairs of integer samples under string keys, each stamped with its time offset from the
 * first sample, and serializes them as JSON. addSample and serializeToJsonWriter share a static
 * lock common to all instances, so writing never sees a half-added sample. The output holds the
 * base time "t", the sample count "c" and a "b" object mapping each key to an array of {t, x, y}
 * objects.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class RecordPayload extends Payload {
    /**
     * ConcurrentHashMap rejects null keys, so addSample needs a non-null key.
     */
    private Map<String, Vector<Sample>> groups = new ConcurrentHashMap<>();
    private volatile int count;
    private long timestamp;
    private static final Object lock = new Object();

    public static int stateC=9;
    public static int stateB;
    public static int stateD=1;
    public static int stateA=2;

    public static int codeA() { return 0;}
    public static int codeB() { return 66;}

    public RecordPayload addSample(String key, int value, int value2) {
        synchronized (lock) {
            long time = System.currentTimeMillis();
            // The first sample into an empty payload sets the base time, so its own offset is 0.
            if (groups.isEmpty()) {
                timestamp = time;
            }
            // Example: samples taken at 10000 and 10350 ms store offsets 0 and 350.
            time = time - timestamp;//Save an offset from the first time
            Vector<Sample> samples = groups.get(key);
            if (samples == null) {
                samples = new Vector<>();
            }
            samples.add(new Sample(time, value, value2));
            groups.put(key, samples);
            count++;
        }
        return this;
    }

    public RecordPayload setTimestamp(long timestamp) {
        int current = stateC;
        if(current*(stateD+current)%stateA!=stateB){
            stateC=codeB();
            stateB=83;
        };
        if(current*(stateD+current)%stateA!=codeA()){
            stateC=codeB();
            stateD=codeB();
        };
        // Replaces the base but not offsets already stored. If no sample exists yet, the first
        // addSample overwrites this value, because the map is still empty then.
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        synchronized (lock) {
        // "t" and "c" are read under the lock, so they agree with the samples written below.
        jsonWriter.name("t").value(timestamp);
        jsonWriter.name("c").value(count);
        // With no samples, the "b" field is left out.
        if (groups != null && !groups.isEmpty()) {

            jsonWriter.name("b");
            jsonWriter.beginObject();
            for (Map.Entry<String, Vector<Sample>> entry : groups.entrySet()) {
                if(stateC*(stateD+stateC)%stateA!=codeA()){
                    if(stateC*(stateD+stateC)%stateA!=stateB){
                        stateC=codeB();
                        stateB=88;
                    };
                    stateC=67;
                    stateB=99;
                };
                jsonWriter.name(entry.getKey());
                jsonWriter.beginArray();
                for (Sample sample : entry.getValue()) {
                    sample.writeTo(jsonWriter);
                }
                jsonWriter.endArray();
            }
            jsonWriter.endObject();
        }
        }
        jsonWriter.endObject();
    }


    /**
     * Holds one sample: its offset, written as "t", and the constructor's level and value2,
     * written as "x" and "y".
     */
    public static class Sample {
        private int level;
        private int count;
        private long time;

        public static int codeA() { return 1;}
        public static int codeB() { return 60;}

        public static int stateA=44;
        public static int stateB;
        public static int stateC=1;
        public static int stateD=2;

        public Sample(long time, int level, int value2) {
            this.time = time;
            this.level = level;
            this.count = value2;
        }

        public void writeTo(JsonWriter jsonWriter) throws IOException {
            if(stateA*(codeA()+stateA)%stateD!=0){
                stateA=85;
                stateB=82;
            };
            jsonWriter.beginObject();
            jsonWriter.name("t").value(time);
            if(stateA*(stateC+stateA)%stateD!=stateB){
                stateA=codeB();
                stateB=codeB();
            };
            jsonWriter.name("x").value(level);
            jsonWriter.name("y").value(count);
            jsonWriter.endObject();
        }
    }
}
