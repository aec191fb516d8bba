package com.raltevo.android.vhbuildertools.collectionimpl;

import android.content.Context;

import com.raltevo.android.vhbuildertools.F5.CollectorTask;
import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Runs the enabled collectors side by side on a CollectorTask and hands the gathered data to the
 * callback on the main thread.
 */
public class CollectionApiImpl extends CollectionApi {
    private final Context context;
    private final List<Collector> collectors;

    @Inject
    public CollectionApiImpl(Context context, Collector deviceDetails, Collector contacts, Collector accounts, Collector location,
                             Collector ownerDetails, Collector packages, Collector btAccessories, Collector externalSdkDetails,
                             Collector hwAuthenticators, Collector appPermissions) {
        this.context = context;
        this.collectors = Arrays.asList(deviceDetails, contacts, accounts, location, ownerDetails, packages, btAccessories,
                externalSdkDetails, hwAuthenticators, appPermissions);
    }

    @Override
    public void collect(final CollectionCallback callback, Map<String, Object> extras) {
        List<Collector> enabled = new ArrayList<>();
        for (Collector collector : collectors) {
            if (collector != null && isRequested(collector.getName())) {
                enabled.add(collector);
            }
        }
        new CollectorTask(new CollectorTask.ResultCallback() {
            @Override
            public void onResult(CollectionRequest request) {
                callback.onCollected(request);
            }
        }, new CollectionRequest(), extras).execute(enabled.toArray(new Collector[0]));
    }
}
