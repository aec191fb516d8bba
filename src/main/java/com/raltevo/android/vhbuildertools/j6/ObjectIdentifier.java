package com.raltevo.android.vhbuildertools.j6;

/**
 * A dotted object identifier; branch appends a suffix below it (r6.OidConstants builds its arcs
 * this way).
 */
public class ObjectIdentifier {

    private final String id;

    public ObjectIdentifier(String id) {
        this.id = id;
    }

    public ObjectIdentifier branch(String suffix) {
        return new ObjectIdentifier(id + "." + suffix);
    }

    @Override
    public String toString() {
        return id;
    }
}
