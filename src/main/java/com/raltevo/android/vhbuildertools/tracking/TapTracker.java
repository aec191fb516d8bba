package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One pointer's touch from down to up as TouchTracker sees it: where and when it started and
 * ended, its pressure and size, and the moves in between. GroupedPayload collects the ones that
 * moved beyond the touch slop (gestures).
 */
public class TapTracker extends Payload {
    protected float startX, startY, endX, endY, pressure, size;
    protected long startTime, endTime;
    protected long baseTimestamp;
    protected final List<float[]> moves = new ArrayList<>();

    public void start(float x, float y, float pressure, float size, long timestamp) {
        startX = endX = x;
        startY = endY = y;
        this.pressure = pressure;
        this.size = size;
        startTime = endTime = timestamp;
    }

    public void update(float x, float y, float pressure, float size, long timestamp) {
        endX = x;
        endY = y;
        this.pressure = pressure;
        this.size = size;
        endTime = timestamp;
    }

    public void addHistorical(float x, float y, float pressure, float size) {
        moves.add(new float[]{x, y, pressure, size});
    }

    /** Whether the pointer ended farther than slop from where it went down. */
    public boolean exceedsSlop(int slop) {
        return Math.hypot(endX - startX, endY - startY) > slop;
    }

    public long getTimestamp() {
        return startTime;
    }

    /** The time the holding payload counts from; the touch is written relative to it. */
    public void setTimestamp(long timestamp) {
        baseTimestamp = timestamp;
    }

    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("t").value(startTime - baseTimestamp);
        writer.name("d").value(endTime - startTime);
        writer.name("x").value(startX).name("y").value(startY);
        writer.name("ex").value(endX).name("ey").value(endY);
        writer.name("p").value(pressure).name("s").value(size);
        writer.name("m").beginArray();
        for (float[] move : moves) {
            writer.beginArray();
            for (float v : move) {
                writer.value(v);
            }
            writer.endArray();
        }
        writer.endArray();
        writer.endObject();
    }
}
