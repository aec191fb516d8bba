package com.rsa.mfasecuridlib.internal;

import java.util.HashMap;
import java.util.HashSet;

public final class CollectionUtils {

    /**
     * Replaces any entry under name, then returns a new empty set of initial capacity i.
     */
    public static HashSet putAndCreateSet(HashMap map, String name,
                                          com.raltevo.android.vhbuildertools.N2.o.a builder, int i) {
        map.put(name, builder);
        return new HashSet<>(i);
    }
}
