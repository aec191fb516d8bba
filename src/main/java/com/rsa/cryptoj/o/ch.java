package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.ProviderContext;

/**
 * This package's provider context: com.rsa.cryptoj.asn1's ProviderContext, under which this
 * package's services run.
 */
public final class ch {
    final ProviderContext a;

    public ch(ProviderContext context) {
        this.a = context;
    }

    /** The core's context of a context of this package; the default one for null. */
    static ProviderContext a(ch context) {
        return context != null ? context.a : DefaultProviderFactory.getDefault();
    }
}
