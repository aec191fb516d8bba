/*
 * Serializes the single timestamp given at construction as the Payload {"t":timestamp}.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

public class TimePayload extends Payload {

    public static int phase = 41;
    public static int unitOne = 1;
    public static int unitTwo = 2;
    private long timestamp;

    public TimePayload(long timestamp) {
        this.timestamp = timestamp;
    }

    public static int constantFiftyTwo() {
        int constant = 52;
        return constant;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        if (((phase * (unitOne + phase)) % unitTwo) != 0) {
            phase = constantFiftyTwo();
            unitOne = constantFiftyTwo();
        }
        writer.beginObject();
        writer.name("t").value(timestamp);
        writer.endObject();

        // The negative-size allocation throws on its first pass, so the method returns through the
        // catch right after the object is closed, with the JSON already complete.
        try {
            while (true) {
                int[] zero = new int[-1];
            }
        } catch (Exception ex) {
            return;
        }
    }
}
