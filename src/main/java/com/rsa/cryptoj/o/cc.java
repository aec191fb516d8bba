package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A device type of this package's copy: com.rsa.cryptoj.asn1.DeviceType. b is the software device.
 */
public class cc {

    public static final cc b = new cc(DeviceType.JAVA);

    final DeviceType type;

    cc(DeviceType type) {
        this.type = type;
    }

    /** The core's device list for a list of this package's device types. */
    static List<DeviceType> a(List<cc> types) {
        List<DeviceType> result = new ArrayList<DeviceType>();
        if (types != null) {
            for (cc t : types) {
                result.add(t.type);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
