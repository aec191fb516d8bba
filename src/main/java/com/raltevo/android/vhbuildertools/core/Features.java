package com.raltevo.android.vhbuildertools.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The flow's feature settings; the server's (the auth url's pfcfg) are merged over them. */
public final class Features {
    public static final Features DEFAULT = new Features(Collections.<String, Object>emptyMap());

    private final Map<String, Object> values;

    private Features(Map<String, Object> values) {
        this.values = values;
    }

    public Features merge(Map<String, Object> remote) {
        Map<String, Object> merged = new HashMap<>(values);
        merged.putAll(remote);
        return new Features(Collections.unmodifiableMap(merged));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
