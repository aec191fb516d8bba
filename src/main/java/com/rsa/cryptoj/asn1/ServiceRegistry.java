package com.rsa.cryptoj.asn1;

import java.util.List;

/** The services of the library's provider: each JCA type and algorithm with the class that implements it. */
public final class ServiceRegistry {
    private ServiceRegistry() {
    }

    public static List<ServiceDescriptor> descriptors() {
        throw new UnsupportedOperationException("not yet");
    }
}
