package com.raltevo.android.vhbuildertools.collection;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gathers device data from the collectors whose names the SDK enabled with setCollectors
 * (all of them until it is called) and hands it to the callback.
 */
public abstract class CollectionApi {
    private static volatile Set<String> requestedFields;

    public static void setCollectors(String[] names) {
        requestedFields = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(names)));
    }

    /** The enabled collector names; empty until setCollectors is called. */
    public static Set<String> getRequestedFields() {
        Set<String> fields = requestedFields;
        return fields == null ? Collections.<String>emptySet() : fields;
    }

    public static boolean isRequested(String name) {
        Set<String> fields = requestedFields;
        return fields == null || fields.contains(name);
    }

    public abstract void collect(CollectionCallback callback, Map<String, Object> extras);

    public interface CollectionCallback {
        void onCollected(CollectionData collected);
    }
}
