package com.rsa.cryptoj.asn1;

import java.util.List;

/** The device lists certificates held in DER are parsed with. */
final class CertificateEncodings {

    /** Certificates read from a device's store are parsed in software, like any DER encoding. */
    static final List<DeviceType> DER = ProviderList.DEFAULT;

    private CertificateEncodings() {
    }
}
