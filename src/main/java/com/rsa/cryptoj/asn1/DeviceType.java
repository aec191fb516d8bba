package com.rsa.cryptoj.asn1;

/**
 * The devices (modules) an operation can run on. toString is the device name a module reports
 * (CryptoModule.getDeviceType()): the software engine is "Java" under both of its names.
 */
public enum DeviceType {
    JAVA("Java"),
    SOFTWARE("Java"),
    NATIVE("Native"),
    HARDWARE("Native"),
    PKCS11("PKCS11"),
    TOKEN("PKCS11"),
    DEFAULT("Default");

    private final String deviceName;

    DeviceType(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return deviceName;
    }
}
