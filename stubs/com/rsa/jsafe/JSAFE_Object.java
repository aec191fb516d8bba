package com.rsa.jsafe;

import com.rsa.cryptoj.asn1.DeviceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the base of its algorithm objects, which can be cloned and wiped. */
public abstract class JSAFE_Object implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /** Wipes the object's keys and state. */
    public abstract void clearSensitiveData();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The devices of a device list such as "Native/Java", in its order; unknown names are left out. */
    protected static DeviceType[] getDeviceTypes(String device) {
        List<DeviceType> devices = new ArrayList<>();
        if (device != null) {
            for (String name : device.split("/")) {
                switch (name.trim().toLowerCase(Locale.ROOT)) {
                    case "java":
                        devices.add(DeviceType.JAVA);
                        break;
                    case "native":
                        devices.add(DeviceType.NATIVE);
                        break;
                    case "pkcs11":
                        devices.add(DeviceType.PKCS11);
                        break;
                    default:
                        break;
                }
            }
        }
        return devices.toArray(new DeviceType[0]);
    }

    /** Refuses key data without the given number of parts, or with a part missing. */
    static void checkParts(int count, byte[][] keyData) throws JSAFE_InvalidKeyException {
        if (keyData == null || keyData.length != count) {
            throw new JSAFE_InvalidKeyException("Invalid key data: expected " + count + " values.");
        }
        for (byte[] part : keyData) {
            if (part == null) {
                throw new JSAFE_InvalidKeyException("Invalid key data: a value is missing.");
            }
        }
    }

    /** Refuses a missing algorithm name or a device list naming no known device. */
    protected static void checkAlgorithm(String algorithm, String device) throws JSAFE_UnimplementedException {
        if (algorithm == null) {
            throw new JSAFE_UnimplementedException("Cannot instantiate: no algorithm given.");
        }
        if (getDeviceTypes(device).length == 0) {
            throw new JSAFE_UnimplementedException("Unknown device: " + device);
        }
    }
}
