package com.raltevo.android.vhbuildertools.adapters;

import com.raltevo.android.vhbuildertools.di.Checks;
import com.raltevo.android.vhbuildertools.di.Factory;
import com.raltevo.android.vhbuildertools.environment.ApiClient;
import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.maybe.MaybeApi;

public final class MaybeAdapterFactory implements Factory {
    /**
     * Gets the API from the given module and passes it through Checks.requireProvided.
     */
    public static MaybeApi create(AdapterModule module, ApiClient apiClient, LogManager logManager) {
        return Checks.requireProvided(module.provideMaybeApi(apiClient, logManager));
    }
}
