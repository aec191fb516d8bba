package com.raltevo.android.vhbuildertools.collection;

import java.util.Map;

/**
 * One source of device data. collect() writes into the request under the source's name and
 * returns true when done; a collector that finishes later returns false and calls
 * {@link CollectionContext#onCollected} once it has written its data.
 */
public interface Collector {
    String getSourceName();

    default String getName() {
        return getSourceName();
    }

    boolean collect(CollectionRequest request, CollectionContext context, Map<String, Object> params);

    interface CollectionContext {
        void onCollected(Collector collector);
    }
}
