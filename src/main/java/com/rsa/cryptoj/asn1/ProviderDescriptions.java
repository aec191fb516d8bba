package com.rsa.cryptoj.asn1;

/** The start of the providers' descriptions: the engine's version. */
final class ProviderDescriptions {
    private ProviderDescriptions() {
    }

    static String getDescriptionPrefix() {
        return "Version " + FipsModuleLoader.getJcmVersion();
    }
}
