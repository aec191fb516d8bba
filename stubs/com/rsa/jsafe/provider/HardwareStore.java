package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a store of keys and certificates on a device; its iterations take these parameters. */
public class HardwareStore {
    private HardwareStore() {
    }

    /** Which certificates to iterate. */
    public interface CertIteratorParameters {
    }

    /** Which keys to iterate. */
    public interface KeyIteratorParameters {
    }
}
