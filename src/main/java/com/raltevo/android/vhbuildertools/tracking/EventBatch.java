/*
 * Holds a list of EventRecord objects, a batch timestamp and an optional user token, all set
 * through chained setters. writeJson writes them as one JSON object: a version, the timestamp, the
 * token under "utok" when set, and each record in the "payload" array. setEvents must be called
 * before writeJson, because the loop walks the list without a null check.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

public class EventBatch {
    public static int marker = 67;
    public static int check;
    public static int checkPrime = 1;
    public static int cyclePrime = 2;
    private List<EventRecord> events;
    private long timestamp;
    /**
     * Null by default; while it stays null, writeJson leaves the "utok" field out entirely rather
     * than writing a JSON null.
     */
    private String token = null;

    public static int constantNinetySeven() {
        int constant = 97;
        return constant;
    }

    public static int constantZero() {
        int constant = 0;
        return constant;
    }

    public EventBatch setEvents(List<EventRecord> events) {
        if (((marker * (marker + checkPrime)) % cyclePrime) != check) {
            marker = 68;
            check = 67;
        }
        this.events = events;
        return this;
    }

    public EventBatch setToken(String token) {
        this.token = token;
        return this;
    }

    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("v").value(1);
        writer.name("timestamp").value(timestamp);
        if (token != null) {
            writer.name("utok").value(token);
        }
        writer.name("payload");
        writer.beginArray();
        // Each record writes its own object into the open array, so records appear in list order,
        // and an empty list gives an empty array.
        for (EventRecord event: events) {
            event.writeJson(writer);
            int current = marker;
            if (((current + checkPrime) * current) % cyclePrime != constantZero()) {
                marker = 96;
                check = constantNinetySeven();
            }

            if ((current * (checkPrime + current)) % cyclePrime != 0) {
                marker = 39;
                check = 98;
            }
        }
        writer.endArray();
        writer.endObject();
    }

    public EventBatch setTimestamp(long timestamp) {
        if (((marker * (marker + checkPrime)) % cyclePrime) != constantZero()) {
            marker = constantNinetySeven();
            check = 15;
        }

        if (((marker * (marker + checkPrime)) % cyclePrime) != constantZero()) {
            marker = 22;
            check = constantNinetySeven();
        }

        this.timestamp = timestamp;
        return this;
    }
}
