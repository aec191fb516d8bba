/*
 * Brings up the native component for a client and keeps background scheduling in step with it.
 * initializeInternal and startInternal share one path. They validate the inputs and run
 * checkEnvironment, which covers the ABI check, native library loading, library verification and
 * the integrity check. They then copy the client info and parameter map into native-side objects
 * and hand them to TasNative.initialize or TasStarter.start. On a result of 0 or -9 the shared
 * initialized flag is set, state is saved to shared preferences, and updateScheduling schedules or
 * cancels the recurring job or service; rescheduleFromPrefs later replays that decision from the
 * saved preferences.
 */
package com.talratia.tas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.talratia.taz.service.TasService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class atasImpl {

    public static final String TAG = com.talratia.taz.strings.StringTable.TAG.get();
    public static final String PREFS_NAME = com.talratia.taz.strings.StringTable.PREFS_NAME.get();

    public static final String KEY_FIRST_FLAG = com.talratia.taz.strings.StringTable.KEY_FIRST_FLAG.get();
    public static final String KEY_SECOND_FLAG = com.talratia.taz.strings.StringTable.KEY_SECOND_FLAG.get();
    public static final String KEY_INTERVAL = com.talratia.taz.strings.StringTable.KEY_INTERVAL.get();
    public static final String EXTRA_FLAG = com.talratia.taz.strings.StringTable.EXTRA_FLAG.get();
    /**
     * Guarded by the class lock in isInitialized and setInitialized; TasApiFacade reads it before
     * every native call.
     */
    private static boolean initialized = false;
    /**
     * Created lazily by putPendingParam and kept across calls, so an id once stored stays in the
     * map for later initializeWithHandle calls.
     */
    private static Map<Integer, Object> pendingParams = null;

    /**
     * Native; getIntervalMillis uses its result as the interval once initialized.
     */
    private static native long k();

    public static boolean isInitialized() {
        synchronized (atasImpl.class) {
            return initialized;
        }
    }

    /**
     * Picks the schedule interval. It is 15 minutes (900000 ms) when the job service is not in
     * use. Otherwise it is the native value once initialized, or else the value saved by
     * saveState, with 15 minutes as the default. Because saveState runs after setInitialized, the
     * value it stores comes from k() when the job service is used.
     */
    private static long getIntervalMillis(Context context) {
        long defaultInterval = TimeUnit.MINUTES.toMillis(15);

        if (!TasService.useJobService(context)) {
            return defaultInterval;
        }

        if (isInitialized()) {
            return k();
        }

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_INTERVAL, defaultInterval);
    }

    public static void setInitialized(boolean value) {
        synchronized (atasImpl.class) {
            initialized = value;
        }
    }

    /**
     * Stores value under paramId in the shared map and returns the map as Object, which
     * initializeWithHandle casts back. The long is autoboxed to Long, matching the (Long) cast in
     * the parameter loop.
     */
    private static Object putPendingParam(int paramId, long value) {
        if (pendingParams == null) {
            pendingParams = new HashMap<>();
        }
        pendingParams.put(paramId, value);
        return pendingParams;
    }

    private static int initializeInternal(Context context, TAS_CLIENT_INFO clientInfo,
                                          int irq, boolean clearHwid, InitListener listener,
                                          Map<Integer, Object> params, int timeout) {
        try {
            // Both null checks throw so that they go through the NullPointerException handler,
            // which logs and returns -3.
            if (context == null) {
                throw new NullPointerException(com.talratia.taz.strings.StringTable.NULL_CONTEXT_MESSAGE.get());
            }
            if (clientInfo == null) {
                throw new NullPointerException(com.talratia.taz.strings.StringTable.NULL_CLIENT_INFO_MESSAGE.get());
            }

            Context context2 = context.getApplicationContext();
            // Bit 8 of irq selects debug mode; for example, irq 0x0A is 8 + 2, so debug is true.
            boolean debug = (irq & 8) != 0;
            // Non-zero codes from checkEnvironment (-10, -2 or -1) are returned unchanged before
            // any native call.
            int rc = checkEnvironment(context2, clearHwid, debug);
            if (rc != 0) {
                return rc;
            }

            NativeClientInfo clientInfoNative = new NativeClientInfo();
            clientInfoNative.setClientId(clientInfo.getClientId());
            clientInfoNative.setClientKey(clientInfo.getClientKey());
            clientInfoNative.setComment(clientInfo.getComment());
            clientInfoNative.setVendorId(clientInfo.getVendorId());

            // A null or empty map gives a zero-length array and a count of 0.
            int paramCount = (params != null && params.size() > 0) ? params.size() : 0;
            ParamItem[] nativeParams = new ParamItem[paramCount];
            if (paramCount > 0) {
                int i = 0;
                for (Map.Entry<Integer, Object> entry : params.entrySet()) {
                    // A null or non-Long value makes the cast or unboxing throw, and the entry is
                    // then sent as 0 instead of aborting; entries keep the map's iteration order.
                    long value = 0L;
                    try {
                        value = (Long) entry.getValue();
                    } catch (Exception ignored) {
                    }
                    nativeParams[i++] = buildRequestItem(entry.getKey(), value);
                }
            }

            int result = TasNative.initialize(
                    clientInfoNative,
                    listener,
                    irq,
                    nativeParams,
                    paramCount,
                    timeout);

            // 0 = success, -9 = already initialized
            if (result == 0 || result == -9) {
                setInitialized(true);
                // Recurring work is on only when both bit 0x40 and bit 0x02 are clear. For
                // example, irq 0x08 gives true, and irq 0x0A gives false because 0x02 is set.
                boolean hasRecurring = (irq & 0x40) == 0 && (irq & 2) == 0;
                // setInitialized runs first so that getIntervalMillis can use the native interval
                // when saving.
                saveState(context2, debug, hasRecurring, getIntervalMillis(context2));
                updateScheduling(context2, hasRecurring, true);
            }

            return result;

        } catch (NullPointerException error) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.INIT_ERROR_MESSAGE.get() + error.getMessage());
            return -3;
        } catch (Exception error) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.INIT_ERROR_MESSAGE.get() + error.getMessage());
            return -3;
        }
    }

    /**
     * A non-zero modulePtr is passed as param id 1 through the shared pending map; a zero pointer
     * means no parameters are sent.
     */
    public static int initializeWithHandle(Context context, TAS_CLIENT_INFO clientInfo,
                                           int irq, boolean clearHwid, InitListener listener,
                                           long modulePtr, int timeout) {
        Map<Integer, Object> params = null;
        if (modulePtr != 0) {
            params = (Map<Integer, Object>) putPendingParam(1, modulePtr);
        }
        return initializeInternal(context, clientInfo, irq, clearHwid, listener, params, timeout);
    }

    public static int initializeWithMap(Context context, TAS_CLIENT_INFO clientInfo,
                                        int irq, boolean clearHwid, InitListener listener,
                                        Map<Integer, Object> params, int timeout) {
        return initializeInternal(context, clientInfo, irq, clearHwid, listener, params, timeout);
    }

    /**
     * Runs the checks in order and stops at the first failure. It returns -10 if the preferred ABI
     * (SUPPORTED_ABIS[0]) is one of three rejected ABIs, and -2 if loading or verifying the native
     * libraries fails. It returns -1 if the integrity check gives non-zero, and 0 when every check
     * passes.
     */
    public static int checkEnvironment(Context context, boolean clearHwid, boolean debug) {
        String loadedAbi = Build.SUPPORTED_ABIS[0];
        String firstUnsupportedAbi = com.talratia.taz.strings.StringTable.FIRST_UNSUPPORTED_ABI.get();
        String secondUnsupportedAbi = com.talratia.taz.strings.StringTable.SECOND_UNSUPPORTED_ABI.get();
        String thirdUnsupportedAbi = com.talratia.taz.strings.StringTable.THIRD_UNSUPPORTED_ABI.get();

        if (loadedAbi.equals(firstUnsupportedAbi) || loadedAbi.equals(secondUnsupportedAbi)
                || loadedAbi.equals(thirdUnsupportedAbi)) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.UNSUPPORTED_ABI_MESSAGE.get());
            return -10;
        }

        int loadStatus = loadNativeLibraries(context, clearHwid);
        if (loadStatus != 0) {
            com.talratia.taz.strings.StringTable.LOAD_FAILED_MESSAGE.get();
            return -2;
        }

        if (!LibraryVerifier.verify()) {
            return -2;
        }

        int integrityResult = IntegrityCheck.run(context, debug);
        if (integrityResult != 0) {
            return -1;
        }

        return 0;
    }

    /**
     * Clears every key in the preferences file before writing, so only the debug flag, the
     * recurring flag and the interval remain; apply writes them asynchronously.
     */
    private static void saveState(Context context, boolean debug, boolean hasRecurring, long intervalMillis) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putBoolean(KEY_FIRST_FLAG, debug);
        editor.putBoolean(KEY_SECOND_FLAG, hasRecurring);
        editor.putLong(KEY_INTERVAL, intervalMillis);
        editor.apply();
    }

    /**
     * Handles four cases. With recurring work and job support, TasJobScheduler is scheduled at the
     * current interval; without job support, TasService is started with the intent. Without
     * recurring work, the job is cancelled or the service stopped. The intent carries firstPing
     * under EXTRA_FLAG: true from initialization and false from rescheduleFromPrefs.
     */
    private static void updateScheduling(Context context, boolean hasRecurring, boolean firstPing) {
        Context appCtx = context.getApplicationContext();
        Intent intent = new Intent(appCtx, TasService.class);
        intent.putExtra(EXTRA_FLAG, firstPing);

        boolean useJob = TasService.useJobService(appCtx);

        if (hasRecurring) {
            if (useJob) {
                com.talratia.taz.strings.StringTable.SCHEDULE_JOB_MESSAGE.get();
                com.talratia.taz.service.TasJobScheduler.schedule(appCtx, TasService.class, getIntervalMillis(appCtx));
            } else {
                com.talratia.taz.strings.StringTable.START_SERVICE_MESSAGE.get();
                appCtx.startService(intent);
            }
        } else {
            if (useJob) {
                com.talratia.taz.strings.StringTable.CANCEL_JOB_MESSAGE.get();
                com.talratia.taz.service.TasJobScheduler.cancel(appCtx);
            } else {
                com.talratia.taz.strings.StringTable.STOP_SERVICE_MESSAGE.get();
                appCtx.stopService(intent);
            }
        }
    }

    /**
     * The saved recurring flag defaults to false, so with nothing saved the job is cancelled or
     * the service stopped.
     */
    public static void rescheduleFromPrefs(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean hasRecurring = prefs.getBoolean(KEY_SECOND_FLAG, false);
        updateScheduling(context, hasRecurring, false);
    }

    /**
     * Loads the core library first and returns -2 if it cannot. Then it loads the bundled library;
     * if that fails, the four fallback libraries are loaded in order instead, and any failure
     * there returns -2. When nothing was loaded from the extracted directory, that directory is
     * cleared in the background. Returns 0 on success.
     */
    private static int loadNativeLibraries(Context context, boolean debug) {
        try {
            NativeLibraryLoader.loadLibrary(context, com.talratia.taz.strings.StringTable.CORE_LIB.get());
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.LIBRARY_LOAD_ERROR_MESSAGE.get() + e.getMessage());
            return -2;
        }

        try {
            String bundledLib = com.talratia.taz.strings.StringTable.BUNDLED_LIB.get() + "";
            if (NativeLibraryLoader.hasLibraryInApk(bundledLib, context)) {
                NativeLibraryLoader.loadLibrary(context, bundledLib);
            } else {
                NativeLibraryLoader.loadLibrary(context, bundledLib);
            }
        } catch (java.lang.UnsatisfiedLinkError e) {
            try {
                NativeLibraryLoader.loadLibrary(context, com.talratia.taz.strings.StringTable.FIRST_FALLBACK_LIB.get() + "");
                NativeLibraryLoader.loadLibrary(context, com.talratia.taz.strings.StringTable.SECOND_FALLBACK_LIB.get() + "");
                NativeLibraryLoader.loadLibrary(context, com.talratia.taz.strings.StringTable.THIRD_FALLBACK_LIB.get() + "");
                NativeLibraryLoader.loadLibrary(context, com.talratia.taz.strings.StringTable.FOURTH_FALLBACK_LIB.get() + "");
            } catch (java.lang.UnsatisfiedLinkError e1) {
                Log.e(TAG, com.talratia.taz.strings.StringTable.LIBRARY_LOAD_ERROR_MESSAGE.get() + e1.getMessage());
                return -2;
            }
        }

        if (!NativeLibraryLoader.loaded) {
            NativeLibraryLoader.cleanLibraryDirAsync(context);
        }
        com.talratia.taz.strings.StringTable.LIBRARIES_LOADED_MESSAGE.get();
        com.talratia.taz.strings.StringTable.LOADER_READY_MESSAGE.get();
        return 0;
    }

    /**
     * Wraps the raw long in a TAS_OBJECT so the native side receives an id and object pair.
     */
    private static ParamItem buildRequestItem(int paramId, long value) {
        ParamItem item = new ParamItem();
        item.setId(paramId);
        item.setValue(new TAS_OBJECT(value));
        return item;
    }

    /**
     * Does the same validation, environment check, client-info copy and parameter conversion as
     * initializeInternal, but hands off to TasStarter.start with a plugin path and no listener.
     * Success handling and error codes are the same.
     */
    private static int startInternal(Context context, TAS_CLIENT_INFO clientInfo,
                                     int irq, boolean clearHwid,
                                     Map<Integer, Object> params, String pluginPath, int timeout) {
        try {
            if (context == null) {
                throw new NullPointerException(com.talratia.taz.strings.StringTable.NULL_CONTEXT_MESSAGE.get());
            }
            if (clientInfo == null) {
                throw new NullPointerException(com.talratia.taz.strings.StringTable.NULL_CLIENT_INFO_MESSAGE.get());
            }

            Context appContext = context.getApplicationContext();
            boolean debug = (irq & 8) != 0;
            int rc = checkEnvironment(appContext, clearHwid, debug);
            if (rc != 0) {
                return rc;
            }

            NativeClientInfo clientInfoNative = new NativeClientInfo();
            clientInfoNative.setClientId(clientInfo.getClientId());
            clientInfoNative.setClientKey(clientInfo.getClientKey());
            clientInfoNative.setComment(clientInfo.getComment());
            clientInfoNative.setVendorId(clientInfo.getVendorId());

            int paramCount = (params != null && params.size() > 0) ? params.size() : 0;
            ParamItem[] ipcParams = new ParamItem[paramCount];
            if (paramCount > 0) {
                int i = 0;
                for (Map.Entry<Integer, Object> entry : params.entrySet()) {
                    long value = 0L;
                    try {
                        value = (Long) entry.getValue();
                    } catch (Exception ignored) {
                    }
                    ipcParams[i++] = buildRequestItem(entry.getKey(), value);
                }
            }

            int result = TasStarter.start(
                    clientInfoNative,
                    irq,
                    ipcParams,
                    paramCount,
                    pluginPath,
                    timeout);

            // 0 = success, -9 = already initialized
            if (result == 0 || result == -9) {
                setInitialized(true);
                // Same rule as in initializeInternal: recurring only when bits 0x40 and 0x02 are
                // both clear.
                boolean hasRecurring = (irq & 0x40) == 0 && (irq & 2) == 0;
                saveState(appContext, debug, hasRecurring, getIntervalMillis(appContext));
                updateScheduling(appContext, hasRecurring, true);
            }

            return result;

        } catch (NullPointerException error) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.INIT_ERROR_MESSAGE.get() + error.getMessage());
            return -3;
        } catch (Exception error) {
            Log.e(TAG, com.talratia.taz.strings.StringTable.INIT_ERROR_MESSAGE.get() + error.getMessage());
            return -3;
        }
    }

    /**
     * Loads the native libraries without the rest of the environment check, then installs a
     * LoggerBridge. Returns the native result, or -2 if loading fails or setLogger is not linked.
     */
    public static int registerLogger(Context context, TasCallbacks.LoggerCallbackInterface callback,
                                     Object extra) {
        int rc = loadNativeLibraries(context, false);
        if (rc != 0) {
            return rc;
        }

        try {
            return TasNative.setLogger(
                    new LoggerBridge());
        } catch (UnsatisfiedLinkError e) {
            com.talratia.taz.strings.StringTable.LOGGER_UNAVAILABLE_MESSAGE.get();
            return -2;
        }
    }

    /**
     * Initializes with no extra parameters.
     */
    public static int TasInitializeImpl(Context context, TAS_CLIENT_INFO clientInfo,
                                        int irq, boolean clearHwid, InitListener listener, int timeout) {
        return initializeInternal(context, clientInfo, irq, clearHwid, listener, null, timeout);
    }

    public static int TasStartImpl(Context context, TAS_CLIENT_INFO clientInfo,
                                   int irq, boolean clearHwid, Map<Integer, Object> params,
                                   String pluginPath, int timeout) {
        return startInternal(context, clientInfo, irq, clearHwid, params, pluginPath, timeout);
    }
}
