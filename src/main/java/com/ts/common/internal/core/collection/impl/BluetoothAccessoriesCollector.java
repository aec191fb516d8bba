package com.ts.common.internal.core.collection.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;

/**
 * Bluetooth accessories collector. Lists all paired Bluetooth devices: keyboards, mice, etc.
 */
public class BluetoothAccessoriesCollector extends AbstractCollector {
    private static final String TAG12 = Logger.tagFor(BluetoothAccessoriesCollector.class);

    @Inject
    public BluetoothAccessoriesCollector() {
    }

    /**
     * Maps a major Bluetooth device class to a human readable name.
     *
     * @param deviceClass major device class
     * @return human readable string representation of the major device class
     */
    private String deviceClassName(final int deviceClass) {
        // Maps a major device class to its label. Any value not listed gets "unknown!".
        switch (deviceClass) {
            case BluetoothClass.Device.Major.MISC:
                return "MISC";
            case BluetoothClass.Device.Major.COMPUTER:
                return "COMPUTER";
            case BluetoothClass.Device.Major.PHONE:
                return "PHONE";
            case BluetoothClass.Device.Major.NETWORKING:
                return "NETWORKING";
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return "AUDIO_VIDEO";
            case BluetoothClass.Device.Major.WEARABLE:
                return "WEARABLE";
            case BluetoothClass.Device.Major.PERIPHERAL:
                return "PERIPHERAL";
            case BluetoothClass.Device.Major.IMAGING:
                return "IMAGING";
            case BluetoothClass.Device.Major.TOY:
                return "TOY";
            case BluetoothClass.Device.Major.HEALTH:
                return "HEALTH";
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                return "UNCATEGORIZED";
        }
        return "unknown!";
    }

    @Override
    public String getSourceName() {
        return "bt_accessories";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params) {
        // Null on devices without Bluetooth support; nothing is then published.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Logger.info(TAG12, "BT Adapter is not null");
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // A null or empty set of paired devices publishes nothing for this source.
            if (pairedDevices != null && !pairedDevices.isEmpty()) {
                List<Map<String, Object>> accessoriesList = new ArrayList<>(pairedDevices.size());
                for (BluetoothDevice device : pairedDevices) {
                    Map<String, Object> deviceInfo = new HashMap<>();
                    // Only a hash of the device name is stored. A null name stays null, since
                    // normalizedHash returns null for it.
                    deviceInfo.put("name", normalizedHash(device.getName()));
                    deviceInfo.put("class", deviceClassName(device.getBluetoothClass().getMajorDeviceClass()));
                    accessoriesList.add(deviceInfo);
                }
                request.putList(getSourceName(), accessoriesList);
            }
        } else {
            Logger.info(TAG12, "BT Adapter is null");
        }
        Logger.debug(TAG12, "Collection sourceCollectionComplete");
        // Returns true whether or not any devices were found.
        return true;
    }

    @Override
    public String toString() {
        return BluetoothAccessoriesCollector.class.getSimpleName();
    }
}
