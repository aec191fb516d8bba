/*
 * Puts the column into the map under the name, then returns a new empty HashSet sized by the given
 * initial capacity.
 */
package com.rsa.mfasecuridlib.internal;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public final class CollectionUtils {

    public static HashSet putAndNewSet(HashMap map, String name,
                                          TableInfo.Column builder, int i) {
        map.put(name, builder);
        return new HashSet<>(i);
    }
}
