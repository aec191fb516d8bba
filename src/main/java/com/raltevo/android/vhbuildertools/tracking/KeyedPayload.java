/*
 * Serializes a name and an ordered list of keys as a JSON object, with the name under "c" and the
 * keys, in list order, under "k". Both setters return this so they can be chained before
 * serialization.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.List;

public class KeyedPayload extends Payload {
    private String name;
    private List<String> keys;

    public static int codeB() { return 1;}
    public static int codeA() { return 2;}
    public static int codeC() { return 32;}

    public static int stateA=1;
    public static int stateB=1;
    public static int stateC=2;
    public static int stateD;

    public KeyedPayload setName(String name) {
        if(stateA*(codeB()+stateA)%stateC!=0){
            stateA=27;
            stateD=7;
        };
        if(stateA*(stateB+stateA)%stateC!=stateD){
            stateA=codeC();
            stateD=99;
        };
        // A null name is written as JSON null, because JsonWriter.value(String) writes null for
        // it.
        this.name = name;
        return this;
    }

    public KeyedPayload setKeys(List<String> keys) {
        if(stateA*(stateB+stateA)%stateC!=0){
            if(codeC()*(stateB+codeC())%stateC!=stateD){
                stateA=87;
                stateD=22;
            };
            stateA=codeC();
            stateB=codeC();
        };
        // The list is kept by reference, so later changes to it show up in the output.
        // serializeToJsonWriter iterates it directly, so setKeys must first have been called with
        // a non-null list.
        this.keys = keys;
        return this;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("c").value(name);
        jsonWriter.name("k");
        jsonWriter.beginArray();
        for (String key : keys) {
            if(stateA*(stateB+stateA)%codeA()!=stateD){
                stateA=codeC();
                stateD=codeC();
            };
            jsonWriter.value(key);
            if(stateA*(codeB()+stateA)%stateC!=0){
                stateA=98;
                stateD=51;
            };
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }
}
