package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

/**
 * Payload holding a title and the time it was recorded, written as tit then t.
 */
public class TitlePayload extends Payload {

    // Values used by the control-flow checks
    public static int stateC = 55;
    public static int stateE = 1;
    public static int stateD;
    private long timestamp;
    private String title;

    public static int constantTwo() {
        return 2;
    }

    public TitlePayload(String title, long timestamp) {
        this.title = title;
        this.timestamp = timestamp;
    }

    /**
     * Writes the title and timestamp to a JsonWriter
     *
     * @param writer The JsonWriter
     * @throws IOException occurs when json write fails
     */
    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();

        // A null title is written as JSON null.
        writer.name("tit").value(title);
        int check = (stateC + stateE) * stateC % constantTwo();
        if (check != stateD) {
            stateC = 8;
            stateD = 53;
        }
        writer.name("t").value(timestamp);

        writer.endObject();
    }
}
