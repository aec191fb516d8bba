package com.talratia.otrf.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talratia.otrf.strings.Messages;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Collects Wi-Fi and interface details; every getter returns false, an empty string or null when
 * permission, service or data is missing, rather than throwing.
 */
public final class NetworkInfo2 extends BaseStore {
	/**
	 * Checks whether the Wi-Fi connection info is available with a usable BSSID.
	 * It uses the Android WifiManager and WifiInfo classes to retrieve the connection info.
	 *
	 * @see android.permission.ACCESS_WIFI_STATE
	 * @see android.permission.ACCESS_FINE_LOCATION
	 */
	private static boolean isWifiConnected(Context context) {
		// Only the manifest declaration is checked here, not a runtime grant.
		if (!PermissionChecker.hasDeclaredPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			return false;
		}

		// Fine location is required here; without it Android withholds the connection identity, so
		// this reports false.
		if (!PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
			Logger.log("Wifi:" + Messages.locationDeniedMessage.getText());
			Logger.log(Messages.locationPermissionMessage.getText());
			return false;
		}

		boolean res = false;
		WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));

		if (wifiManager == null) {
			Logger.log(Messages.wifiServiceUnavailable.getText());
			return res;
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null) {
			Logger.log(Messages.connectionInfoUnavailable.getText());
			return res;
		}

		// Android reports 02:00:00:00:00:00 when the real BSSID is withheld; only that exact value
		// is rejected below, so a null BSSID still yields true.
		String bssid = wifiInfo.getBSSID();

		// Reject the placeholder BSSID
		if (bssid != null && bssid.equals("02:00:00:00:00:00")) {
			Logger.log(Messages.bssidHidden.getText());
			return res;
		}

		res = true;
		return res;
	}

	/**
	 * Returns the capabilities of a Wi-Fi hotspot as reported by the device in an OS-dependent
	 * format.
	 */
	private static String getScanCapabilities(ScanResult scanResult) {
		return scanResult.capabilities;
	}

	/**
	 * Returns the IPv4 address of current device. Loopback doesn't count.
	 * @return The A.B.C.D quad-dotted string.
	 */
	private static String getLocalIpAddress() {
		try {
			// Picks the first non-loopback IPv4 address in interface enumeration order, so with
			// several active interfaces the result depends on that order; IPv6 addresses are
			// skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
						return inetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
			Logger.log(Messages.ipAddressError.getText() + ex.getMessage());
		}
		// An empty string means no such address was found or enumeration failed.
		return "";
	}

	/**
	 * Returns the SSID of the currently connected Wi-Fi network.
	 *
	 * @see android.permission.ACCESS_WIFI_STATE
	 * @see android.permission.ACCESS_FINE_LOCATION
	 * @see android.permission.ACCESS_COARSE_LOCATION
	 * 
	 */
	private static String getConnectedSsid(Context context) {
		String ssid = "";

		// Either fine or coarse location is enough here, unlike isWifiConnected, which requires
		// fine.
		if (PermissionChecker.hasDeclaredPermission(context, "android.permission.ACCESS_WIFI_STATE") &&
				(PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") ||
						PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))) {

			WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));

			if (wifiManager == null) {
				Logger.log(Messages.wifiServiceUnavailable.getText());
				return ssid;
			}

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo == null) {
				Logger.log(Messages.connectionInfoUnavailable.getText());
				return ssid;
			}

			String bssid = wifiInfo.getBSSID();

			if (bssid == null) {
				Logger.log(Messages.noScanResults.getText());
				return ssid;
			}

			// Make sure scan results are available
			if (wifiManager.getScanResults() == null) {
				Logger.log(Messages.noScanResults.getText());
				return ssid;
			}

			// Get the active wireless scan result that matches this wireless device
			for (ScanResult scanResult : wifiManager.getScanResults()) {
				if (bssid.equals(scanResult.BSSID)) {
					ssid = scanResult.SSID;
					Logger.log(Messages.ssidFound.getText() + ssid);
					return ssid;
				}
			}
			Logger.log(Messages.noMatchingScanResult.getText());
		}

		return ssid;
	}

	/**
	 * Returns the BSSID of the currently connected Wi-Fi network or empty string if not available.
	 *
	 * @see android.permission.ACCESS_WIFI_STATE
	 * @see android.permission.ACCESS_FINE_LOCATION
	 * @see android.permission.ACCESS_COARSE_LOCATION
	 */
	private static String getConnectedBssid(Context context) {
		String bssid = "";

		if (PermissionChecker.hasDeclaredPermission(context, "android.permission.ACCESS_WIFI_STATE") &&
				(PermissionChecker.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") ||
						PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))) {

			WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));

			if (wifiManager == null) {
				Logger.log(Messages.wifiServiceUnavailable.getText());
				return bssid;
			}

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo == null) {
				Logger.log(Messages.connectionInfoUnavailable.getText());
				return bssid;
			}

			// The value is logged before a null is normalised to an empty string.
			bssid = wifiInfo.getBSSID();
			Logger.log(Messages.bssidLog.getText() + bssid);
			if (bssid == null) {
				return "";
			}
		}

		return bssid;
	}

	/**
	 * Returns the Wi-Fi ScanResult of the currently connected hotspot, or null if none of the scan results match the
	 * connected Wi-Fi network.
	 *
	 * @see android.permission.ACCESS_WIFI_STATE
	 * @see android.permission.ACCESS_FINE_LOCATION
	 * @see WifiManager
	 * @see WifiInfo
	 * @see android.net.wifi.ScanResult
	 *
	 */
	private static ScanResult getConnectedScanResult(Context context) {
		// No permission check is made here; what comes back depends on what the caller has been
		// granted.
		WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));

		if (wifiManager == null) {
			Logger.log(Messages.wifiServiceUnavailable.getText());
			return null;
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo == null) {
			Logger.log(Messages.connectionInfoUnavailable.getText());
			return null;
		}

		String bssid = wifiInfo.getBSSID();

		if (bssid == null) {
			Logger.log(Messages.noScanResults.getText());
			return null;
		}

		// Make sure scan results are available
		if (wifiManager.getScanResults() == null) {
			Logger.log(Messages.noScanResults.getText());
			return null;
		}

		// Get the active wireless scan result that matches this wireless device
		for (ScanResult scanResult : wifiManager.getScanResults()) {
			if (bssid.equals(scanResult.BSSID)) {
				return scanResult;
			}
		}

		Logger.log(Messages.noMatchingScanResult.getText());
		return null;
	}

	/**
	 * Returns the lower-case, colon-separated hardware address of the first interface whose name
	 * matches the configured interface name, or an empty string.
	 */
	private static String getInterfaceMacAddress(Context context) {
		String res = "";

		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			if (networkInterfaces == null) return res;

			for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {

				// Only the first interface whose name matches, ignoring case, is used; the loop
				// stops after it.
				if (!networkInterface.getName().equalsIgnoreCase(Messages.targetInterfaceName.getText())) {
					continue;
				}

				byte[] macBytes = networkInterface.getHardwareAddress();
				// A matching interface without a hardware address yields an empty string at once,
				// and later interfaces are not tried.
				if (macBytes == null) {
					return "";
				}

				StringBuilder macAddressBuilder = new StringBuilder();

				// Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x02, 0xAB
				// give "02:AB:"; the trailing colon is then dropped and the text lower-cased to
				// "02:ab".
				for (byte macByte : macBytes) {
					macAddressBuilder.append(String.format("%02X:", macByte));
				}

				// Guards an empty address array, where there is no trailing colon to remove.
				if (macAddressBuilder.length() > 0) {
					macAddressBuilder.deleteCharAt(macAddressBuilder.length() - 1);
				}
				res = macAddressBuilder.toString().toLowerCase();
				break;
			}
		} catch (SocketException ex) {
			Logger.log(Messages.macAddressError.getText() + ex.getMessage());
			return "";
		}
		Logger.log(Messages.macAddressLog.getText() + res);
		return res;
	}
}
