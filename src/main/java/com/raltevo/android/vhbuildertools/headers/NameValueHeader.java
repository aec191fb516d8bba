/*
 * Immutable name/value pair with a required non-null name, implementing NameValuePair so that
 * HeaderFormatter can render it. It is not a BufferedHeader, so toString always formats into a
 * fresh buffer. It gives "name: value", or "name: " when the value is null.
 */
package com.raltevo.android.vhbuildertools.headers;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.util.Args;

import java.io.Serializable;

public class NameValueHeader implements Serializable,Cloneable,NameValuePair {
    private static final HeaderElement[] EMPTY_PARAMS = new HeaderElement[0];
    private final String name;
    private final String value;

    public NameValueHeader(String name, String value) {
        this.name = Args.notNull(name, "Name");
        this.value = value;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String toString() {
        return HeaderFormatter.INSTANCE.formatHeader(null, this).toString();
    }
}
