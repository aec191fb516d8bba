package com.raltevo.android.vhbuildertools.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

/**
 * Stand-in for the device's radios, where the carrier-authentication flow asks Android for the
 * cellular network. It reads what the device reports (ConnectivityManager's networks and their
 * transports and states, the airplane-mode setting) and acquires a network the device already has: a
 * Wi-Fi-only device has no cellular network to give. The stand-in can't route over a radio: an
 * acquired network's connections go the host's way, and its address is the host's. It knows no
 * Wi-Fi calling.
 */
public class NetworkManager {
    private final Context context;
    private final ConnectivityManager connectivity;

    public NetworkManager(Context context) {
        this.context = context;
        this.connectivity = context.getSystemService(ConnectivityManager.class);
    }

    private static int transport(NetworkType type) {
        return type == NetworkType.WIFI ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR;
    }

    private boolean has(Network network, NetworkType type) {
        NetworkCapabilities caps = network == null ? null : connectivity.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(transport(type));
    }

    public boolean isActive(NetworkType type) {
        return has(connectivity.getActiveNetwork(), type);
    }

    public boolean isWifiCallingEnabled() {
        return false;
    }

    public boolean isAirplaneModeEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** A network of the type the device has, or null; the stand-in doesn't wait for one to come up. */
    public NetworkHandle acquire(NetworkType type, int waitMs) {
        for (Network network : connectivity.getAllNetworks()) {
            if (has(network, type)) {
                return new Handle(network);
            }
        }
        return null;
    }

    private final class Handle implements NetworkHandle {
        private final Network network;

        Handle(Network network) {
            this.network = network;
        }

        @Override
        public URLConnection openConnection(URL url) throws java.io.IOException {
            return url.openConnection();
        }

        @Override
        public boolean bindProcess(boolean bind) {
            return connectivity.bindProcessToNetwork(bind ? network : null);
        }

        @Override
        public boolean isConnected() {
            android.net.NetworkInfo info = connectivity.getNetworkInfo(network);
            return info != null && info.isConnected();
        }

        @Override
        public String getLocalAddress() {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (java.net.SocketException ignored) {
            }
            return "127.0.0.1";
        }

        @Override
        public void release() {
            // the stand-in requested no network of the device: nothing to give back
        }
    }
}
