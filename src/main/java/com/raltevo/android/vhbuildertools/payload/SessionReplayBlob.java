/*
 * Upload request of kind "sre" that passes its time range and id to the base class and writes only
 * the blob id as its payload body.
 */
package com.raltevo.android.vhbuildertools.payload;

import com.raltevo.android.vhbuildertools.writer.PayloadWriter;

import java.io.IOException;

public class SessionReplayBlob extends BaseUploadRequest {

    private String blobId;

    public SessionReplayBlob(TimeRange start, TimeRange end, String blobID) {
        super("sre", start, end, blobID);
        this.blobId = blobID;
    }

    @Override
    public final void write(PayloadWriter writer) throws IOException {
        writer.name("blobId").value(blobId);
    }
}
