package com.rsa.cryptoj.asn1;

/** Device names as modules report them (CryptoModule.getDeviceType()). */
final class DeviceTypes {
    static final String SOFTWARE = DeviceType.SOFTWARE.toString();

    private DeviceTypes() {
    }
}
