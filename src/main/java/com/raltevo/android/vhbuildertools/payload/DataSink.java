package com.raltevo.android.vhbuildertools.payload;

/**
 * Where SessionReplayManager sends the replay data it receives.
 */
public interface DataSink {
    void send(SessionReplayData data);
}
