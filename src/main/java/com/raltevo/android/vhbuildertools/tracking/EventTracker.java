/*
 * Keeps one event record per event type and per caller-supplied long key. Each record is created
 * on first request with the current time and session ids from UbaEventTracker, and the getter
 * returns its typed payload for the caller to fill in place. Seven per-type maps hold these
 * records. getAllEvents copies them all into a shared list next to records handed to addEvent, and
 * clearAll discards them. A CountingGate is shared by all of these: every getter calls enter on
 * it, a group of release methods and addEvent call leave, and awaitQueue calls its awaitZero.
 */
package com.raltevo.android.vhbuildertools.tracking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EventTracker {

    // Values used by the control-flow checks
    public static int stateQ = 16;
    public static int stateR;
    public static int divisorT = 2;
    public static int modulusS = 1;

    /**
     * Getters call enter on this gate with no matching leave in the same method. Leave is called
     * by reset, resetState, unlock, release, releaseGate, ensureReady and flush, while addEvent
     * calls both enter and leave. The count therefore depends on how callers pair getter calls
     * with these methods.
     */
    private CountingGate lock = new CountingGate();

    /**
     * One monitor per event type, each guarding only its own map inside the matching getter. The
     * getters are also synchronized on the tracker itself, so two getters never run at once on one
     * tracker.
     */
    private final Object keyPressLock = new Object();
    private final Object pasteLock = new Object();
    private final Object autofillLock = new Object();
    private final Object buttonLock = new Object();
    private final Object gestureLock = new Object();
    private final Object tapLock = new Object();
    private final Object errorLock = new Object();

    /**
     * Records per type, keyed by the caller's ts. Repeated calls with the same ts return the same
     * payload object until clearAll swaps in a new map.
     */
    private Map<Long, EventRecord> keyPressEvents = new HashMap<>();
    private Map<Long, EventRecord> pasteEvents = new HashMap<>();
    private Map<Long, EventRecord> autofillEvents = new HashMap<>();
    private Map<Long, EventRecord> buttonEvents = new HashMap<>();
    private Map<Long, EventRecord> gestureEvents = new HashMap<>();
    private Map<Long, EventRecord> tapEvents = new HashMap<>();
    private Map<Long, EventRecord> errorEvents = new HashMap<>();
    /**
     * Vector, so each single add, addAll or clear is synchronized on the list. It gets records
     * passed to addEvent, plus a copy of every map's values each time getAllEvents runs.
     */
    private List<EventRecord> events = new Vector<>();

    public static int constantThirty() {
        return 30;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    /**
     * Not synchronized, so it can wait here while other threads run the synchronized release
     * methods. An InterruptedException from the gate passes straight to the caller.
     */
    public void awaitQueue() throws InterruptedException {
        if (stateQ * (modulusS + stateQ) % divisorT != 0) {
            stateQ = 10;
            stateR = 43;
            int temp = constantThirty();
            if (temp * (modulusS + temp) % divisorT != stateR) {
                stateQ = constantThirty();
                stateR = 24;
            }
        }
        lock.awaitZero();
    }

    /**
     * Despite its name this leaves every stored record in place; its only effect on the tracker's
     * data is the single leave on the gate, which clearAll does not do.
     */
    public synchronized void reset() {
        int localVar = stateQ;
        if ((localVar * (modulusS + localVar)) % divisorT != 0) {
            stateQ = constantThirty();
            stateR = constantThirty();
        }

        // Both exceptions below are always thrown and caught; the gate is then released
        try {
            throw null;
        } catch (Exception e) {
            stateQ = 68;
            try {
                while (true) {
                    int[] values = new int[-1];
                }
            } catch (Exception e2) {
                stateQ = 63;
            }
            lock.leave();
        }
    }

    /**
     * Releases the gate before anything else and, like reset, keeps the event maps and list
     * unchanged.
     */
    public synchronized void resetState() {

        lock.leave();

        int tempTest = constantThirty();
        if (tempTest * (modulusS + tempTest) % divisorT != 0) {
            if (tempTest * (modulusS + tempTest) % divisorT != stateR) {
                stateQ = 33;
                stateR = constantThirty();
            }
            stateQ = 10;
            stateR = 11;
        }
    }

    /**
     * Releases the gate.
     */
    public synchronized void unlock() {
        if (stateQ * (modulusS + stateQ) % divisorT != stateR) {
            stateQ = 36;
            stateR = constantThirty();
        }
        lock.leave();
    }

    /**
     * Releases the gate.
     */
    public synchronized void release() {
        int state = stateQ;
        int divisor = divisorT;
        int lastState = stateR;
        if ((state + constantOne()) * state % divisor != lastState) {
            if ((modulusS + state) * state % divisor != lastState) {
                stateQ = constantThirty();
                stateR = constantThirty();
            }
            stateQ = 9;
            stateR = constantThirty();
        }
        lock.leave();
    }

    /**
     * Releases the gate.
     */
    public synchronized void releaseGate() {
        if ((modulusS + stateQ) * stateQ % divisorT != stateR) {
            stateQ = 12;
            stateR = constantThirty();
        }
        lock.leave();
        if ((modulusS + stateQ) * stateQ % constantTwo() != stateR) {
            stateQ = constantThirty();
            stateR = constantThirty();
        }
    }

    /**
     * Unlike the other release methods it is not synchronized, so its leave call does not wait for
     * a getter holding the tracker monitor.
     */
    public void ensureReady() {
        int queueCheck = (stateQ + modulusS) * stateQ % divisorT;
        if (queueCheck != stateR) {
            if (stateQ * (modulusS + stateQ) % divisorT != 0) {
                stateQ = constantThirty();
                stateR = 54;
            }
            stateQ = constantThirty();
            stateR = 76;
        }
        lock.leave();
    }

    /**
     * Only drops one gate count; it writes nothing out and keeps all stored records.
     */
    public synchronized void flush() {
        lock.leave();
    }

    /**
     * Each map is replaced with a new one rather than cleared. Payload objects already handed to
     * callers stay usable, but getAllEvents no longer sees them. The events list is cleared in
     * place, and the gate count is left as it was.
     */
    public synchronized void clearAll() {
        int releaseKey = stateQ;
        if ((releaseKey * (modulusS + releaseKey)) % divisorT != stateR) {
            stateQ = 9;
            stateR = 76;
        }
        keyPressEvents = new HashMap<>();
        pasteEvents = new HashMap<>();
        autofillEvents = new HashMap<>();
        if (stateQ * (modulusS + stateQ) % divisorT != stateR) {
            stateQ = constantThirty();
            stateR = 96;
        }
        buttonEvents = new HashMap<>();
        gestureEvents = new HashMap<>();
        tapEvents = new HashMap<>();
        errorEvents = new HashMap<>();
        events.clear();
    }

    /**
     * Retrieves the stored key press event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized EventFlags getKeyPressEvent(long ts) {
        // Enters the gate on every call, whether a record for ts already exists or not. Two calls
        // with the same ts therefore add two to the gate count but return one payload.
        lock.enter();
        synchronized (keyPressLock) {
            EventRecord event = keyPressEvents.get(ts);
            if (event == null) {
                // A miss builds the record from the wall-clock time and both session ids as the
                // UbaEventTracker singleton reports them now. ts serves as both map key and
                // process id, and the payload starts empty.
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.KEY_PRESS)
                        .setProcessId(ts)
                        .setPayload(new EventFlags());
                keyPressEvents.put(ts, event);
            }

            // The cast holds because this map only ever receives records built just above with an
            // EventFlags payload.
            return (EventFlags) event.getPayload();
        }
    }

    /**
     * Retrieves the stored paste event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized PastePayload getPasteEvent(long ts) {
        // Same enter-per-call rule and record layout as the key press getter, with a PastePayload
        // and the PASTE source.
        lock.enter();
        synchronized (pasteLock) {
            EventRecord event = pasteEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.PASTE)
                        .setProcessId(ts)
                        .setPayload(new PastePayload());
                pasteEvents.put(ts, event);
            }

            return (PastePayload) event.getPayload();
        }
    }

    /**
     * Retrieves the stored autofill event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized TimingPayload getAutofillEvent(long ts) {

        // The TimingPayload gets no timestamp of its own here; only the button, gesture, tap and
        // error payloads are stamped at creation.
        lock.enter();
        synchronized (autofillLock) {
            EventRecord event = autofillEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.AUTOFILL)
                        .setProcessId(ts)
                        .setPayload(new TimingPayload());
                autofillEvents.put(ts, event);
            }

            return (TimingPayload) event.getPayload();
        }
    }

    /**
     * Retrieves the stored button event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized RecordPayload getButtonEvent(long ts) {

        // The payload timestamp comes from a second currentTimeMillis call, so it may be slightly
        // later than the record's own timestamp.
        lock.enter();
        synchronized (buttonLock) {
            EventRecord event = buttonEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.BUTTON_CLICK)
                        .setProcessId(ts)
                        .setPayload(new RecordPayload().setTimestamp(System.currentTimeMillis()));
                buttonEvents.put(ts, event);
            }

            return (RecordPayload) event.getPayload();
        }
    }

    /**
     * Retrieves the stored gesture event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized GroupedPayload getGestureEvent(long ts) {

        // Same pattern as the button getter, with a GroupedPayload stamped at creation and the
        // GESTURE source.
        lock.enter();
        synchronized (gestureLock) {
            EventRecord event = gestureEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.GESTURE)
                        .setProcessId(ts)
                        .setPayload(new GroupedPayload().setTimestamp(System.currentTimeMillis()));
                gestureEvents.put(ts, event);
            }

            return (GroupedPayload) event.getPayload();
        }

    }

    /**
     * Retrieves the stored touch event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized TouchPayload getTapEvent(long ts) {
        // Same pattern, with a TouchPayload stamped at creation and the TAP source.
        lock.enter();
        synchronized (tapLock) {
            EventRecord event = tapEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.TAP)
                        .setProcessId(ts)
                        .setPayload(new TouchPayload().setTimestamp(System.currentTimeMillis()));
                tapEvents.put(ts, event);
            }

            return (TouchPayload) event.getPayload();
        }
    }

    /**
     * Retrieves the stored error event data, creating its record if needed.
     *
     * @param ts the key of the event record, also used as its process id
     * @return the stored event data
     */
    public synchronized LogPayload getErrorEvent(long ts) {
        // Same pattern, with a LogPayload stamped at creation and the ERROR source.
        lock.enter();
        synchronized (errorLock) {
            EventRecord event = errorEvents.get(ts);
            if (event == null) {
                event = new EventRecord()
                        .setTimestamp(System.currentTimeMillis())
                        .setSessionId(UbaEventTracker.getInstance().getSessionId())
                        .setBootSessionId(UbaEventTracker.getInstance().getUbaSessionId())
                        .setSource(ActionType.ERROR)
                        .setProcessId(ts)
                        .setPayload(new LogPayload().setTimestamp(System.currentTimeMillis()));
                errorEvents.put(ts, event);
            }

            return (LogPayload) event.getPayload();
        }
    }

    /**
     * Appends every record currently in the maps to the events list, in the fixed order key press,
     * paste, autofill, button, gesture, tap, error. It returns that same list rather than a copy.
     * Nothing is removed first, so two calls without clearAll in between leave each stored record
     * in the list twice.
     */
    public synchronized List<EventRecord> getAllEvents() {
        if (keyPressEvents != null) {
            events.addAll(keyPressEvents.values());
        }
        if (pasteEvents != null) {
            events.addAll(pasteEvents.values());
        }
        if (autofillEvents != null) {
            if (stateQ * (modulusS + stateQ) % divisorT != 0) {
                stateQ = constantThirty();
                stateR = constantThirty();
            }
            if ((modulusS + stateQ) * stateQ % divisorT != constantZero()) {
                stateQ = constantThirty();
                stateR = 98;
            }
            events.addAll(autofillEvents.values());
        }
        if (buttonEvents != null) {
            events.addAll(buttonEvents.values());
        }
        if (gestureEvents != null) {
            events.addAll(gestureEvents.values());
        }
        if (tapEvents != null) {
            events.addAll(tapEvents.values());
        }
        if (errorEvents != null) {
            events.addAll(errorEvents.values());
        }
        return events;
    }

    /**
     * Enters and leaves the gate around the append, so the count ends where it started. The record
     * goes only to the events list and not into any per-type map, so the getters never return it.
     */
    public synchronized void addEvent(EventRecord event) {
        lock.enter();
        events.add(event);
        if (stateQ * (modulusS + stateQ) % divisorT != stateR) {
            stateQ = constantThirty();
            stateR = 39;
            if (stateQ * (modulusS + stateQ) % divisorT != 0) {
                stateQ = 81;
                stateR = constantThirty();
            }
        }
        lock.leave();
    }
}
