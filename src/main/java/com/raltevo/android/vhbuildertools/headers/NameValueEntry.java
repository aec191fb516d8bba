/*
 * Immutable name/value pair with a required name and an optional value, usable wherever HttpCore
 * expects a NameValuePair. Equality and hashing both use the name and the value, null values
 * included, so equal entries hash alike.
 */
package com.raltevo.android.vhbuildertools.headers;

import org.apache.http.NameValuePair;
import org.apache.http.util.Args;
import com.raltevo.android.vhbuildertools.util.ObjectUtils;

import java.io.Serializable;

public class NameValueEntry implements Serializable,Cloneable,NameValuePair {
    private final String name;
    private final String value;

    /**
     * Args.notNull rejects a null name with IllegalArgumentException; a null value is kept as is.
     */
    public NameValueEntry(String name, String value) {
        this.name = Args.notNull(name, "Name");
        this.value = value;
    }

    /**
     * Object.clone makes a shallow copy; both fields are immutable strings, so the copy shares
     * them.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof NameValueEntry) {
            NameValueEntry that = (NameValueEntry) object;
            // The name is never null, so plain equals is enough for it; the value may be null and
            // goes through ObjectUtils.areEqual.
            return this.name.equals(that.name) && ObjectUtils.areEqual(this.value, that.value);
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public int hashCode() {
        return ObjectUtils.hashCombine(ObjectUtils.hashCombine(17, this.name), this.value);
    }

    public String toString() {
        // A null value prints just the name, with no "=".
        if (this.value == null) {
            return this.name;
        }
        // The capacity is exact: the name length, one for "=", and the value length, so "a" and
        // "bc" give 4.
        StringBuilder sb = new StringBuilder(this.name.length() + 1 + this.value.length());
        sb.append(this.name);
        sb.append("=");
        sb.append(this.value);
        return sb.toString();
    }
}
