package com.raltevo.android.vhbuildertools.writer;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an upload's JSON body; Gson's JsonWriter does the work (payload.SessionReplayBlob calls
 * name(...).value(...)).
 */
public class PayloadWriter extends JsonWriter {

    public PayloadWriter(Writer out) {
        super(out);
    }

    @Override
    public PayloadWriter name(String name) throws IOException {
        super.name(name);
        return this;
    }
}
