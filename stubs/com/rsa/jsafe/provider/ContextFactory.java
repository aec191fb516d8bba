package com.rsa.jsafe.provider;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.jsafe.crypto.FIPS140Context;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the context of the library's objects made under a FIPS 140 context (its mode is only recorded: no FIPS module). */
public final class ContextFactory {
    private static final int USER_ROLE = 11;

    private ContextFactory() {
    }

    public static ProviderContext newContext(FIPS140Context context) {
        return ProviderContext.create(DefaultProviderFactory.getDefault().getLevel(), USER_ROLE);
    }
}
