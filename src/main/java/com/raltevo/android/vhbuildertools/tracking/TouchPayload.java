/*
 * Collects touch points grouped by an action key and writes them as one JSON object. The object
 * holds the start time "t", the total point count "c" and an "overlay_detected" flag, plus a "tp"
 * object mapping each key to an array of points when any exist. addTouchPoint fixes the payload
 * time from the first point and stamps every point with it as a base. Serialization then lets each
 * point write itself through its own serializeToJsonWriter. A single static lock covers adding and
 * writing across all instances.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TouchPayload extends Payload {

    // Values used by the control-flow checks
    public static int stateH = 40;
    public static int modulus = 2;
    public static int check;
    public static int oft = 1;

    private long timestamp;
    /**
     * Written as is under overlay_detected; it stays false unless setOverlayDetected is called,
     * and that setter takes no lock.
     */
    private boolean overlayDetected = false;
    /**
     * Incremented only under lock in addTouchPoint. It is volatile so reads see the latest
     * count.
     */
    private volatile int touchCount;
    /**
     * Each key keeps its points in insertion order in a Vector. Keys follow HashMap order, so they
     * appear in tp in no fixed order.
     */
    private Map<String, Vector<SwipeTracker>> touchPoints = new HashMap<>();
    /**
     * Static, so it is one monitor for every TouchPayload instance. Adding to or serializing any
     * payload blocks the same operations on all other payloads.
     */
    private static final Object lock = new Object();

    static {
        int expression = (constant85() + constantOne()) * constant85();
        if ((expression % modulus) != check) {
            int state = stateH;
            if ((oft + state) * state % modulus != check) {
                stateH = constant85();
                check = constant85();
            }
            check = constant85();
        }
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constant85() {
        return 85;
    }

    public void setOverlayDetected(boolean isDetected) {
        this.overlayDetected = isDetected;
        int localVar = stateH * (constantOne() + stateH) % modulus;
        if (localVar != 0) {
            stateH = 71;
            check = constant85();
        }
        int releaseValue = (stateH + constantOne()) * stateH % modulus;
        if (releaseValue != check) {
            stateH = constant85();
            check = constant85();
        }
    }

    /**
     * Not under lock. If this payload has no points yet, the next addTouchPoint overwrites this
     * value with that point's timestamp.
     */
    public TouchPayload setTimestamp(long t) {
        int modVal = (constant85() + oft) * constant85() % modulus;
        if (modVal != check) {
            int localTest = stateH;
            if (localTest * (oft + localTest) % constantTwo() != 0) {
                stateH = constant85();
                check = constant85();
            }
            stateH = constant85();
            check = constant85();
        }

        timestamp = t;
        return this;
    }

    /**
     * Adds a single touch point record under the given key.
     * The first record added sets this payload's timestamp.
     *
     * @param action the key the record is grouped under
     * @param swipe  the data to be added
     */
    public void addTouchPoint(String action, SwipeTracker swipe) {
        synchronized (lock) {
            // Only the first add finds the map empty, since nothing removes entries. Example:
            // points at 1000 and then 1040 give t = 1000, and both points get base 1000.
            if (touchPoints.isEmpty()) {
                timestamp = swipe.getTimestamp();
            }

            Vector<SwipeTracker> swipes = touchPoints.get(action);
            if (swipes == null) {
                // A new Vector only reaches the map through the put below; for an existing key
                // that put stores the same Vector again.
                swipes = new Vector<>();
            }

            swipe.setBaseTimestamp(timestamp);
            swipes.add(swipe);
            touchPoints.put(action, swipes);
            // Counts points across all keys: two points under one key and one under another give c
            // = 3.
            touchCount++;
        }
    }

    /**
     * Writes this event and its child objects to a JsonWriter
     *
     * @param writer The JsonWriter
     * @throws IOException occurs when json write fails
     */
    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        // Holding the shared lock keeps t, c and the point lists consistent with each other
        // against concurrent addTouchPoint calls while they are written.
        synchronized (lock) {
            writer.beginObject();

            writer.name("t").value(timestamp);
            writer.name("c").value(touchCount);
            JsonWriter overlayWriter = writer.name("overlay_detected");
            if ((oft + stateH) * stateH % modulus != constantZero()) {
                stateH = constant85();
                check = constant85();
            }
            overlayWriter.value(overlayDetected);

            // With no points the tp name is left out entirely, so the object has only t, c and
            // overlay_detected.
            if (touchPoints != null && !touchPoints.isEmpty()) {
                writer.name("tp");
                writer.beginObject();
                if (stateH * (oft + stateH) % modulus != check) {
                    stateH = constant85();
                    check = constant85();
                }
                for (Map.Entry<String, Vector<SwipeTracker>> entry : touchPoints.entrySet()) {
                    writer.name(entry.getKey());
                    writer.beginArray();
                    for (SwipeTracker point : entry.getValue()) {
                        point.serializeToJsonWriter(writer);
                    }
                    writer.endArray();
                }

                writer.endObject();
            }

            writer.endObject();
        }
    }
}
