/*
 * Supplies an AccountSummaryApi, not a Single type, from an AdapterModule instance passed in by
 * the caller. The static create method is the only entry point, and Dagger's provides check makes
 * it throw NullPointerException when the module returns null.
 */
package com.raltevo.android.vhbuildertools.adapters;

import com.raltevo.android.vhbuildertools.accountsummary.AccountSummaryApi;
import com.raltevo.android.vhbuildertools.di.Factory;
import com.raltevo.android.vhbuildertools.environment.ApiClient;
import com.raltevo.android.vhbuildertools.logging2.LogManager;

import dagger.internal.Preconditions;

public final class SingleAdapterFactory implements Factory {

    /**
     * Gets the API from the given module and passes it through Preconditions.checkNotNullFromProvides.
     */
    public static AccountSummaryApi create(AdapterModule module, ApiClient apiClient, LogManager logManager) {
        return Preconditions.checkNotNullFromProvides(module.provideAccountSummaryApi(apiClient, logManager));
    }
}
