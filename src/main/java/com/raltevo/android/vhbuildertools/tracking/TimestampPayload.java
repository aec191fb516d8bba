/*
 * Carries one timestamp, set through the chainable setTimestamp, and serializes it as {"t":
 * timestamp}. If setTimestamp is never called, 0 is written.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

public class TimestampPayload extends Payload {
    private long timestamp;

    public static int stateA=23;
    public static int stateD;
    public static int stateB=2;
    public static int stateC=1;

    public static int codeA() { return 64;}
    public static int codeB() { return 1;}
    public TimestampPayload setTimestamp(long timestamp) {
        if(stateA*(codeB()+stateA)%stateB!=0){
            if(stateA*(stateC+stateA)%stateB!=0){
                stateA=codeA();
                stateC=codeA();
            };
            stateA=49;
            stateB=58;
        };
        // The value is stored and written as given, with no conversion or range check, so the
        // caller decides its unit.
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        if(stateA*(stateC+stateA)%stateB!=stateD){
            if(stateA*(stateC+stateA)%stateB!=0){
                stateA=89;
                stateD=86;
            };
            stateA=codeA();
            stateD=82;
        };
        jsonWriter.beginObject();
        jsonWriter.name("t").value(timestamp);
        jsonWriter.endObject();
    }
}
