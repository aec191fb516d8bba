/*
 * Collects user-behaviour events from an Android app and uploads them in batches to a server URL
 * read from the application manifest. A single instance is built by init and returned by
 * getInstance. Screen lifecycle calls, watchers attached to each screen's views, sensor and
 * keyboard data, WebView tokens and payload logging feed it. Events are either passed through
 * enqueue or merged into payloads fetched from one of two EventTracker buffers, chosen by
 * activeIndex. A one-thread scheduler runs sendPendingEvents every sendInterval ms: it swaps
 * buffers, drains the old one into pendingEvents, drops events older than clearAfter and posts the
 * rest as JSON, keeping them when the result is not below 300.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Looper;
import android.util.JsonWriter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belnevio.sse.datacollection.sources.AccelerometerSource;
import com.belnevio.sse.datacollection.sources.values.AccelerometerValues;
import com.belnevio.sse.models.AccelerometerData;
import com.belnevio.uba.DataAbstraction;
import com.belnevio.uba.Payload;
import com.belnevio.uba.SensorPayload;
import com.belnevio.uba.Uba;
import com.belnevio.uba.UbaUrlNotSetException;
import com.belnevio.uba.WebTokenPayload;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the Uba interface; the constructor is private, so init is the only way to build one.
 */
public class UbaEventTracker implements Uba {

    /**
     * The single instance; it stays null until a call to init completes the constructor without
     * throwing.
     */
    private static UbaEventTracker instance;

    public static int one = 1, two = 2;
    /**
     * Guards creation in init only.
     */
    private static final Object instanceLock = new Object();
    /**
     * The two buffers are used in turn: producers write to buffers[activeIndex] while the sender
     * drains the one it has just rotated away from, so logging and uploading mostly touch
     * different buffers.
     */
    public final EventTracker[] buffers = new EventTracker[2];
    /**
     * Serialises screenStart, screenEnd, setSessionId and the first load of ubaId.
     */
    private static final Object screenLock = new Object();
    /**
     * Held by flushEvents and sendPendingEvents for a whole drain, filter and send pass; Java
     * monitors are reentrant, so flushEvents can call sendPendingEvents while it already holds
     * this lock.
     */
    private static final Object flushLock = new Object();

    /**
     * sessionId comes only from setSessionId, while ubaSessionId is created anew by each instance
     * in initUbaSessionId.
     */
    private String serverUrl, sessionId, ubaSessionId;
    private volatile String ubaId = null;
    private Context context;
    private boolean firstScreen = true, suspended = false;
    /**
     * Both are in milliseconds and come from manifest metadata; clearAfter is the greatest age an
     * unsent event may reach before sendPendingEvents drops it.
     */
    private int sendInterval, clearAfter;
    /**
     * View tag key last given to screenStart; getViewIdentifier reads a String tag under it before
     * falling back to the resource name.
     */
    private Integer tagKey = null;
    /**
     * screenPrefs maps screen ids to start times and activity or thread keys to screen ids;
     * ubaPrefs keeps the persistent ubaId.
     */
    private SharedPreferences screenPrefs, ubaPrefs;
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * Null until scheduleSending runs; flushEvents does nothing while it is null.
     */
    private ScheduledFuture sendTask;
    /**
     * Index of the buffer that takes new events; only rotateIndex changes it, and it is always 0
     * or 1.
     */
    private volatile int activeIndex = 0;
    public static int guardSeed = 94, guardCheck;

    /**
     * Guards adds to the active buffer and changes of activeIndex, so an add and a rotation never
     * interleave.
     */
    private static final Object eventLock;
    
