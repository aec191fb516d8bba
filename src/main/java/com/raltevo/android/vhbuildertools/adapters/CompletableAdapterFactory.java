/*
 * Builds a CompletableApi by asking the CompletableModule singleton for one with the given client
 * and log manager, then passing the result through Dagger's provides check, which throws if it is
 * null.
 */
package com.raltevo.android.vhbuildertools.adapters;

import com.raltevo.android.vhbuildertools.completable.CompletableApi;
import com.raltevo.android.vhbuildertools.di.Factory;
import com.raltevo.android.vhbuildertools.environment.ApiClient;
import com.raltevo.android.vhbuildertools.logging2.LogManager;

import dagger.internal.Preconditions;

public final class CompletableAdapterFactory implements Factory {

    public static CompletableApi create(ApiClient apiClient, LogManager logManager) {
        return Preconditions.checkNotNullFromProvides(CompletableModule.INSTANCE.provideCompletableApi(apiClient, logManager));
    }
}
