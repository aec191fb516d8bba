package com.rsa.jsse.engine.util;

import java.util.List;

/** Lists of engine objects (cipher suites, protocol versions) as the names the JSSE API returns. */
public final class ListUtil {
    private ListUtil() {
    }

    public static String[] toStringArray(List list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(list.get(i));
        }
        return names;
    }
}
