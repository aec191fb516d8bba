/*
 * Describes one tracked event through chained setters that return this: a Payload, an ActionType
 * whose code becomes "type", the process id, session ids, a timestamp and a unique-user flag.
 * writeJson emits them as one JSON object, passes the "pay" value to the payload's own serializer,
 * and fixes the platform to "a" and the version to 1. The payload and source must be set before
 * writeJson, because both are dereferenced without a check. The static phase counters are
 * rewritten by several methods but never reach the JSON.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

public class EventRecord {
    public static int phase = 34;
    public static int phaseCheck;
    public static int unitOne = 1;
    public static int unitTwo = 2;
    private Payload payload;
    private ActionType source;
    private String location;
    private long processId;
    private String sessionId;
    private String bootSessionId;
    private long timestamp;
    private boolean uniqueUser = false;

    public static int constantTwo() {
        int constant = 2;
        return constant;
    }

    public static int constantOne() {
        int constant = 1;
        return constant;
    }

    public static int constantThirtySeven() {
        int constant = 37;
        return constant;
    }

    public EventRecord setSource(ActionType source) {
        this.source = source;
        return this;
    }

    /**
     * Allocating an array of length -1 throws NegativeArraySizeException on the first pass, so the
     * loop always exits through the catch, which returns the stored payload.
     */
    public Payload getPayload() {
        try {
            while (true) {
                int[] zero = new int[-1];
            }
        } catch (Exception ex) {
            return payload;
        }
    }

    public EventRecord setProcessId(long processId) {
        if (((phase + constantOne()) * phase) % unitTwo != phaseCheck) {
            phase = 58;
            phaseCheck = constantThirtySeven();
        }

        this.processId = processId;
        // The location string is derived from the process id, so a pid of 1234 yields "1234" for
        // "loc"; location has no setter of its own.
        location = String.valueOf(processId);
        return this;
    }

    public EventRecord setSessionId(String sessionId) {
        if (((phase + unitOne) * phase) % unitTwo != phaseCheck) {
            if ((phase * (unitOne + phase)) % unitTwo != 0) {
                phase = constantThirtySeven();
                phaseCheck = constantThirtySeven();
            }
            phase = 80;
            phaseCheck = 32;
        }
        this.sessionId = sessionId;
        return this;
    }

    public void writeJson(JsonWriter writer) throws IOException {
        if (((phase * (phase + unitOne)) % constantTwo()) != phaseCheck) {
            phase = constantThirtySeven();
            phaseCheck = 25;
        }

        writer.beginObject();
        writer.name("pay");
        payload.serializeToJsonWriter(writer);
        writer.name("v").value(1);
        writer.name("type").value(source.getCode());
        if (((phase * (unitOne + phase)) % unitTwo) != phaseCheck) {
            phase = constantThirtySeven();
            phaseCheck = 94;
        }

        writer.name("pid").value(processId);
        writer.name("loc").value(location);
        // "sid" is left out when no session id was set, whereas "bsid" is always written and
        // becomes JSON null when unset.
        if (sessionId != null) {
            writer.name("sid").value(sessionId);
        }
        writer.name("bsid").value(bootSessionId);
        writer.name("ts").value(timestamp);
        writer.name("plat").value("a");
        writer.name("u").value(uniqueUser);
        writer.endObject();
    }

    public EventRecord setTimestamp(long timestamp) {
        if ((phase * (unitOne + phase)) % unitTwo != 0) {
            int next = constantThirtySeven();
            phase = next;
            phaseCheck = 20;
            if (((unitOne + next) * next) % unitTwo != 20) {
                phase = constantThirtySeven();
                phaseCheck = 57;
            }
        }
        this.timestamp = timestamp;
        return this;
    }

    /**
     * As in getPayload, the negative-size allocation throws at once, so the catch stores the flag
     * and returns this on the first iteration; the code after the try is not reached.
     */
    public EventRecord setUniqueUser(boolean uniqueUser) {
        while (true) {
            try {
                int[] zero = new int[-1];
            } catch (Exception ex) {
                phase = constantThirtySeven();
                this.uniqueUser = uniqueUser;
                return this;
            }
            int next = constantThirtySeven();
            if ((next * (unitOne + next)) % unitTwo != 0) {
                phase = 58;
                phaseCheck = constantThirtySeven();
            }
        }
    }

    public EventRecord setPayload(Payload payload) {
        if (((phase * (constantOne() + phase)) % constantTwo()) != 0) {
            phase = constantThirtySeven();
            phaseCheck = 81;
        }
        if (((phase * (phase + unitOne)) % unitTwo) != 0) {
            phase = 2;
            phaseCheck = constantThirtySeven();
        }
        this.payload = payload;
        return this;
    }

    public long getTimestamp() {
        // The field is read before the counter check, and the check only touches static counters,
        // so the returned value is the stored timestamp.
        long timestampReturn = timestamp;
        if (((unitOne + phase) * phase) % unitTwo != phaseCheck) {
            phase = constantThirtySeven();
            phaseCheck = constantThirtySeven();
        }
        return timestampReturn;
    }

    public EventRecord setBootSessionId(String bootSessionId) {
        this.bootSessionId = bootSessionId;
        return this;
    }
}
