package com.talratia.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.talratia.taz.text.Strings;

public final class NetworkStateChecker extends Collector {

    /**
     * True only when the active network's capabilities lack NET_CAPABILITY_NOT_ROAMING. Returns
     * false with no manager, without ACCESS_NETWORK_STATE, with null capabilities or on any
     * exception.
     */
    private static boolean hasRestrictedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Strings.CONNECTIVITY_SERVICE.value());
        if (manager == null)
            return false;

        try {
            if(!Permissions.isGranted(context, "android.permission.ACCESS_NETWORK_STATE"))
                return false;
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return ((capabilities != null) && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING));
        } catch (Exception e) {
            Logger.debug(Strings.CAPABILITY_CHECK_ERROR_LOG.value() + e.getMessage());
        }

        return false;
    }

    /**
     * Only the active network is checked, so when Wi-Fi is active this is false even if a cellular
     * network exists. The false cases otherwise match hasRestrictedNetwork.
     */
    private static boolean hasCellularTransport(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Strings.CONNECTIVITY_SERVICE.value());
        if (manager == null)
            return false;

        try {
            if(!Permissions.isGranted(context, "android.permission.ACCESS_NETWORK_STATE"))
                return false;
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } catch (Exception e) {
            Logger.debug(Strings.TRANSPORT_CHECK_ERROR_LOG.value() + e.getMessage());
        }

        return false;
    }
}
