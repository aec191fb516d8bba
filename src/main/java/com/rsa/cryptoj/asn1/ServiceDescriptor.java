package com.rsa.cryptoj.asn1;

/** One service of the provider: its JCA type ("Cipher" …), algorithm, aliases and factory. */
public final class ServiceDescriptor {
    final String type;
    final String algorithm;
    final String[] aliases;
    final ServiceFactory factory;

    public ServiceDescriptor(String type, String algorithm, String[] aliases, ServiceFactory factory) {
        this.type = type;
        this.algorithm = algorithm;
        this.aliases = aliases == null ? new String[0] : aliases;
        this.factory = factory;
    }

    public String getType() {
        return type;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String[] getAliases() {
        return aliases;
    }

    public ServiceFactory getFactory() {
        return factory;
    }
}