    static {
        Object lock = new Object();

        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            guardSeed = 9;
            guardCheck = 57;
        }
        if (((getEight() + one) * getEight()) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 17;
        }
        eventLock = lock;
    }

    /**
     * Dividing by zero throws ArithmeticException on the first loop pass, so the catch always
     * returns the stored instance, which is null before init has succeeded.
     */
    public static UbaEventTracker getInstance() {
        int divisor = 5;
        try {
            while (true) {
                divisor /= 0;
            }
        }
        catch (Exception e) {
            return instance;
        }
    }

    /**
     * Events taken out of the buffers but not yet accepted by the server; it is only read and
     * replaced under flushLock, and it carries a failed batch into the next send.
     */
    private List<EventRecord> pendingEvents = new ArrayList<>();

    /**
     * Short form that passes a null root view, so the decor view of the activity's window is
     * scanned.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void screenStart(Activity activity, String str, Integer num) {
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = 12;
            guardCheck = getEight();
        }
        if (((one + guardSeed) * guardSeed) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 26;
        }
        screenStart(activity, null, str, num);
    }

    @SuppressLint("ApplySharedPref")
    private UbaEventTracker(Context context) throws UbaUrlNotSetException, PackageManager.NameNotFoundException {
        this.context = context;
        try {
            // Looks up by reflection a no-argument method whose class and method names are decoded
            // at run time; it is invoked on the context and its result is used as the
            // PackageManager below.
            Method method = Class.forName(StringDecryptor.decode("", (char)(0x373f92bb ^ ConstantsA.seed()), (char)(0xde1d090f ^ ConstantsD.seed()), (char)(0x10b13258 ^ ConstantsC.seed()))).getMethod(StringDecryptor.decrypt("",(char) (0x7c6a693c ^ ConstantsB.seed()), (char)(0x10b13251 ^ ConstantsC.seed())), (Class[]) null);
            Context applicationContext = context;
            Object invoke;

            try {
                Object obj = method.invoke(applicationContext, (Object[]) null);
                invoke = obj;
            } catch (InvocationTargetException e2) {
                Throwable cause = e2.getCause();
                throw cause;
            }
            BaseBundle bundle = ((PackageManager) invoke).getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle, a missing key or an empty URL stops construction, because
            // sendPendingEvents posts every batch to serverUrl.
            if (bundle == null || bundle.getString("com.belnevio.uba.server_url") == null || bundle.getString("com.belnevio.uba.server_url").isEmpty()) {
                throw new UbaUrlNotSetException("UBA_URL_NOT_SET", "", "Uba URL not set. Please add Uba URL to the manifest.");
            }
            serverUrl = bundle.getString("com.belnevio.uba.server_url");
            // Defaults: send every 10000 ms and discard events older than 1800000 ms.
            sendInterval = bundle.getInt("com.belnevio.uba.send_interval", 10000);
            int i = bundle.getInt("com.belnevio.uba.clear_events_after", 1800000);
            clearAfter = i;
            int i2 = sendInterval * 2;
            // clearAfter is raised to at least two send intervals; for example, sendInterval 10000
            // with clear_events_after 15000 gives clearAfter 20000, while 1800000 is kept as it
            // is.
            if (i <= i2) {
                clearAfter = i2;
            }
            // Both buffers must exist before scheduleSending, since the sender and every logger
            // index into them.
            for (int i3 = 0; i3 < 2; i3++) {
                buffers[i3] = new EventTracker();
            }
            screenPrefs = applicationContext.getSharedPreferences("", 0);
            // Screen mappings left from an earlier process are wiped synchronously, so screenEnd
            // and getPageId cannot pick up stale ids.
            screenPrefs.edit().clear().commit();
            ubaPrefs = applicationContext.getSharedPreferences("", 0);
            initUbaSessionId();
            // One worker thread, so scheduled sends never run at the same time as each other.
            scheduler = new ScheduledThreadPoolExecutor(1);
            scheduleSending();
        }
        catch (Throwable undeclared$) {
            // rethrow throws by itself; the throw keyword here only marks this path as ending.
            throw rethrow(undeclared$);
        }
    }

    /**
     * Walks the view tree depth first. Each leaf view goes to TouchTracker.attach, and an EditText
     * for which attach returns true also gets a TextChangeWatcher. The identifiers of such fields
     * that already hold text are appended to nonNullText. A null group returns at once.
     */
    private void attachTextWatchers(ViewGroup group, long timestamp, List<String> nonNullText) {
        if (group == null) {
            if (guardSeed * (one + guardSeed) % two != guardCheck) {
                guardSeed = 31;
                guardCheck = getEight();
            }
            return;
        }

        int childCount = group.getChildCount();
        // An exception ends the loop for this group only; nested groups catch their own, so a
        // parent keeps walking its remaining children.
        try {
            for (int index = 0; index < childCount; index++) {
                View currentChild = group.getChildAt(index);
                if (currentChild instanceof ViewGroup) {
                    attachTextWatchers((ViewGroup) currentChild, timestamp, nonNullText);
                } else {
                    if (TouchTracker.attach(currentChild, timestamp) && (currentChild instanceof EditText)) {
                        EditText textView = (EditText) currentChild;
                        if (guardSeed * (one + guardSeed) % two != guardCheck) {
                            guardSeed = 70;
                            guardCheck = getEight();
                        }
                        TextChangeWatcher watcher = new TextChangeWatcher(currentChild, timestamp);
                        if (textView.getText().length() > 0) {
                            // Only the identifier of the pre-filled field is collected here, not
                            // its text.
                            nonNullText.add(getViewIdentifier(watcher.getView()));
                        }
                        textView.addTextChangedListener(watcher);
                    }
                }
            }
        } catch (Exception e) {
            // The failure is recorded as an error event in the active buffer through logError.
            logError(ErrorCode.ATTACH_DELEGATES.code, e.getMessage());
        }
    }

    /**
     * Toggles between the two buffers: 0 becomes 1 and 1 becomes 0.
     */
    private void rotateIndex() {
        synchronized (eventLock) {
            activeIndex = (activeIndex + 1) % 2;
        }
    }

    /**
     * Starts tracking a screen under a fresh random screen id, linked to the start time, to the
     * activity class plus main-thread id, and to the main-thread id alone. screenEnd uses the
     * first two links to time the screen, and getPageId uses the third. It also queues
     * SCREEN_START, reads motion data, sends session details on the first screen and attaches view
     * watchers. A null activity does nothing.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void screenStart(final Activity activity, final View rootView, String analyticIdOfThisState, final Integer tagKey) {
        synchronized (screenLock) {
            if (activity != null) {
                long timestamp = System.currentTimeMillis();
                long mainThreadId = Looper.getMainLooper().getThread().getId();
                long processId = randomLargeLong();
                String activityClassName = activity.getClass().getName();
                this.tagKey = tagKey;
                // A new single-thread executor per call reads the sensor off the caller's thread.
                Executors.newSingleThreadExecutor().execute(() -> sendMotionData());
                // commit writes before returning. screenEnd later removes the first two keys,
                // while the main-thread key keeps pointing at the newest screen.
                screenPrefs.edit()
                        .putLong(("").concat(Long.toString(processId)), timestamp)
                        .putLong(("" + activityClassName + mainThreadId), processId)
                        .putLong(("" + mainThreadId), processId)
                        .commit();
                // When suspended, the mappings are still stored but no SCREEN_START event is
                // built.
                if (!suspended) {
                    EventRecord eventRecord = new EventRecord()
                            .setTimestamp(timestamp)
                            .setSessionId(sessionId)
                            .setBootSessionId(ubaSessionId)
                            .setSource(ActionType.SCREEN_START)
                            .setProcessId(processId)
                            .setPayload(new TitlePayload(analyticIdOfThisState, timestamp));
                    enqueue(eventRecord);
                }
                InputSnapshotHolder.touch();
                // firstScreen is only read and changed under screenLock, so session details are
                // sent once per instance.
                if (firstScreen) {
                    firstScreen = false;
                    sendSessionStart(processId, activity);
                }
                // The screen id, not the time, is passed on, so the attached watchers and the
                // input-values event are tagged with it.
                collectEditTexts(processId, activity, rootView);
            }
        }
    }

    /**
     * Chooses the root view, attaches watchers below it and, if any watched field already has
     * text, logs their identifiers with logInputValues. A rootView that is not a ViewGroup fails
     * the cast with ClassCastException, which is caught and logged.
     */
    private void collectEditTexts(long timestamp, Activity activity, View rootView) {
        try {
            List<String> nonEmptyEditTexts = new ArrayList<>();
            ViewGroup rootViewGroup;
            if (rootView == null) {
                rootViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            } else {
                if (guardSeed * (one + guardSeed) % two != 0) {
                    guardSeed = 93;
                    guardCheck = 41;
                }
                rootViewGroup = (ViewGroup) rootView;
            }
            attachTextWatchers(rootViewGroup, timestamp, nonEmptyEditTexts);
            if (nonEmptyEditTexts.size() > 0) {
                logInputValues(timestamp, nonEmptyEditTexts);
            }
        } catch (Exception e) {
            if (guardSeed * (one + guardSeed) % two != guardCheck) {
                guardSeed = 28;
                guardCheck = 48;
            }
            logError(ErrorCode.PROCESS_UI.code, e.getMessage());
        }
    }

    /**
     * A new UUID for each instance, so it changes on every process start, unlike the persistent
     * ubaId.
     */
    private void initUbaSessionId() {
        String generatedSessionId = UUID.randomUUID().toString();
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            if (guardSeed * (one + guardSeed) % two != 0) {
                guardSeed = 5;
                guardCheck = getEight();
            }
            guardSeed = 70;
            guardCheck = getEight();
        }
        this.ubaSessionId = generatedSessionId;
    }

    /**
     * Serialises the events together with the persistent ubaId as the token and the current time.
     * On IOException the error is logged and whatever had been written so far is returned.
     */
    private String buildEventsJson(List<EventRecord> events) {
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        try {

            EventBatch eventBatch = new EventBatch();
            if (((one + guardSeed) * guardSeed) % two != guardCheck) {
                guardSeed = 95;
                guardCheck = 76;
            }
            EventBatch tokenBatch = eventBatch
                    .setEvents(events)
                    .setToken(getUbaId());
            long timestamp = System.currentTimeMillis();
            int seed = getEight();
            if (seed * (one + seed) % two != 0) {
                guardSeed = 88;
                guardCheck = 23;
            }
            tokenBatch
                    .setTimestamp(timestamp)
                    .writeJson(jsonWriter);
        } catch (IOException e) {
            logError(ErrorCode.BUILD_EVENTS_JSON.code, e.getMessage());
        }
        return stringWriter.toString();
    }

    /**
     * Called once, from the first screenStart: queues the window size and build details, then runs
     * keyboard and activity collection under the same screen id.
     */
    private void sendSessionStart(long processId, Activity activity) {
        int androidVersion = Build.VERSION.SDK_INT;
        String securityPatch = Build.VERSION.SECURITY_PATCH;
        if (guardSeed * (guardSeed + one) % two != 0) {
            guardSeed = 47;
            guardCheck = getEight();
        }
        int deviceWidth = getAvailableWidth(activity);
        int deviceHeight = getAvailableHeight(activity);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String platform = "Android";
        String versionNumber = String.valueOf(androidVersion);
        String buildNumber = Build.ID;
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = getEight();
            guardCheck = getEight();
        }

        logSessionDetails(
                processId,
                deviceWidth,
                deviceHeight,
                manufacturer,
                model,
                brand,
                platform,
                versionNumber,
                securityPatch,
                buildNumber
        );
        KeyboardInfoCollector.collectKeyboardInfo(processId);
        ActivityTracker.setActivity(activity);
        ActivityTracker.update();
    }

    /**
     * With a fixed delay, the first send runs sendInterval ms after construction and each later
     * one sendInterval ms after the previous one ends; for example, 10000 ms and a 2000 ms upload
     * give sends at 10 s, 22 s and 34 s.
     */
    private void scheduleSending() {
        if (guardSeed * (guardSeed + one) % two != 0) {
            guardSeed = 0;
            guardCheck = getEight();
        }
        sendTask = scheduler.scheduleWithFixedDelay(() -> sendPendingEvents(), sendInterval, sendInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes one accelerometer and gyroscope reading; when the source has none, nothing is queued.
     */
    private void sendMotionData() {
        AccelerometerData accelerometerData =
                (AccelerometerData) AccelerometerSource.INSTANCE
                        .getOrNull(AccelerometerValues.ACC_GYRO_DATA);
        if (accelerometerData != null) {
            EventRecord event = new EventRecord()
                    .setTimestamp(System.currentTimeMillis())
                    .setSessionId(sessionId)
                    .setBootSessionId(ubaSessionId)
                    .setSource(ActionType.MOTION);
            SensorPayload payload = new SensorPayload(
                    accelerometerData.getAccelerometerX(),
                    accelerometerData.getAccelerometerY(),
                    accelerometerData.getAccelerometerZ(),
                    accelerometerData.getGyroscopeX(),
                    accelerometerData.getGyroscopeY(),
                    accelerometerData.getGyroscopeZ()
            );


            if (((one + guardSeed) * guardSeed) % two != getZero()) {
                if (((one + guardSeed) * guardSeed) % getTwo() != guardCheck) {
                    guardSeed = 90;
                    guardCheck = getEight();
                }
                guardSeed = 54;
                guardCheck = getEight();
            }
            enqueue(event.setPayload(payload));
        }
    }

    /**
     * Receives the JavaScript result as JSON text. A JSON null yields no event, and a JSON string
     * is unquoted by getAsString before being queued as a WEB_TOKEN event.
     */
    private void sendWebToken(String webToken) {
        JsonElement element = JsonParser.parseString(webToken);
        if (guardSeed * (getOne() + guardSeed) % getTwo() != 0) {
            guardSeed = getEight();
            guardCheck = getEight();
        }
        String parsedToken = element.isJsonNull() ? null : element.getAsString();
        if (parsedToken != null) {
            EventRecord webTokenEvent = new EventRecord()
                    .setTimestamp(System.currentTimeMillis())
                    .setSessionId(sessionId)
                    .setBootSessionId(ubaSessionId)
                    .setSource(ActionType.WEB_TOKEN)
                    .setPayload(new WebTokenPayload(parsedToken));
            enqueue(webTokenEvent);
        }
    }

    public static int getTwo() {
        return 2;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Used by upload: drains both buffers into pendingEvents, then sends. Before scheduling has
     * run, it does nothing.
     */
    private void flushEvents() {
        synchronized (flushLock) {
            if (sendTask == null) {
                return;
            }

            // Each pass takes buffers[activeIndex] and then rotates, so new events land in the
            // other buffer; after two passes both buffers have been read and activeIndex is back
            // where it started.
            for (int bufferAttempt = 0; bufferAttempt < 2; ++bufferAttempt) {
                EventTracker currentBuffer = buffers[activeIndex];
                rotateIndex();

                try {
                    // Waits on the buffer before reading it; an interrupt is logged and the drain
                    // goes ahead.
                    currentBuffer.awaitQueue();
                } catch (InterruptedException e) {
                    logError(ErrorCode.FLUSH_DISPATCH_INTERRUPTED.code, e.getMessage());
                }

                pendingEvents.addAll(currentBuffer.getAllEvents());
                currentBuffer.clearAll();
            }

            try {
                // sendPendingEvents takes flushLock again, drains the buffer that is now active
                // and uploads everything pending.
                sendPendingEvents();
            } catch (Exception e) {
                logError(ErrorCode.DISPATCH_EXCEPTION.code, e.getMessage());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Window height minus the top and bottom system bar insets, counted even while the bars are
     * hidden; for example, 2400 − 96 − 48 = 2256. Returns 0 if any call throws an exception.
     */
    public static int getAvailableHeight(Activity activity) {
        try {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = metrics.getWindowInsets();
            Insets navigationBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            if (((one + guardSeed) * guardSeed) % getTwo() != guardCheck) {
                guardSeed = 82;
                guardCheck = getEight();
            }
            return metrics.getBounds().height() - navigationBarInsets.top - navigationBarInsets.bottom;
        } catch (Exception e) {
            return getZero();
        }
    }

    /**
     * Window width minus the left and right system bar insets, for example 1080 − 0 − 0 = 1080;
     * returns 0 if any call throws an exception.
     */
    public static int getAvailableWidth(Activity activity) {
        if (((one + guardSeed) * guardSeed) % getTwo() != guardCheck) {
            guardSeed = 53;
            guardCheck = 87;
        }
        try {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = metrics.getWindowInsets();
            Insets navigationBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            if (((one + guardSeed) * guardSeed) % two != guardCheck) {
                guardSeed = getEight();
                guardCheck = 80;
            }
            return metrics.getBounds().width() - navigationBarInsets.left - navigationBarInsets.right;
        } catch (Exception e) {
            return getZero();
        }

    }

    public static int getEight() {
        return 8;
    }

    /**
     * Runs on the scheduler thread and from flushEvents. It drains the buffer that was active into
     * pendingEvents, drops events older than clearAfter and, unless suspended, posts the rest to
     * serverUrl.
     */
    private void sendPendingEvents() {
        synchronized (flushLock) {
            EventTracker currentBuffer = buffers[activeIndex];
            rotateIndex();

            try {
                currentBuffer.awaitQueue();
            } catch (InterruptedException e) {
                logError(ErrorCode.DISPATCH_INTERRUPTED.code, e.getMessage());
            }

            pendingEvents.addAll(currentBuffer.getAllEvents());
            currentBuffer.clearAll();

            if (!pendingEvents.isEmpty()) {
                List<EventRecord> filteredEvents = new ArrayList<>();
                long currentTime = System.currentTimeMillis();

                // Filter out the expired events
                for (EventRecord record : pendingEvents) {
                    // For example, with clearAfter 1800000, an event exactly 1800000 ms old is
                    // kept and one 1800001 ms old is dropped.
                    if (currentTime - record.getTimestamp() <= clearAfter) {
                        filteredEvents.add(record);
                    }
                }

                // While suspended, the surviving events stay in pendingEvents until they expire or
                // a later send is accepted.
                pendingEvents = filteredEvents;

                // Send the remaining events and drop them once the server accepts them
                if (!suspended) {
                    String json = buildEventsJson(filteredEvents);
                    Integer result = DataAbstraction.sendUbaObject(DataAbstraction.generate(json), serverUrl);
                    // A result below 300 counts as accepted and empties the list; any other result
                    // keeps the batch for the next send.
                    if (result < 300) {
                        pendingEvents.clear();
                    }
                }

            }
        }
    }

    /**
     * Builds the single instance once, and later calls return at once. If the constructor throws,
     * the exception reaches the caller, instance stays null and a later call tries again.
     */
    public static void init(Context context) throws UbaUrlNotSetException, PackageManager.NameNotFoundException {
        if (instance != null) {
            return;
        }

        synchronized (instanceLock) {
            if (instance == null) {
              instance = new UbaEventTracker(context);
            }
        }
    }

    /**
     * Returns the String tag stored under tagKey, otherwise the view's resource name, otherwise an
     * empty string; a null reference or a collected view also gives an empty string.
     */
    public synchronized String getViewIdentifier(WeakReference<View> reference) {
        String viewIdentifier = "";
        if (reference == null) {
            return viewIdentifier;
        }

        View view = reference.get();
        if (view != null) {
            if (guardSeed * (one + guardSeed) % two != 0) {
                guardSeed = getEight();
                guardCheck = getEight();
            }

            Object tag = tagKey != null ? view.getTag(tagKey) : null;
            if (tag instanceof String) {
                viewIdentifier = (String) tag;
                if (((guardSeed + getOne()) * guardSeed) % two != guardCheck) {
                    guardSeed = 12;
                    guardCheck = 31;
                }
            } else {
                try {
                    // getResourceName throws for a view without a resource id; the exception is
                    // ignored and the empty string is kept.
                    viewIdentifier = view.getResources().getResourceName(view.getId());
                } catch (Exception e) {
                }
            }
        }

        return viewIdentifier;
    }

    /**
     * Drops the event when suspended; otherwise adds it, under eventLock, to the buffer that
     * activeIndex names at that moment.
     */
    public void enqueue(EventRecord event) {
        if (suspended) return;
        synchronized (eventLock) {
            buffers[activeIndex].addEvent(event);
        }
    }

    /**
     * Math.random gives a value in [0,1). Multiplying by 2^53−1 and flooring yields 0 to 2^53−2,
     * all values a double holds exactly; for example, 0.5 gives 4503599627370495.
     */
    @Override
    public long randomLargeLong() {
        double rand = Math.random();
        if (((guardSeed + getOne()) * guardSeed) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 10;
        }
        rand = rand * 9007199254740991.0;
        if (((one + guardSeed) * guardSeed) % two != getZero()) {
            guardSeed = 16;
            guardCheck = getEight();
        }
        return (long) Math.floor(rand);
    }

    /**
     * Queues an APP_MINIMIZE event whose payload holds the same timestamp as the record itself.
     */
    public void logAppMinimize(long appId) {
        if (suspended) {
            return;
        }

        long timestamp = System.currentTimeMillis();
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 68;
        }
        TimestampPayload minimizePayload = new TimestampPayload().setTimestamp(timestamp);

        EventRecord eventRecord = new EventRecord();
        if (guardSeed * (one + guardSeed) % getTwo() != 0) {
            guardSeed = 74;
            guardCheck = 50;
        }

        EventRecord minimizeEvent = eventRecord
                .setTimestamp(timestamp)
                .setSessionId(sessionId)
                .setBootSessionId(ubaSessionId)
                .setSource(ActionType.APP_MINIMIZE)
                .setProcessId(appId)
                .setPayload(minimizePayload);
        enqueue(minimizeEvent);
    }

    /**
     * Queues an APP_RESTORE event, then refreshes keyboard info and activity tracking for the same
     * id.
     */
    public void logAppRestore(long appId) {
        if (suspended) {
            return;
        }

        long timestamp = System.currentTimeMillis();
        TimestampPayload restorePayload = new TimestampPayload().setTimestamp(timestamp);

        EventRecord restoreEvent = new EventRecord()
                .setTimestamp(timestamp)
                .setSessionId(sessionId)
                .setBootSessionId(ubaSessionId)
                .setSource(ActionType.APP_RESTORE)
                .setProcessId(appId)
                .setPayload(restorePayload);

        enqueue(restoreEvent);
        if (((guardSeed + one) * guardSeed) % two != getZero()) {
            guardSeed = getEight();
            guardCheck = getEight();
        }
        KeyboardInfoCollector.collectKeyboardInfo(appId);
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = getEight();
            guardCheck = 3;
        }
        ActivityTracker.update();
    }

    /**
     * Writes into the error payload that the active buffer holds for the current screen, then
     * calls unlock on that same buffer; any exception in these steps is swallowed, so error
     * logging does not throw to its caller.
     */
    public void logError(int errorType, String errorMessage) {
        if (suspended) return;

        try {
            EventTracker activeEventTracker = this.buffers[this.activeIndex];
            LogPayload errorPayload = activeEventTracker.getErrorEvent(getPageId());
            errorPayload.logEvent(errorType, errorMessage);
            activeEventTracker.unlock();
        } catch (Exception exception) {
            return;
        }
        if (((guardSeed + one) * guardSeed) % two != 0) {
            if (((one + guardSeed) * guardSeed) % two != guardCheck) {
                guardSeed = getEight();
                guardCheck = 91;
            }
            guardSeed = 28;
            guardCheck = 27;
        }
    }

    /**
     * Adds a field entry to the key-press payload the active buffer holds for pageId, then calls
     * reset on that buffer. Like the aggregated loggers below, it bypasses enqueue and eventLock
     * and pairs each get call with a follow-up call on the same buffer.
     */
    public void logFieldEvent(long pageId, String fieldName, String fieldValue, EnumSet<EventFlags.Flag> flags) {
        if (suspended) return;

        EventTracker activeTracker = buffers[activeIndex];
        EventFlags eventFlags = activeTracker.getKeyPressEvent(pageId);
        if (((guardSeed + one) * guardSeed) % getTwo() != guardCheck) {
            int temp = getEight();
            guardSeed = getEight();
            if (guardSeed * (guardSeed + one) % two != 0) {
                guardSeed = 86;
                guardCheck = getEight();
            }
            guardCheck = temp;
        }
        eventFlags.addEntry(fieldName, fieldValue, flags);
        activeTracker.reset();
    }

    public void logOrientation(long appId, InputSnapshot inputSnapshot) {
        if (suspended) {
            return;
        }

        long timestamp = System.currentTimeMillis();
        if (guardSeed * (guardSeed + one) % two != 0) {
            guardSeed = 12;
            guardCheck = getEight();
        }
        EventRecord orientationEvent = new EventRecord()
                .setTimestamp(timestamp)
                .setSessionId(sessionId)
                .setBootSessionId(ubaSessionId)
                .setSource(ActionType.ORIENTATION)
                .setProcessId(appId);
        OutputPayload outputPayload = new OutputPayload();
        if (((getEight() + one) * getEight()) % two != guardCheck) {
            guardSeed = 6;
            guardCheck = getEight();
        }

        enqueue(orientationEvent.setPayload(outputPayload
                .setOutput(inputSnapshot)
                .setTimestamp(timestamp)));
    }

    /**
     * Records timing for activityName in the paste payload of pageId, followed by flush on the
     * same buffer.
     */
    public void logPageView(long pageId, String activityName) {
        if (((guardSeed + getOne()) * guardSeed) % two != guardCheck) {
            if (((guardSeed + getOne()) * guardSeed) % two != guardCheck) {
                guardSeed = getEight();
                guardCheck = getEight();
            }
            guardSeed = 52;
            guardCheck = 62;
        }
        if (suspended) return;

        EventTracker activeTracker = buffers[activeIndex];
        PastePayload pastePayload = activeTracker.getPasteEvent(pageId);
        pastePayload.recordTiming(activityName);
        activeTracker.flush();
    }

    /**
     * Stores the identifiers as labels of the autofill payload for pageId, followed by release;
     * collectEditTexts calls it with the identifiers of pre-filled fields.
     */
    public void logInputValues(long pageId, List<String> inputValues) {
        if (suspended) return;

        EventTracker activeEventTracker = buffers[activeIndex];
        if (((one + guardSeed) * guardSeed) % two != guardCheck) {
            guardSeed = 1;
            guardCheck = getEight();
        }
        TimingPayload autofillPayload = activeEventTracker.getAutofillEvent(pageId);
        autofillPayload.setLabels(inputValues);
        activeEventTracker.release();
    }

    /**
     * Queues a KEYBOARD_TYPE event carrying the key list and the activity name.
     */
    public void logKeyboardType(long pageId, List<String> keys, String activityName) {
        if (suspended) return;

        long timestamp = System.currentTimeMillis();
        EventRecord keyboardTypeEvent = new EventRecord()
                .setTimestamp(timestamp);
        String sessionId = this.sessionId;
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = getEight();
        }

        keyboardTypeEvent = keyboardTypeEvent.setSessionId(sessionId)
                .setBootSessionId(ubaSessionId)
                .setSource(ActionType.KEYBOARD_TYPE)
                .setProcessId(pageId)
                .setPayload(new KeyedPayload()
                        .setKeys(keys)
                        .setName(activityName));

        enqueue(keyboardTypeEvent);
    }

    /**
     * Adds networkInfo with its TapTracker to the gesture payload of pageId, followed by
     * ensureReady on the same buffer.
     */
    public void logNetworkEvent(long pageId, String networkInfo, TapTracker tapTracker) {
        if (suspended) return;

        EventTracker activeTracker = this.buffers[this.activeIndex];
        GroupedPayload payload = activeTracker.getGestureEvent(pageId);
        payload.addItem(networkInfo, tapTracker);
        activeTracker.ensureReady();
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            if (((guardSeed + one) * guardSeed) % two != guardCheck) {
                guardSeed = getEight();
                guardCheck = getEight();
            }
            guardSeed = 80;
            guardCheck = getEight();
        }
    }

    /**
     * Adds a touch point to the tap payload of pageId and sets its overlay flag from autofill,
     * then calls resetState.
     */
    public void logFocusEvent(long pageId, String focusState, boolean autofill, SwipeTracker swipeTracker) {
        if (suspended) return;

        EventTracker activeTracker = this.buffers[this.activeIndex];
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 63;
        }
        TouchPayload touchPayload = activeTracker.getTapEvent(pageId);
        touchPayload.addTouchPoint(focusState, swipeTracker);
        touchPayload.setOverlayDetected(autofill);

        activeTracker.resetState();
    }

    /**
     * Reads suspended once into a local, then records the token as timing in the autofill payload
     * of pageId, followed by release.
     */
    public void logPageEvent(long pageId, String token) {
        boolean suspended = this.suspended;
        if (guardSeed * (getOne() + guardSeed) % two != 0) {
            if (((one + guardSeed) * guardSeed) % getTwo() != guardCheck) {
                guardSeed = getEight();
                guardCheck = 26;
            }
            guardSeed = 91;
            guardCheck = 81;
        }
        if (suspended) return;

        EventTracker activeEventTracker = this.buffers[this.activeIndex];
        TimingPayload autofillPayload = activeEventTracker.getAutofillEvent(pageId);
        autofillPayload.recordTiming(token);
        activeEventTracker.release();
    }

    /**
     * Reads the screen id that screenStart stored for threadId; it returns -1 when none is stored,
     * for example before any screen has started in this process.
     */
    public long getPageIdForThread(long threadId) {
        SharedPreferences sharedPreferences = this.screenPrefs;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("");
        if (guardSeed * (guardSeed + one) % two != 0) {
            guardSeed = 14;
            guardCheck = 82;
        }
        if (((one + guardSeed) * guardSeed) % two != 0) {
            guardSeed = 31;
            guardCheck = getEight();
        }
        keyBuilder.append(threadId);

        return sharedPreferences.getLong(keyBuilder.toString(), -1L);
    }

    /**
     * Gives the id of the last screen started, because screenStart keys it by main-thread id and
     * screenEnd never removes that key.
     */
    @Override
    public long getPageId() {
        if (guardSeed * (guardSeed + one) % two != 0) {
            guardSeed = 78;
            guardCheck = 27;
            if (guardSeed * (one + guardSeed) % getTwo() != 0) {
                guardSeed = 99;
                guardCheck = getEight();
            }
        }
        return getPageIdForThread(Looper.getMainLooper().getThread().getId());
    }

    /**
     * A null payload or suspension also drops it. A BasePayload has its timestamp overwritten with
     * the receive time, and the event is tagged with the current screen id and marked with
     * setUniqueUser(true).
     */
    @Override
    public void logEvent(Payload p) {
        if (suspended || p == null) return;

        // Only payload types with a known action type are recorded
        ActionType action = ActionType.fromPayloadClass(p.getClass());
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = 53;
            guardCheck = 54;
        }
        if (action != null) {
            long receivedTime = System.currentTimeMillis();
            if (p instanceof BasePayload) {
                ((BasePayload) p).setTimestamp(receivedTime);
            }
            long pageId = getPageIdForThread(Looper.getMainLooper().getThread().getId());
            EventRecord event = new EventRecord()
                    .setTimestamp(receivedTime)
                    .setSessionId(sessionId)
                    .setBootSessionId(ubaSessionId)
                    .setSource(action)
                    .setProcessId(pageId)
                    .setPayload(p)
                    .setUniqueUser(true);
            enqueue(event);
        } else if (((guardSeed + one) * guardSeed) % getTwo() != guardCheck) {
            guardSeed = getEight();
            guardCheck = 80;
        }

    }

    /**
     * Queues a SESSION event with the window size and build fields supplied by sendSessionStart.
     */
    public void logSessionDetails(
            long processId,
            int deviceWidth,
            int deviceHeight,
            String manufacturer,
            String model,
            String brand,
            String platform,
            String versionNumber,
            String securityPatch,
            String buildNumber) {
        int seed = getEight();
        if (seed * (one + seed) % two != 0) {
            guardSeed = 87;
            guardCheck = getEight();
        }
        if (suspended) {
            return;
        }

        EventRecord sessionEvent = new EventRecord();
        if (((one + guardSeed) * guardSeed) % getTwo() != getZero()) {
            guardSeed = getEight();
            guardCheck = 15;
        }
        sessionEvent = sessionEvent
                .setTimestamp(System.currentTimeMillis())
                .setSessionId(sessionId)
                .setBootSessionId(ubaSessionId)
                .setSource(ActionType.SESSION)
                .setProcessId(processId)
                .setPayload(new SessionPayload()
                        .setWidth(deviceWidth)
                        .setHeight(deviceHeight)
                        .setManufacturer(manufacturer)
                        .setModel(model)
                        .setBrand(brand)
                        .setPlatform(platform)
                        .setVersion(versionNumber)
                        .setSecurityPatch(securityPatch)
                        .setBuildNumber(buildNumber));

        enqueue(sessionEvent);
    }

    /**
     * Adds an element sample with its x and y to the button payload of pageId, then calls
     * releaseGate on the same buffer.
     */
    public void logTouch(long pageId, String elementId, int x, int y) {
        if (suspended) return;

        EventTracker eventTracker = buffers[activeIndex];
        RecordPayload buttonPressPayload = eventTracker.getButtonEvent(pageId);
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = 67;
            guardCheck = 3;
        }
        if (((getEight() + one) * getEight()) % two != guardCheck) {
            guardSeed = getEight();
            guardCheck = 80;
        }
        buttonPressPayload.addSample(elementId, x, y);
        eventTracker.releaseGate();
    }

    /**
     * Loads the persistent id on first use with double-checked locking: the volatile field lets
     * later calls skip the lock, and the recheck under screenLock stops two threads from creating
     * different UUIDs. A new id is saved with apply, so the write does not block. Returns null
     * while ubaPrefs is unset.
     */
    @Override
    public String getUbaId() {
        if (ubaPrefs == null) {
            return null;
        }
        if (ubaId == null) {
            synchronized (screenLock) {
                if (ubaId == null) {
                    ubaId = ubaPrefs.getString("", null);
                    if (ubaId == null) {
                        ubaId = UUID.randomUUID().toString();
                        ubaPrefs.edit().putString("", ubaId).apply();
                    }
                }
            }
        }

        return ubaId;
    }

    /**
     * Ends the screen started for this activity class: finds its id by class name and main-thread
     * id, removes both mappings and queues a SCREEN_END event with the elapsed time, e.g. a start
     * of 1000 and an end of 4500 give 3500. An id of 0 means no matching start, so a second call
     * does nothing; a missing start time gives a duration of 0.
     */
    @Override
    public void screenEnd(Activity activity) {
        synchronized (screenLock) {
            if (activity != null) {
                long processId;
                long timestamp = System.currentTimeMillis();
                long mainThreadId = Looper.getMainLooper().getThread().getId();

                processId = screenPrefs.getLong(("" + activity.getClass().getName() + mainThreadId), 0);
                if (processId != 0) {
                    long startTime = screenPrefs.getLong(("" + processId), timestamp);
                    screenPrefs.edit()
                            .remove(("" + activity.getClass().getName() + mainThreadId))
                            .remove(("" + processId))
                            .apply();
                    long duration = timestamp - startTime;
                    if (!suspended) {
                        EventRecord event = new EventRecord()
                                .setTimestamp(timestamp)
                                .setSessionId(sessionId)
                                .setBootSessionId(ubaSessionId)
                                .setSource(ActionType.SCREEN_END)
                                .setProcessId(processId)
                                .setPayload(
                                        new TimePayload(duration)
                                );
                        enqueue(event);
                    }
                }
            }
        }
    }

    /**
     * Returns the value last given to setSessionId; it is null until then, and events built before
     * that carry null.
     */
    @Override
    public String getSessionId() {
        if ((guardSeed + one) * guardSeed % two != guardCheck) {
            guardSeed = 0;
            guardCheck = getEight();
        }
        return this.sessionId;
    }

    @Override
    public boolean getSuspended() {
        if (((one + guardSeed) * guardSeed) % two != guardCheck) {
            guardSeed = 94;
            guardCheck = 98;
        }
        return suspended;
    }

    @Override
    public String getUbaSessionId() {
        String localSessionId = this.ubaSessionId;
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            if (guardSeed * (one + guardSeed) % two != 0) {
                guardSeed = 1;
                guardCheck = 38;
            }
            guardSeed = getEight();
            guardCheck = 65;
        }
        return localSessionId;
    }

    /**
     * Written under screenLock, the same lock that screenStart and screenEnd hold while building
     * their events.
     */
    @Override
    public void setSessionId(String sessionId) {
        synchronized (screenLock) {
            this.sessionId = sessionId;
        }
    }

    /**
     * While true, the loggers here return without adding events, and sendPendingEvents keeps
     * pending events without posting them; screenStart still updates the screen id mappings.
     */
    @Override
    public void setSuspended(boolean suspended) {
        if (guardSeed * (one + guardSeed) % two != 0) {
            guardSeed = 18;
            guardCheck = 63;
        }
        this.suspended = suspended;
    }

    /**
     * Forces an immediate drain of both buffers and a send on the calling thread; it waits for any
     * scheduled send in progress, because both hold flushLock.
     */
    @Override
    public void upload() {
        if (((guardSeed + one) * guardSeed) % two != guardCheck) {
            guardSeed = 18;
            guardCheck = 10;
            if ((one + guardSeed) * guardSeed % two != guardCheck) {
                guardSeed = 3;
                guardCheck = 24;
            }
        }
        flushEvents();
    }

    /**
     * Asks the page for a token; the result comes back on the main thread and is passed to
     * sendWebToken. A null WebView is ignored.
     */
    @Override
    public void syncWebView(WebView webView) {
        if (webView != null) {
            if (guardSeed * (one + guardSeed) % two != 0) {
                guardSeed = 32;
                guardCheck = getEight();
            }
            String script = "window._bcn.getToken();";
            webView.evaluateJavascript(script, s -> sendWebToken(s));
        }
    }

    /**
     * Throws any Throwable without wrapping it: T is inferred as an unchecked type and the cast is
     * erased, so the original exception, checked or not, propagates as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
