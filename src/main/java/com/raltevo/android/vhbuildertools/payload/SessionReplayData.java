package com.raltevo.android.vhbuildertools.payload;

/**
 * One chunk of session-replay data, as DataListenerProxy hands it to the DataSink.
 */
public class SessionReplayData {
    public final String id;
    public final byte[] data;
    public final String platform;
    public final TimeRange start;
    public final TimeRange end;

    public SessionReplayData(String id, byte[] data, String platform, TimeRange start, TimeRange end) {
        this.id = id;
        this.data = data;
        this.platform = platform;
        this.start = start;
        this.end = end;
    }
}
