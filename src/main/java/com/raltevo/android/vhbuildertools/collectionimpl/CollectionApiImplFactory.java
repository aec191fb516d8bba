package com.raltevo.android.vhbuildertools.collectionimpl;

import android.content.Context;

import com.raltevo.android.vhbuildertools.collection.Collector;

import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

/**
 * Builds a new CollectionApiImpl from the providers on every get().
 */
public final class CollectionApiImplFactory implements Provider<CollectionApiImpl> {
    private final Provider<Context> context;
    private final List<Provider<Collector>> collectors;

    private CollectionApiImplFactory(Provider<Context> context, List<Provider<Collector>> collectors) {
        this.context = context;
        this.collectors = collectors;
    }

    public static CollectionApiImplFactory create(Provider<Context> context, Provider<Collector> deviceDetails, Provider<Collector> contacts,
                                                  Provider<Collector> accounts, Provider<Collector> location, Provider<Collector> ownerDetails,
                                                  Provider<Collector> packages, Provider<Collector> btAccessories, Provider<Collector> externalSdkDetails,
                                                  Provider<Collector> hwAuthenticators, Provider<Collector> appPermissions) {
        return new CollectionApiImplFactory(context, Arrays.asList(deviceDetails, contacts, accounts, location, ownerDetails, packages,
                btAccessories, externalSdkDetails, hwAuthenticators, appPermissions));
    }

    @Override
    public CollectionApiImpl get() {
        Collector[] c = new Collector[collectors.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = collectors.get(i).get();
        }
        return new CollectionApiImpl(context.get(), c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9]);
    }
}
