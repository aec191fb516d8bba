package com.rsa.sslj.asn1;

/** One service of the provider: its type and algorithm, the SPI class, its aliases and how it is built. */
public final class ServiceSpec {
    final String type;
    final String algorithm;
    final Class implementation;
    final String[] aliases;
    /** Built with the provider's ProviderConfig (else with no argument). */
    final boolean fipsConstruction;

    public ServiceSpec(String type, String algorithm, Class implementation, String[] aliases, boolean fipsConstruction) {
        this.type = type;
        this.algorithm = algorithm;
        this.implementation = implementation;
        this.aliases = aliases;
        this.fipsConstruction = fipsConstruction;
    }
}
