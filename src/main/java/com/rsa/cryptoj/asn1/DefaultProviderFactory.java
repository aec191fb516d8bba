package com.rsa.cryptoj.asn1;

/**
 * The context used where no provider hands one in: the configured authentication level (1 outside
 * FIPS mode) in the user role.
 */
public final class DefaultProviderFactory {
    private static ProviderContext defaultContext;

    private DefaultProviderFactory() {
    }

    public static synchronized ProviderContext getDefault() {
        if (defaultContext == null) {
            defaultContext = ProviderContext.create(FipsModuleLoader.getAuthLevel(), ProviderContext.USER_ROLE);
        }
        return defaultContext;
    }

    public static ProviderContext defaultContext() {
        return getDefault();
    }

    public static ProviderContext getDefaultContext() {
        return getDefault();
    }
}
