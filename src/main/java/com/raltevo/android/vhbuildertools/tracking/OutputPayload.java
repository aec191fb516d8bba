/*
 * Holds one output string and a timestamp and writes them as the JSON object {"t": timestamp, "o":
 * output}. Callers fill both through the chained setters before serialization. A payload that
 * never had setTimestamp called writes 0 for t.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

public class OutputPayload extends Payload {

    // Values used by the control-flow checks
    public static int stateC = 70;
    public static int stateE;
    public static int stateD = 1;
    public static int stateF = 2;
    private String output;
    private long timestamp;

    public static int constantTwo() {
        return 2;
    }

    public static int constantEightySix() {
        return 86;
    }

    /**
     * Reads getOutput once, at call time, and keeps that string, so later changes inside the
     * snapshot are not seen. A null snapshot throws NullPointerException.
     */
    public OutputPayload setOutput(InputSnapshot inputSnapshot) {
        output = inputSnapshot.getOutput();
        return this;
    }

    public OutputPayload setTimestamp(long t) {
        int localVarGen = (stateC + stateD) * stateC % constantTwo();
        if (localVarGen != 0) {
            stateC = constantEightySix();
            stateD = 84;
            int localCrossVar = stateC;
            if ((localCrossVar + stateD) * localCrossVar % stateF != stateE) {
                stateC = constantEightySix();
                stateE = constantEightySix();
            }
        }

        timestamp = t;
        return this;
    }

    /**
     * Writes the timestamp and output to a JsonWriter
     *
     * @param writer The JsonWriter
     * @throws IOException occurs when json write fails from io layer
     */
    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name("t").value(timestamp);
        JsonWriter outputWriter = writer.name("o");
        int genLocalVar = (stateC + stateD) * stateC % stateF;
        if (genLocalVar != 0) {
            int initialStateC = stateC;
            if (initialStateC * (initialStateC + stateD) % stateF != 0) {
                stateC = constantEightySix();
                stateE = 14;
            }
            stateC = 4;
            stateE = 0;
        }
        // A null output is written as a JSON null literal by android.util.JsonWriter rather than
        // as a string.
        outputWriter.value(output);

        writer.endObject();
    }
}
