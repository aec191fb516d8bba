package com.talratia.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import com.talratia.taz.text.Strings;

import java.util.EnumSet;

/**
 * Keeps one receiver per EventType, indexed by ordinal, and registers each type at most once while
 * it is active. Receivers are registered with the handler created on the background looper thread,
 * so onReceive runs on that thread.
 */
public final class NetworkEventMonitor {

    private EventReceiver[] receivers;
    private EnumSet<EventType> activeTypes;
    private Context context;
    private Handler handler;

    // Hands an event bitmask and its intent to native code.
    public final native void p(int eventFlags, Intent intent);

    private NetworkEventMonitor(Context ctx) {
        Logger.debug(Strings.TRACE.value());
        context = ctx.getApplicationContext();
        activeTypes = EnumSet.noneOf(EventType.class);
        // create handler thread
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Looper.prepare must come before new Handler(), since the no-argument Handler
                    // binds to the current thread's looper. loop() blocks until shutdown quits it.
                    Looper.prepare();
                    handler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Logger.error(Strings.HANDLER_THREAD_ERROR.value());
                    t.printStackTrace();
                }
            }
        }).start();

        // Indexed by ordinal, so receivers[type.ordinal()] finds a type's receiver. Only the two
        // connectivity types get a ConnectivityReceiver, which filters by transport.
        receivers = new EventReceiver[EventType.COUNT];
        for (int i = 0; i < receivers.length; i++) {
            if (EventType.WifiConnEstablished.ordinal() == i
                    || EventType.CellularConnEstablished.ordinal() == i) {
                receivers[i] = new ConnectivityReceiver(EventType.fromOrdinal(i));
            } else {
                receivers[i] = new EventReceiver(EventType.fromOrdinal(i));
            }
        }
    }

    /**
     * Bit n of eventFlags selects the type with ordinal n. For example, 9 (0b01001) selects
     * ApkInstall and WifiConnEstablished. Types that are already active are skipped, so a repeated
     * call never registers a receiver twice. Any exception is passed with its message to p.
     */
    private void registerTypes(int eventFlags) {
        Logger.debug(Strings.REGISTER_TYPES_LOG.value() + eventFlags);
        try {
            EnumSet<EventType> types = maskToTypes(eventFlags);
            if(types.isEmpty())
                return;
            EnumSet<EventType> new_events = EnumSet.noneOf(EventType.class);

            // Only types that are not yet active are taken, and they are marked active here,
            // before any receiver is registered.
            for (EventType type : EnumSet.complementOf(activeTypes)) {
                if (types.contains(type)) {
                    new_events.add(type);
                    activeTypes.add(type);
                }
            }

            if(new_events.isEmpty())
                return;

            Logger.debug(Strings.NEW_TYPES_LOG.value() + new_events);

            for(EventType type : new_events) {
                switch (type) {
                    case ApkInstall: {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Strings.APK_INSTALL_ACTION.value());
                        filter.addDataScheme(Strings.APK_DATA_SCHEME.value());
                        // Resetting before registering makes a ConnectivityReceiver skip its first
                        // broadcast again after every new registration. For a plain EventReceiver,
                        // reset does nothing.
                        receivers[type.ordinal()].reset();
                        context.registerReceiver(receivers[type.ordinal()], filter, null, handler);
                    }
                    break;
                    case ApkUninstall: {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Strings.APK_UNINSTALL_ACTION_1.value());
                        filter.addAction(Strings.APK_UNINSTALL_ACTION_2.value());
                        filter.addDataScheme(Strings.APK_DATA_SCHEME.value());
                        receivers[type.ordinal()].reset();
                        context.registerReceiver(receivers[type.ordinal()], filter, null, handler);
                    }
                    break;
                    case ApkUpdate: {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Strings.APK_UPDATE_ACTION.value());
                        filter.addDataScheme(Strings.APK_DATA_SCHEME.value());
                        receivers[type.ordinal()].reset();
                        context.registerReceiver(receivers[type.ordinal()], filter, null, handler);
                    }
                    break;
                    // Both connectivity types use the same action. Each has its own receiver, and
                    // onReceive decides by transport which one dispatches.
                    case WifiConnEstablished:
                    case CellularConnEstablished: {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Strings.CONNECTION_ACTION.value());
                        receivers[type.ordinal()].reset();
                        context.registerReceiver(receivers[type.ordinal()], filter, null, handler);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            p(Strings.REGISTER_ERROR_TAG.value(), e.getMessage());
        }
    }

    /**
     * Unregisters only types that are both requested and active, so clear bits and inactive types
     * are ignored. Unlike registerTypes, exceptions are not caught here.
     */
    private void unregisterTypes(int eventFlags) {
        Logger.debug(Strings.UNREGISTER_TYPES_LOG.value() + eventFlags);
        EnumSet<EventType> types = maskToTypes(eventFlags);
        if(types.isEmpty())
            return;
        EnumSet<EventType> remove_events = EnumSet.noneOf(EventType.class);

        // Iterates a copy so that removing from activeTypes inside the loop does not touch the set
        // being walked.
        for (EventType type : EnumSet.copyOf(activeTypes)) {
            if (types.contains(type)) {
                remove_events.add(type);
                activeTypes.remove(type);
            }
        }

        if(remove_events.isEmpty())
            return;

        for(EventType type : remove_events) {
            context.unregisterReceiver(receivers[type.ordinal()]);
        }
    }

    private void stopAll() {
        Logger.debug(Strings.TRACE.value());
        for (EventType type: activeTypes) {
            context.unregisterReceiver(receivers[type.ordinal()]);
        }
    }

    /**
     * After unregistering, this quits the looper started in the constructor, which ends the
     * handler thread.
     */
    private void shutdown() {
        Logger.debug(Strings.TRACE.value());
        Logger.debug(Strings.TRACE.value());
        for (EventType type: activeTypes) {
            context.unregisterReceiver(receivers[type.ordinal()]);
        }
        handler.getLooper().quit();
    }

    /**
     * The type with ordinal n is selected when bit n is set. For example, 6 (0b110) gives
     * ApkUninstall and ApkUpdate. Bits at and above COUNT (5) are ignored.
     */
    private static EnumSet<EventType> maskToTypes(int value) {
        EnumSet<EventType> types = EnumSet.noneOf(EventType.class);
        EventType[] event_types = EventType.values();
        for(EventType event_type : event_types) {
            int mask = 1 << event_type.ordinal();
            if((value & mask) == mask)
                types.add(event_type);
        }
        return types;
    }

    // Reports a tagged message to native code.
    private native void p(String tag, String msg);

    /**
     * Ordinals double as bit positions in the masks passed to and from native code, so reordering
     * or inserting constants changes every mask. fromOrdinal returns null outside 0..COUNT-1.
     */
    private enum EventType {
        ApkInstall,
        ApkUninstall,
        ApkUpdate,
        WifiConnEstablished,
        CellularConnEstablished,
        ;
        private static final EventType[] VALUES = values();
        private static final int COUNT = VALUES.length;
        public static EventType fromOrdinal(int i) {
            return (i >= 0 && i < COUNT) ? VALUES[i] : null;
        }
    }

    public class EventReceiver extends BroadcastReceiver {

        protected final EventType type;

        EventReceiver(EventType type) {
            this.type = type;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose suppressing extra is true is dropped, except for the update
            // action, which is always forwarded.
            if(!intent.getAction().equals(Strings.APK_UPDATE_ACTION.value())
                    && intent.getBooleanExtra(Strings.SUPPRESSING_EXTRA.value(), false))
                return;
            Logger.debug(intent.getAction() + Strings.DISPATCH_LOG.value());
            // The mask has only this type's bit set. For example, ApkUpdate (ordinal 2) gives 4.
            NetworkEventMonitor.this.p(1 << type.ordinal(), intent);
        }

        public void reset() {}
    }

    /**
     * Drops the first broadcast after each reset. Afterwards it forwards a broadcast only when the
     * active network's transport matches this receiver's type.
     */
    public final class ConnectivityReceiver extends EventReceiver {

        private boolean firstEvent;

        ConnectivityReceiver(EventType type) {
            super(type);
            firstEvent = true;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.debug(intent.getAction());

            // The first broadcast after registering is skipped.
            if(firstEvent) {
                Logger.debug(Strings.FIRST_EVENT_LOG.value());
                firstEvent = false;
                return;
            }

            if(intent.hasExtra(Strings.IGNORED_EXTRA.value())) {
                Logger.debug(Strings.IGNORED_EXTRA_LOG.value());
                return;
            }

            if(!Permissions.isGranted(context, "android.permission.ACCESS_NETWORK_STATE")) {
                Logger.debug("android.permission.ACCESS_NETWORK_STATE" + Strings.PERMISSION_MISSING_SUFFIX.value());
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Strings.CONNECTIVITY_SERVICE.value());
            if(connectivityManager == null) {
                Logger.debug(Strings.NO_CONNECTIVITY_MANAGER_LOG.value());
                return;
            }

            // If the capabilities come back null, the event is dropped at the check below.
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            if(capabilities == null) {
                Logger.debug(Strings.NO_CAPABILITIES_LOG.value());
                return;
            }

            Logger.debug(capabilities.toString());

            // The Wi-Fi type fires when the active network has Wi-Fi transport. The other type
            // fires whenever it lacks Wi-Fi, so any non-Wi-Fi active network counts for it.
            if((type == EventType.WifiConnEstablished && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                    || (type != EventType.WifiConnEstablished && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                Logger.debug(Strings.DISPATCH_LOG.value());
                NetworkEventMonitor.this.p(1 << type.ordinal(), intent);
            }
        }

        @Override
        public final void reset() {
            firstEvent = true;
        }
    }
}
