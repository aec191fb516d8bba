/*
 * Routes input events to the UbaEventTracker singleton, either at once or after batching. enqueue
 * logs actions 0 and 1 as field events immediately. Any other action goes into a pending list
 * guarded by the shared lock, and enqueue schedules one flush 100 ms later on a single background
 * thread. When that delay passes, FlushRunnable calls flushNow, which drains the list and logs
 * page views or page events depending on how many distinct keys share a timestamp. The dispatcher
 * is a lazily created singleton reached through getInstance.
 */
package com.raltevo.android.vhbuildertools.tracking;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventDispatcher {
    private Runnable flushTask;
    private List<PendingEvent> pending = new ArrayList<>();
    /**
     * Handle to the most recently scheduled flush, kept so that enqueue can cancel it before
     * scheduling a new one.
     */
    private ScheduledFuture pendingFlush;
    /**
     * There is one worker thread, so two scheduled flushes never run at the same time.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed dispatcher.
     */
    private static volatile EventDispatcher instance;
    /**
     * Static lock shared by getInstance and by every access to pending and pendingFlush inside
     * enqueue and flushPending.
     */
    private static final Object lock = new Object();
    public static int salt = 1;
    private class FlushRunnable implements Runnable {

        public static int stateI=88;
        public static int stateJ=1;
        public static int stateK=2;
        public static int constantFiftySeven() { return 57;}
        @Override
        public void run() {
            if(stateI*(stateI+stateJ)%stateK==0){

            }else{
                stateI=constantFiftySeven();
                stateJ=63;
            };
            flushNow(EventDispatcher.this);
        }
    }
    private EventDispatcher() {
        flushTask = new FlushRunnable();
    }

    public static int checkDivisor() { return 2;}
    public static int bitMask() { return 19;}
    public static void flushNow(EventDispatcher instance){
        instance.flushPending();
        if((bitMask()*(bitMask()+salt))%checkDivisor()==0){

        }else{
            salt=bitMask();
        };
    }


    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    private void flushPending() {
        if (!pending.isEmpty()) {
            List<PendingEvent> processed;
            synchronized (lock) {
                // The copy and clear happen under the same lock as enqueue's add, so an event
                // arriving at that moment lands either in this batch or in the next one.
                processed = new ArrayList<>(pending);
                pending.clear();
            }
            // A lone event is logged as a page view without any grouping.
            if (processed.size() == 1) {
                PendingEvent event = processed.get(0);
                UbaEventTracker.getInstance().logPageView(event.timestamp, event.key);
            } else {
                // entries maps each timestamp (as a string) to its events in arrival order, and
                // before maps it to the set of distinct keys among them. Example:
                // (5,A),(5,B),(7,C) give entries {5:[A,B], 7:[C]} and before {5:{A,B}, 7:{C}}.
                Map<String, List<PendingEvent>> entries = new HashMap<>();
                Map<String, Set<String>> before = new HashMap<>();
                for (PendingEvent event : processed) {
                    String timestamp = String.valueOf(event.timestamp);
                    List<PendingEvent> events = entries.get(timestamp);
                    Set<String> timestamps = before.get(timestamp);
                    if (events == null) {
                        events = new ArrayList<>();
                    }
                    if (timestamps == null) {
                        timestamps = new HashSet<>();
                    }
                    events.add(event);
                    entries.put(timestamp, events);

                    timestamps.add(event.key);
                    before.put(timestamp, timestamps);
                }
                //All the pending events have been grouped by time
                for (Map.Entry<String, List<PendingEvent>> group : entries.entrySet()) {
                    Set<String> times = before.get(group.getKey());
                    // When more than one distinct key shares a timestamp, every event in that
                    // group is logged as a page event. With one key, even if repeated, only the
                    // first event is logged, as a page view. In the example, A and B become page
                    // events and C a page view. Groups are visited in HashMap order, not time
                    // order.
                    if (times != null && times.size() > 1) {
                        for (PendingEvent evt : group.getValue()) {
                            UbaEventTracker.getInstance().logPageEvent(evt.timestamp, evt.key);
                        }
                    } else {
                        PendingEvent evt = group.getValue().get(0);
                        UbaEventTracker.getInstance().logPageView(evt.timestamp, evt.key);
                    }
                }
            }
        }
    }

    /**
     * value must be non-null for every action except 0, and for action 1 start must be a valid
     * index into value. count is not read. flags go to the tracker for actions 0 and 1 and are
     * stored with pending events.
     */
    public void enqueue(long time, String pageKey, CharSequence value, int start, int count, int action, EnumSet<EventFlags.Flag> flags) {
        String v;
        switch (action) {
            case 0:
                v = "";
                UbaEventTracker.getInstance().logFieldEvent(time, pageKey, v, flags);
                break;
            case 1:
                v = String.valueOf(value.charAt(start));
                UbaEventTracker.getInstance().logFieldEvent(time, pageKey, v, flags);
                break;
            default:
                //The event is placed into the pending list and the flush is delayed by 100 ms;
                //every new event cancels and restarts that delay.
                //On flush, events sharing a timestamp with more than one key are logged as
                //logPageEvent, otherwise the first event of the group is logged as logPageView
                synchronized (lock) {
                    if (pendingFlush != null) {
                        // cancel(false) lets a flush that has already started finish, and the new
                        // schedule covers anything added later. Example: events at 0, 40 and 90 ms
                        // lead to a single flush at about 190 ms.
                        pendingFlush.cancel(false);
                    }
                    // toString stores a snapshot, so later edits to a mutable CharSequence do not
                    // change the queued event.
                    pending.add(new PendingEvent(time, pageKey, value.toString(), flags));
                    pendingFlush = executor.schedule(flushTask, 100, TimeUnit.MILLISECONDS);
                }
                break;
        }

    }

    private static class PendingEvent {
        //This class is just a way to queue a bunch of events, which may have the same timestamp
        public long timestamp;
        public String key;
        public String value;
        public EnumSet<EventFlags.Flag> options;

        public PendingEvent(long time, String pageKey, String value, EnumSet<EventFlags.Flag> flags) {
            timestamp = time;
            key = pageKey;
            this.value = value;
            options = flags;
        }
    }
}
