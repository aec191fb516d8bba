package com.raltevo.android.vhbuildertools.payload;

import com.raltevo.android.vhbuildertools.writer.PayloadWriter;

import java.io.IOException;

/**
 * An upload of one kind (type), covering start to end, under an id; each kind writes its own body.
 */
public abstract class BaseUploadRequest {
    public final String type;
    public final TimeRange start;
    public final TimeRange end;
    public final String id;

    protected BaseUploadRequest(String type, TimeRange start, TimeRange end, String id) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.id = id;
    }

    public abstract void write(PayloadWriter writer) throws IOException;
}
