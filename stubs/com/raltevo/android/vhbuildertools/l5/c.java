package com.raltevo.android.vhbuildertools.l5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Stand-in for the carrier-authentication SDK's client. Authentication (a()) asks the app's
 * resolver for the URL to open, opens it (following redirects) and hands the URL it ends on to
 * the app's fetcher. The carrier can only vouch for a device on its cellular network: without one
 * both calls fail with code NO_CELLULAR, as the SDK does on Wi-Fi-only devices.
 */
public final class c<T> {
    private final Context context;
    private final int timeoutMillis;
    private final com.raltevo.android.vhbuildertools.q5.h resolver;
    private final com.raltevo.android.vhbuildertools.q5.e<T> fetcher;

    c(Context context, int timeoutMillis, com.raltevo.android.vhbuildertools.q5.h resolver,
            com.raltevo.android.vhbuildertools.q5.e<T> fetcher) {
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        this.resolver = resolver;
        this.fetcher = fetcher;
    }

    /** Throws when authentication is not possible (no cellular network). */
    public void b() throws b {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            throw new b(b.NO_CELLULAR, "No cellular network", null);
        }
    }

    public T a() throws b {
        b();
        com.raltevo.android.vhbuildertools.q5.a ctx = new com.raltevo.android.vhbuildertools.q5.a(context);
        try {
            String target = resolver.a(new com.raltevo.android.vhbuildertools.q5.h.a(
                    new com.raltevo.android.vhbuildertools.q5.h.c(clientIp())), ctx).a();
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.getResponseCode();
            String landed = connection.getURL().toString();
            connection.disconnect();
            return fetcher.a(new com.raltevo.android.vhbuildertools.q5.e.a(landed), ctx).a();
        } catch (b e) {
            throw e;
        } catch (Exception e) {
            throw new b(b.STEP_FAILED, e.getMessage(), e);
        }
    }

    private static String clientIp() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
            }
        }
        return "127.0.0.1";
    }
}
