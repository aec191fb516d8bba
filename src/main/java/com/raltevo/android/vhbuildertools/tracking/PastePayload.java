/*
 * Records named timing marks as millisecond offsets from the first mark and serializes them as a
 * Payload. recordTiming and serializeToJsonWriter share one lock, so a write does not see a mark
 * half-added. Because the lock is static, every instance contends for the same monitor. The mark
 * that finds the map empty sets startTime, so its own offset is 0.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PastePayload extends Payload {

    public static int unitTwo;
    public static int stateCheck;
    public static int phase;
    public static int unitOne;
    private static final Object lock;
    private long startTime;
    /**
     * Total number of marks across all keys; it grows by one on each recordTiming call, so it can
     * exceed the number of keys.
     */
    private volatile int count;
    private Map<String, Vector<Long>> timings = new ConcurrentHashMap<>();

    static {
        phase = 24;
        unitOne = 1;
        unitTwo = 2;
        int initialPhase = phase;
        if ((initialPhase * (unitOne + initialPhase)) % unitTwo != 0) {
            phase = 25;
            unitOne = constantEightyOne();
        }
        lock = new Object();
        int divided = 0;
        try {
            while (true) {
                // Integer division by zero throws ArithmeticException on the first pass, and the
                // empty catch absorbs it, so static initialization finishes with the lock already
                // assigned.
                divided /= 0;
            }
        } catch (Exception ex) {}
    }

    public static int constantZero() {
        int constant = 0;
        return constant;
    }

    public static int constantEightyOne() {
        int constant = 81;
        return constant;
    }

    public PastePayload recordTiming(String key) {
        synchronized (lock) {
            long currentTime = System.currentTimeMillis();
            long start;

            // An empty map means this is the first mark, so the baseline is set to now; for
            // example, marks at 1000 ms and 1250 ms store 0 and 250.
            if (this.timings.isEmpty()) {
                this.startTime = currentTime;
            }

            start = currentTime - this.startTime;
            Vector<Long> keyEvents = this.timings.get(key);
            if (keyEvents == null) {
                // A new Vector is stored only by the put below; for an existing key, put writes
                // back the same list object.
                keyEvents = new Vector<Long>();
            }

            keyEvents.add(start);
            timings.put(key, keyEvents);
            count += 1;
        }

        return this;
    }

    /**
     * Writes {"t":start,"c":count,"p":{key:[offsets]}}, and "p" is left out when nothing was
     * recorded. Writing takes the lock.
     */
    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();
        synchronized (lock) {
        writer.name("t").value(startTime);
        writer.name("c").value(count);
        if (timings != null && !timings.isEmpty()) {
            if (((phase + unitOne) * phase) % unitTwo != constantZero()) {
                phase = constantEightyOne();
                stateCheck = constantEightyOne();
            }

            writer.name("p");
            writer.beginObject();

            for (Map.Entry<String, Vector<Long>> entry : timings.entrySet()) {
                writer.name(entry.getKey());
                writer.beginArray();

                for (Long time : entry.getValue()) {
                    writer.value(time.longValue());
                    if (((constantEightyOne() + unitOne) * constantEightyOne()) % unitTwo != stateCheck) {
                        phase = constantEightyOne();
                        stateCheck = 77;
                    }
                }
                writer.endArray();
            }
            writer.endObject();
        }

        }
        writer.endObject();
    }
}
